/*
 * Passes the inparams value "switchparam" through unchanged as both retcode and description of a Y
 * result. compile first requires the key to exist, and handle then rejects a null value, so
 * failures come back with result and retcode N.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.util.Log;

import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;

public class ActionSwitch implements ActionInterface {
    private static final String LogTag = ActionSwitch.class.getCanonicalName();

    @Override
    public boolean compile(Paramsetclass inparams, Paramsetclass outparams) {
        if (inparams == null || outparams == null) {
            Log.e(LogTag, "inparams==null || outparams==null ");
            return false;
        } else {
            if (!inparams.ifparamexists("switchparam")) {
                Log.e(LogTag, "not find param switchparam");
                return false;
            }
        }
        Log.i(LogTag, this.getClass() + "compile finish");
        return true;
    }

    @Override
    public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams, AppRequest appRequest, SceLoadCallBack callback) {

        Log.i(LogTag, this.getClass() + " handle begin");
        Retclass retinfo = new Retclass(); // 用于处理返回结果

        if (!compile(inparams, outparams)) {
            retinfo.setResult("N");
            retinfo.setRetcode("N");
            retinfo.setDiscripe("compile fail");
            return retinfo;
        }

        if (inparams == null || outparams == null) {
            retinfo.setResult("N");
            retinfo.setRetcode("N");
            retinfo.setDiscripe("inparams ==null or  outparams==null");
            Log.e(LogTag, retinfo.getDiscripe());
            return retinfo;
        }

        // Rejects a null value stored under the key, returning N before toString is reached.
        if (inparams.getparamobject("switchparam") == null) {
            retinfo.setResult("N");
            retinfo.setRetcode("N");
            retinfo.setDiscripe("inparam==null");
            Log.e(LogTag, retinfo.getDiscripe());
            return retinfo;
        }

        // 获取数据
        String inparam = inparams.getparamobject("switchparam").toString();

        retinfo.setResult("Y");
        // Any value is stored as its toString text, so an Integer 2 gives retcode "2" and
        // description "2".
        retinfo.setRetcode(inparam);
        retinfo.setDiscripe(inparam);

        return retinfo;
    }

}
