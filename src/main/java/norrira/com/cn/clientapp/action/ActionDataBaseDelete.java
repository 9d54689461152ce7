/*
 * Deletes database rows as a flow action: the input names an entity class and a where clause, and
 * the FinalDb from DbHelp removes the matching rows; outparams gets nothing.
 */
package norrira.com.cn.clientapp.action;

import norrira.com.cn.clientapp.data.AppContext;
import norrira.com.cn.clientapp.db.DbHelp;
import norrira.com.cn.clientapp.flow.Paramsetclass;

import net.tsz.afinal.FinalDb;

public class ActionDataBaseDelete implements ActionDataBaseInterface {
    @Override
    public void handle(Paramsetclass inparams, Paramsetclass outparams) throws ClassNotFoundException {
        // Deletes the rows of classname's table that match where.
        String classname = (String) inparams.getparamobject("classname");
        String where = (String) inparams.getparamobject("where");
        FinalDb finalDb = DbHelp.getInstance(AppContext.getInstance().getContext());
        // Class.forName throws the declared ClassNotFoundException when classname does not
        // resolve; the where text reaches deleteByWhere unchanged.
        finalDb.deleteByWhere(Class.forName(classname), where);
    }
}
