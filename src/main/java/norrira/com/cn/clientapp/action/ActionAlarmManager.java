/*
 * Runs a configured flow again and again on a timer through SceLoad, and after a set number of
 * runs reports a failure to the callback and stops. handle checks the interval, flow id, run count
 * and the failure message key and text from inparams. It stores them in fields together with the
 * context, request and callback, then start posts the runnable on a Handler. Each tick writes
 * flowid into the shared AppRequest, calls doWork, reposts itself mInterval seconds later and
 * counts up index. All of this lives in instance fields, so handle must run before the first tick,
 * and calling it again restarts the count.
 */
package norrira.com.cn.clientapp.action;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.exception.FlowFailException;
import norrira.com.cn.clientapp.flow.Paramsetclass;
import norrira.com.cn.clientapp.flow.Retclass;

//定时事件管理器
public class ActionAlarmManager implements ActionInterface{
    private final static String LogTag = ActionAlarmManager.class.getCanonicalName();
    //发生定时事件是调用的流程id
    private Object flowid;
    //定时间隔,秒为单位
    private int mInterval;
    //事件发生次数
    private int time;
    //当前次数
    private int index;
    //弹出失败消息时的key
    private String elenames0;
    //弹出失败消息时的内容
    private String elements0;
    /**
     * These three are set in handle and read by every tick. The same AppRequest object gets flowid
     * written into it on each tick and the failure text added on the last tick.
     */
    private Context context;
    private SceLoadCallBack callback;
    private AppRequest appRequest;

    //启动一个handler定时器
    private Handler handler = new Handler();
    //定时执行的任务
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //发送要执行的流程放入请求数据
            Log.d(LogTag, " alarm run");
            appRequest.putParam("flowid", flowid);
            SceLoad.getInstances().doWork(context, appRequest, callback);
            //循环执行
            handler.postDelayed(this, mInterval * 1000);
            index++;
            //如果执行次数已经超过执行次数，则启动异常回调，弹出 失败提示框在当前页面，并结束 定时器
            if(time < index){
                appRequest.putAttr(elenames0, elements0);
                callback.onFlowFailure(new FlowFailException(), 0, "", appRequest);
                stop(context);
            }
        }
    };


    /**
     * Succeeds whenever both param sets are non-null; no keys are checked here, since handle
     * checks each key itself.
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

//停止事件管理器
    //需要传入 正在执行动作的 上下文
    public void stop(Context mContext) {
        Log.d(LogTag, " alarm stop");
        handler.removeCallbacks(runnable);
    }

    //开始事件管理器
    private void start(){
        //关闭前一次的handler
        handler.removeCallbacks(runnable);
        index = 0;
        // Removing earlier posts first keeps repeated calls from running two loops at once, and
        // each start counts its ticks from zero. The first tick comes after a fixed 1000 ms;
        // later ticks use mInterval.
        Log.d(LogTag," alarm start");
        //稍后执行 当前线程
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each returning N with retcode
     * default: compile, mInterval > 0, flowid present, time > 0, elenames0 present, elements0
     * present. Only when all pass is the timer started and Y returned.
     */
    @Override
    public Retclass handle(Context context, Paramsetclass inparams, Paramsetclass outparams, AppRequest appRequest, SceLoadCallBack callback) {
        Retclass retinfo = new Retclass();
        // The context is stored even when compile fails, while callback and appRequest are stored
        // only after it passes.
        this.context = context;
        boolean r = this.compile(inparams, outparams);
        if(r == false){
            retinfo.setResult("N");
            retinfo.setRetcode("default");
            retinfo.setDiscripe("missing inparams or outparams compile fail");
            Log.e(LogTag, retinfo.getDiscripe());
        }else{
            this.callback = callback;
            this.appRequest = appRequest;
            //定时间隔
            mInterval = Integer.parseInt(inparams.getparamobject("mInterval").toString());

            // Zero is rejected as well; with 0 each tick would repost itself with no delay.
            if (mInterval <= 0) {
                retinfo.setResult("N");
                retinfo.setRetcode("default");
                retinfo.setDiscripe("mInterval==null");
                Log.e(LogTag, retinfo.getDiscripe());
            } else {
                Log.e(LogTag, "mInterval:" + mInterval);
                flowid = inparams.getparamobject("flowid");

                if (flowid == null) {
                    retinfo.setResult("N");
                    retinfo.setRetcode("default");
                    retinfo.setDiscripe("flowid==null");
                    Log.e(LogTag, retinfo.getDiscripe());
                } else {
                    Log.e(LogTag, "flowid:" + flowid);
                    //发起定时的总次数
                    time = Integer.parseInt(inparams.getparamobject("time").toString());
                    if (time <= 0) {
                        retinfo.setResult("N");
                        retinfo.setRetcode("default");
                        retinfo.setDiscripe("time==null");
                        Log.e(LogTag, retinfo.getDiscripe());
                    } else {
                        Log.e(LogTag, "time:" + time);
                        // Only presence is checked; the toString values become the key and the
                        // text put into the request on the last tick.
                        if (inparams.getparamobject("elenames0") == null) {
                            retinfo.setResult("N");
                            retinfo.setRetcode("default");
                            retinfo.setDiscripe("elenames0==null");
                            Log.e(LogTag, retinfo.getDiscripe());
                        } else {
                            elenames0 = inparams.getparamobject("elenames0").toString();
                            Log.e(LogTag, "elenames0:" + elenames0);
                            if (inparams.getparamobject("elements0") == null) {
                                retinfo.setResult("N");
                                retinfo.setRetcode("default");
                                retinfo.setDiscripe("elements0==null");
                                Log.e(LogTag, retinfo.getDiscripe());
                            } else {
                                elements0 = inparams.getparamobject("elements0").toString();
                                Log.e(LogTag, "elements0:" + elements0);
                                try {
                                    start();
                                    retinfo.setResult("Y");
                                    retinfo.setRetcode("true");
                                    retinfo.setDiscripe("Alarm start success");
                                    Log.e(LogTag, retinfo.getDiscripe());
                                    // Hands this instance to later steps under alarmmanagerobj, so
                                    // the running loop can be ended through stop.
                                    outparams.setparamobject("alarmmanagerobj",this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    retinfo.setResult("N");
                                    retinfo.setRetcode("default");
                                    retinfo.setDiscripe(e.toString());
                                    Log.e(LogTag, retinfo.getDiscripe());
                                }
                            }
                        }
                    }
                }
            }
        }
        return retinfo;
    }
}
