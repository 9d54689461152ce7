/*
 * Downloads a file as one step of a flow. handle checks that both parameter sets exist, then reads
 * the URL, the target path and the resume flag from inparams and gathers numbered request
 * parameters. It passes all of these to HttpHelper's synchronous download. The download callback
 * writes the finished File into outparams under "file" and forwards progress to the caller's
 * SceLoadCallBack, and the returned handler is stored under "httpHandler". The Retclass result is
 * "Y" once the download call returns without throwing, and "N" with a description otherwise.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.util.Log;

import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxParams;
import norrira.com.cn.clientapp.afinal.net.base.NorriRaHttpInterface;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;
import norrira.com.cn.clientapp.net.HttpHelper;

import java.io.File;

import net.tsz.afinal.http.SyncHttpHandler;

/**
 * 
 * @ClassName: ActionDownLoad
 * @Description: 下载处理节点
 * 
 */
public class ActionDownLoad implements ActionInterface {
    private static final String LogTag = ActionDownLoad.class.getCanonicalName();
    private static final int UPDATE_LOADING = 2;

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
    public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams, AppRequest request,final SceLoadCallBack callback) {
        Retclass retinfo = new Retclass();

        // 1.compile检查
        if (!compile(inparams, outparams)) {
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe("missing inparams or outparams compile fail");
            Log.e(LogTag, retinfo.getDiscripe());
            return retinfo;
        }

        // 2.获取网络地址
        String urlpath = (String) inparams.getparamobject("urlpath");

        // A missing "urlpath" ends the step with result "N" before anything else is read; the
        // String cast above sits outside the try block, so a non-String value throws out of
        // handle.
        if (urlpath == null) {
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe("urlpath==null");
            Log.e(LogTag, retinfo.getDiscripe());
            return retinfo;
        } else {
            Log.i(LogTag, "urlpath:" + urlpath);
        }
        //下载文件保存路径
        String target = (String) inparams.getparamobject("target");

        // A missing "target" fails the step the same way; this is the local path the download is
        // written to.
        if (target == null) {
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe("target==null");
            Log.e(LogTag, retinfo.getDiscripe());
            return retinfo;
        } else {
            Log.i(LogTag, "target:" + target);
        }
        //是否断点续传（细化到条目中）
        String isResume = (String) inparams.getparamobject("isResume");
        Log.i(LogTag, "isResume:" + isResume);
        boolean resume = false;
        // Only the text "true", in any letter case, turns resume on; null or any other value
        // leaves it false.
        if ("true".equalsIgnoreCase(isResume)) {
            resume = true;

        }
        // 2.获取网络参数
        int i = 0;

        // Counts consecutive keys "elements0", "elements1" and so on, stopping at the first
        // missing index: with elements0 and elements1 set and elements2 absent, i ends at 2, and
        // any entries after a gap are ignored.
        while (true) {
            if (inparams.getparamobject("elements" + i) == null) {
                break;
            }
            i++;
        }
        // 2.1转变成键值形式
        Object[] inparam = new Object[i];// 参数值
        Object[] inparamname = new Object[i];// 参数名称

        // Names are copied only when "elenames0" exists; otherwise both arrays keep length i but
        // hold only nulls, and they are still passed to put.
        if (inparams.getparamobject("elenames0") != null) {

            for (int j = 0; j < i; j++) {
                inparam[j] = inparams.getparamobject("elements" + j);
                inparamname[j] = inparams.getparamobject("elenames" + j);

            }
        }
        NorriRaAjaxParams params;
        try {
            params = new NorriRaAjaxParams();
            params.put(inparamname, inparam);
            // downLoadSync gets the target path and resume flag; onSuccess stores the File in
            // outparams under "file", and onLoading forwards count and current to callback, so a
            // null callback throws once progress is reported.
            SyncHttpHandler<File> httpHandler =  HttpHelper.getInstances(context).downLoadSync(urlpath, params, target, resume, new NorriRaHttpInterface.NetCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    outparams.setparamobject("file", t);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    callback.onLoading(count,current);
                
                }
            });
            // Later steps can read the returned handler under "httpHandler"; result "Y" only means
            // downLoadSync returned, not that "file" has been set.
            outparams.setparamobject("httpHandler",httpHandler);
            retinfo.setResult("Y");
            retinfo.setRetcode("true");
            retinfo.setDiscripe("网络访问成功");
            Log.e(LogTag, retinfo.getDiscripe());
        } catch (Exception e) {
            // Any exception from building params or from the download call gives result "N", with
            // the exception text as the description.
            e.printStackTrace();
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe(e.toString());
            Log.e(LogTag, retinfo.getDiscripe());
        }

        return retinfo;
    }

}
