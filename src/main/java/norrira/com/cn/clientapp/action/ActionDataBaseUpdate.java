/*
 * Updates database rows as a flow action: the object parameter is written through the FinalDb from
 * DbHelp to the rows that match the where parameter.
 */
package norrira.com.cn.clientapp.action;

import norrira.com.cn.clientapp.data.AppContext;
import norrira.com.cn.clientapp.db.DbHelp;
import norrira.com.cn.clientapp.flow.Paramsetclass;

import java.util.Collection;

import net.tsz.afinal.FinalDb;

public class ActionDataBaseUpdate implements ActionDataBaseInterface {
    @Override
    public void handle(Paramsetclass inparams, Paramsetclass outparams) {
        // object (or each element of a Collection) is written to the rows matching where.
        Object updateobj = inparams.getparamobject("object");
        String where = (String) inparams.getparamobject("where");
        FinalDb finalDb = DbHelp.getInstance(AppContext.getInstance().getContext());
        // A Collection is unrolled so that each element is updated with the same where clause, and
        // an empty one updates nothing. Any other value, null included, goes to update directly.
        if (updateobj instanceof Collection) {
            for (Object o : (Collection<?>) updateobj) {
                finalDb.update(o, where);
            }
        } else {
            finalDb.update(updateobj, where);
        }
    }
}
