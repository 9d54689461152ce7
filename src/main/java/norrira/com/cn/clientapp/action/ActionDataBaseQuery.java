/*
 * Loads every row of the entity class named by classname that matches where, sorted by orderby,
 * through the shared FinalDb, and puts the list into outparams as querydata.
 */
package norrira.com.cn.clientapp.action;

import norrira.com.cn.clientapp.data.AppContext;
import norrira.com.cn.clientapp.db.DbHelp;
import norrira.com.cn.clientapp.flow.Paramsetclass;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ActionDataBaseQuery implements  ActionDataBaseInterface{
    private final static String LogTag = ActionDataBaseQuery.class.getCanonicalName();
    @Override
    public void handle(Paramsetclass inparams, Paramsetclass outparams) throws ClassNotFoundException {

        String classname=(String)inparams.getparamobject("classname");
        String where=(String)inparams.getparamobject("where");
        String orderby=(String)inparams.getparamobject("orderby");
        // An unknown class name throws ClassNotFoundException, which this method declares and
        // ActionDataBase catches as an N result.
        Class clazz=Class.forName(classname);
        FinalDb finalDb= DbHelp.getInstance(AppContext.getInstance().getContext());
        List list=finalDb.findAllByWhere(clazz, where, orderby);
        outparams.setparamobject( "querydata",list);
    }
}
