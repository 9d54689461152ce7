/*
 * Saves the object from inparams through the shared FinalDb. A Collection is saved element by
 * element in its toArray order; anything else is saved as one object.
 */
package norrira.com.cn.clientapp.action;

import norrira.com.cn.clientapp.data.AppContext;
import norrira.com.cn.clientapp.db.DbHelp;
import norrira.com.cn.clientapp.flow.Paramsetclass;

import java.util.Collection;

import net.tsz.afinal.FinalDb;

public class ActionDataBaseSave  implements  ActionDataBaseInterface{
    private final static String LogTag = ActionDataBaseSave.class.getCanonicalName();
    @Override
    public void handle(Paramsetclass inparams, Paramsetclass outparams) {
        Object saveobj=inparams.getparamobject("object");
        FinalDb finalDb= DbHelp.getInstance(AppContext.getInstance().getContext());
        // An empty collection saves nothing, and nothing is written to outparams in either case.
        if(saveobj instanceof Collection){
            Collection collection=(Collection)saveobj;
            Object[] os=collection.toArray();
            for (int i =0;i<os.length;i++){
                finalDb.save(os[i]);
            }
        }else{
            finalDb.save(saveobj);
        }
    }
}
