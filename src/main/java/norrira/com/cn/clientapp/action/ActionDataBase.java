/*
 * Sends a database request to one of four workers picked by datatype (save, update, delete or
 * query), ignoring case. handle requires datatype and logs the optional where, orderby, object and
 * classname. It then loads the worker class by name, creates it with its no-argument constructor
 * and passes the same inparams and outparams on. Each worker reads its own keys and writes any
 * result into outparams. Any exception from loading or running the worker becomes an N result
 * carrying its text.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.util.Log;

import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;

public class ActionDataBase  implements ActionInterface{
    private final static String LogTag = ActionDataBase.class.getCanonicalName();
    /**
     * Succeeds whenever both param sets are non-null; datatype is checked in handle.
     */
    @Override
    public boolean compile(Paramsetclass inparams, Paramsetclass outparams) {
        boolean r = false;
        if(null == inparams || null == outparams){
            Log.e(LogTag, "inparams==null || outparams==null ");
        }else{
            Log.e(LogTag, getClass() + "compile finish");
            r = true;
        }
        return r;

    }
    public Retclass handle(Context context,Paramsetclass inparams, Paramsetclass outparams, AppRequest appRequest, SceLoadCallBack callback) {
        Retclass retinfo = new Retclass();
        boolean r = this.compile(inparams, outparams);
        if (r == false) {
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe("missing inparams or outparams compile fail");
            Log.e(LogTag, retinfo.getDiscripe());
        } else {
            //必填参数表
            String datatype=(String)inparams.getparamobject("datatype");
            if (datatype == null) {
                retinfo.setResult("N");
                retinfo.setRetcode("default");
                retinfo.setDiscripe("datatype==null");
                Log.e(LogTag, retinfo.getDiscripe());
            }else {

                Log.i(LogTag,"datatype:"+datatype);
                //对应数据库的where条件
                String where=(String)inparams.getparamobject("where");
                Log.i(LogTag,"where:"+where);
                String orderby=(String)inparams.getparamobject("orderby");
                Log.i(LogTag,"orderby:"+orderby);

                //对应数据库的对象
                Object obj =inparams.getparamobject("object");
                Log.i(LogTag,"obj:"+obj);
                //对应的类的路径
                String classname=(String)inparams.getparamobject("classname");
                Log.i(LogTag,"classname:"+classname);
                try {
                    // A datatype matching none of the four leaves this empty, so Class.forName
                    // throws and the catch reports N with that exception.
                    String workClass="";
                    if("save".equalsIgnoreCase(datatype)){
                        workClass="norrira.com.cn.clientapp.action.ActionDataBaseSave";
                    }else if("update".equalsIgnoreCase(datatype)){
                        workClass="norrira.com.cn.clientapp.action.ActionDataBaseUpdate";
                    }else if("delete".equalsIgnoreCase(datatype)){
                        workClass="norrira.com.cn.clientapp.action.ActionDataBaseDelete";
                    }else if("query".equalsIgnoreCase(datatype)){
                        workClass="norrira.com.cn.clientapp.action.ActionDataBaseQuery";
                    }

                    Class<?> clazz = Class.forName(workClass);
                    // The loaded class needs a no-argument constructor and must implement
                    // ActionDataBaseInterface, or the cast fails into the catch.
                    ActionDataBaseInterface actionDataBaseInterface = (ActionDataBaseInterface) clazz.newInstance();
                    actionDataBaseInterface.handle(inparams, outparams);
                    retinfo.setResult("Y");
                    retinfo.setRetcode("true");
                    retinfo.setDiscripe("数据库访问成功");
                    Log.e(LogTag, retinfo.getDiscripe());
                } catch (Exception e) {
                    e.printStackTrace();
                    retinfo.setResult("N");
                    retinfo.setRetcode("default");
                    retinfo.setDiscripe(e.toString());
                    Log.e(LogTag, retinfo.getDiscripe());
                }
            }

        }

        return retinfo;

    }
}
