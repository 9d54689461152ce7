/*
 * Chooses where a flow goes next. After the parameter checks, handle reads "filter", "output" and
 * "end" from inparams. It returns a Retclass whose ret type and retcode name the next target,
 * checking the three values in that order so that the first non-null one wins. It writes nothing
 * to outparams, and its failure paths return result "N" with retcode "default".
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;

import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;
import norrira.com.cn.clientapp.util.Log;

/**
 * @ClassName: ActionNextPage
 * @Description: 下个页面行为类
 * 
 */
public class ActionNextPage implements ActionInterface {
    /**
     * Logging here goes through the project's own util Log class rather than android.util.Log.
     */
    private String LogTag = ActionNextPage.class.getCanonicalName();

    /****
     * compile检查参数是否完整 
     * *****/
    @Override
    public boolean compile(Paramsetclass inparams, Paramsetclass outparams) {
        if (inparams == null || outparams == null) {
            Log.e(LogTag, "inparams==null || outparams==null ");
            return false;
        }
        return true;

    }
    /****
     * action行为端口 
     * *****/
    @Override
    public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams,
            AppRequest appRequest,SceLoadCallBack callback) {
        Log.i(LogTag, getClass() + " handle begin");
        // ***定义输出参数*/
        Retclass retinfo = new Retclass();// 流程返回信息
        // When compile fails, "N" is returned without logging the description here, because
        // compile has already logged the reason.
        if (!compile(inparams, outparams)) {
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe("compile fail");
        }
        else if (inparams == null || outparams == null) {
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe("inparams ==null or  outparams==null");
            Log.e(LogTag, retinfo.getDiscripe());
        }
        else {

            // If none of the three keys is present, the step fails with "N".
            if (!inparams.ifparamexists("filter") && !inparams.ifparamexists("output")
                    && !inparams.ifparamexists("end")) {
                retinfo.setResult("N");
                retinfo.setRetcode("default");
                retinfo.setDiscripe("not find param redirect or forward");
                Log.e(LogTag, retinfo.getDiscripe());
            }
            else {
                // 下个流程label
                String filter = (String) inparams.getparamobject("filter");
                Log.i(LogTag, "filter:" + filter);
                // 下个流程页面
                String outstr = (String) inparams.getparamobject("output");
                Log.i(LogTag, "outstr:" + outstr);

                String endstr = (String) inparams.getparamobject("end");
                Log.i(LogTag, "end:" + endstr);

                // filter takes priority: with filter "A" and output "B" both set, the result is
                // RET_TYPE_FILTER with retcode "A", and for both filter and output the description
                // is "true".
                if (filter != null) {
                    retinfo.setRet_type(Retclass.RET_TYPE_FILTER);
                    retinfo.setResult("Y");
                    retinfo.setDiscripe("true");
                    retinfo.setRetcode(filter);
                    Log.i(LogTag, getClass() + " handle finish");
                    
                }
                else if (outstr != null) {
                    retinfo.setRet_type(Retclass.RET_TYPE_OUTPUT);
                    retinfo.setResult("Y");
                    retinfo.setDiscripe("true");
                    retinfo.setRetcode(outstr.trim());
                    Log.i(LogTag, getClass() + " output success");

                }
                else if (endstr != null) {
                    retinfo.setRet_type(Retclass.RET_TYPE_END);
                    retinfo.setResult("Y");
                    retinfo.setDiscripe(endstr);
                    retinfo.setRetcode("true");
                    Log.i(LogTag, getClass() + " handle finish");
                    Log.e(LogTag,
                            getClass() + "==>" + appRequest.getParam("flowid").toString()
                                    + " handle success");
                    
                }
                else {
                    // Reached when at least one key passed the presence check but all three values
                    // read as null.
                    retinfo.setResult("N");
                    retinfo.setRetcode("default");
                    retinfo.setDiscripe("nexttype is wrong");
                    Log.e(LogTag, retinfo.getDiscripe());
                    Log.e(LogTag,
                            getClass() + "==>" + appRequest.getParam("flowid").toString()
                                    + " handle fail");
                    
                }
            }

        }

        return retinfo;
    }

}
