/*
 * Loads an image from a URL path into a given View with FinalBitmap, and can show a placeholder
 * resource while it loads. handle checks both param sets, then requires view and urlpath in
 * inparams and reads an optional resId. It returns Y on success, or N with the reason when a check
 * fails or the loader throws.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.util.Log;
import android.view.View;

import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;

import net.tsz.afinal.FinalBitmap;

public class ActionBitmapLoad  implements ActionInterface {
    private final static String LogTag = ActionBitmapLoad.class.getCanonicalName();
    /**
     * Succeeds whenever both param sets are non-null; the required keys are checked in handle.
     */
    @Override
    public boolean compile(Paramsetclass inparams, Paramsetclass outparams) {
        boolean r = false;
        if(null == inparams || null == outparams){
            Log.e(LogTag, "inparams==null || outparams==null ");
        }else{
            r = true;
        }
        return r;
    }

    @Override
    public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams, AppRequest appRequest, SceLoadCallBack callback) {
        Retclass retinfo = new Retclass();
        boolean r = this.compile(inparams, outparams);
        if(r == false){
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe("missing inparams or outparams compile fail");
            Log.e(LogTag, retinfo.getDiscripe());
        }else {
            // The cast sits outside the try, so a value that is not a View throws
            // ClassCastException out of handle.
            View view = (View) inparams.getparamobject("view");

            if (view == null) {
                retinfo.setResult("N");
                retinfo.setRetcode("default");
                retinfo.setDiscripe("view==null");
                Log.e(LogTag, retinfo.getDiscripe());
            } else {
                Log.i(LogTag, "view:" + view);
                String urlpath = (String) inparams.getparamobject("urlpath");

                if (urlpath == null) {
                    retinfo.setResult("N");
                    retinfo.setRetcode("default");
                    retinfo.setDiscripe("urlpath==null");
                    Log.e(LogTag, retinfo.getDiscripe());
                } else {
                    Log.i(LogTag, "urlpath:" + urlpath);
                    // 0 means no placeholder. A missing resId key leaves 0, so configLoadingImage
                    // is skipped; any non-zero Integer is passed on as the loading image.
                    int resId=0;
                    if(inparams.getparamobject("resId")!=null ) {
                        resId = (Integer) inparams.getparamobject("resId");
                        Log.i(LogTag, "resId:" + resId);
                    }
                    try {
                        // A new FinalBitmap is created on every call, using the passed context.
                        FinalBitmap finalBitmap = FinalBitmap.create(context);
                        if(resId!=0) {
                            finalBitmap.configLoadingImage(resId);
                        }
                        // displaySync is given the View and the URL path directly; any exception
                        // it throws is turned into an N result below.
                        finalBitmap.displaySync(view, urlpath); //加载网络路径图片
                        retinfo.setResult("Y");
                        retinfo.setRetcode("true");
                        retinfo.setDiscripe("图片加载成功");
                        Log.e(LogTag, retinfo.getDiscripe());
                        // appRequest must hold a non-null flowid, since both the success log and
                        // the failure log call toString on it.
                        Log.e(LogTag, getClass() + "==>" + appRequest.getParam("flowid").toString() + " handle success");
                    } catch (Exception e) {
                        e.printStackTrace();
                        retinfo.setResult("N");
                        retinfo.setRetcode("default");
                        retinfo.setDiscripe(e.toString());
                        Log.e(LogTag, retinfo.getDiscripe());
                        Log.e(LogTag, getClass() + "==>" + appRequest.getParam("flowid").toString() + " handle fail");
                    }
                }
            }
        }

        return retinfo;
    }
}
