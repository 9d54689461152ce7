/*
 * Reports as a flow step whether the device has any connected network. handle runs compile, then
 * asks the system ConnectivityManager for every NetworkInfo and succeeds with "Y" as soon as one
 * is in the CONNECTED state. The outcome is also written to outparams under "netresult" as a text
 * message. A missing manager or an exception yields "N" without setting that key.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;

public class ActionNetWorkAvailable implements ActionInterface {
    private static final String LogTag = ActionNetWorkAvailable.class.getCanonicalName();

    @Override
    public boolean compile(Paramsetclass inparams, Paramsetclass outparams) {
        if (inparams == null || outparams == null) {
            Log.e(LogTag, "inparams==null || outparams==null ");
            return false;
        }
        Log.e(LogTag, getClass() + "compile finish");
        return true;

    }

    @Override
    public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams,
            AppRequest appRequest,SceLoadCallBack callback) {

        Retclass retinfo = new Retclass();// 流程返回信息
        // 1.compile检查
        if (!compile(inparams, outparams)) {
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe("missing inparams or outparams compile fail");
            Log.e(LogTag, retinfo.getDiscripe());
            return retinfo;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // A null manager is treated as having no network.
            if (connectivityManager == null) {
                retinfo.setResult("N");
                retinfo.setRetcode("default");
                retinfo.setDiscripe("NetWorkNoAvailable");
                Log.e(LogTag, retinfo.getDiscripe());
                return retinfo;
            }
            else {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
                boolean isAvailable = false;
                // A null array is treated like an empty one, so isAvailable stays false and the
                // step reports no network.
                if (networkInfo != null) {
                    for (int i = 0; i < networkInfo.length; i++) {
                        // Only CONNECTED counts; entries in any other state leave the loop running
                        // until the array ends.
                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {// 返回一个  状态对象  来检查网络是否连接
                            isAvailable = true;
                            break;
                        }
                    }
                }
                // Both branches write "netresult", so a later step finds it after any outcome that
                // reaches this point.
                if (isAvailable == true) {
                    retinfo.setResult("Y");
                    retinfo.setRetcode("true");
                    retinfo.setDiscripe("有网络");
                    outparams.setparamobject("netresult", "网络正常");
                    Log.e(LogTag, retinfo.getDiscripe());
                    return retinfo;

                }
                else {
                    retinfo.setResult("N");
                    retinfo.setRetcode("default");
                    retinfo.setDiscripe("无网络");
                    outparams.setparamobject("netresult", "无网络");
                    Log.e(LogTag, retinfo.getDiscripe());
                    return retinfo;
                }
            }
        }
        catch (Exception e) {
            // Any exception during the lookup gives "N" with the exception text and leaves
            // "netresult" unset.
            e.printStackTrace();
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe(e.toString());
            Log.e(LogTag, retinfo.getDiscripe());
            return retinfo;

        }

    }
}
