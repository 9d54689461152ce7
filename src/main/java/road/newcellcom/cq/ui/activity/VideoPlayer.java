/*
 * Plays one road-camera video stream taken from the launching intent, shows a rotating ad banner
 * below it, and tracks the data the stream uses. onCreate reads the extras first, then initView
 * starts playback and a flow timer, initData asks for the ad pictures whose callback builds the
 * banner, and initListener wires the fullscreen button and the playing event. Each timer tick is
 * passed through mHandler to the main thread, which updates the rate, total size and snapshot,
 * retries or finishes when the byte count stalls, and shows the Wi-Fi dialog when Wi-Fi is
 * disallowed. onDestroy sends the session's traffic to RoadFlowService unless reportFlow was
 * cleared, then stops the executor, timer and player.
 */
package road.newcellcom.cq.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.db.DbHelp;
import norrira.com.cn.clientapp.util.Log;
import norrira.video.IPlayerEventHandler;
import norrira.video.VideoMiniPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.activity.service.RoadFlowService;
import road.newcellcom.cq.ui.adapter.MyPagerAdapter;
import road.newcellcom.cq.ui.bean.GuangGaoPicInfo;
import road.newcellcom.cq.ui.bean.RecentBrowseInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;

/**
 * 路况视频播放
 *
 */
public class VideoPlayer extends ActivityFrame {

    /**
     * 视频播放VideoPlayer
     */
    private VideoMiniPlayer player;
    /**
     * 现实广告栏图片的ViewPager
     */
    private ViewPager mViewPager;
    private boolean areButtonsShowing;

    /**
     * Moves the banner forward; created in initViewPager once the ad list arrives and shut down in
     * onDestroy.
     */
    private ScheduledExecutorService scheduledExecutor;
    /**
     * A new lock is acquired in each onResume and released in onPause.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * True while the player fills a landscape screen; fullscreen() flips it.
     */
    public boolean fullscreen = false;
    /**
     * Session start time, taken when the activity object is built and reported as bdate next to an
     * edate taken at the end.
     */
    private String bdate = RoadFlowService.getFlowTime();

    /**
     * Total flow as the player's queryFlow reading divided by 1024, refreshed on each tick while
     * playing and reported as "size".
     */
    private long countsize = 0;
    private String netWorkType = "";
    /**
     * Also used in the recent-browse query, the snapshot file name and the traffic report.
     */
    private String vid = "";// 视频ID
    String aid = "";
    String rid = "";
    String title = "";// 视频标题
    String vurl = "";
    String gurl = "";
    String linkurl = "";
    String ggtype = "";

    String url2 = "";
    String width = "";
    String height = "";
    String ggpix = "";
    String name = "";
    String direction = "";

    public boolean reportFlow = true;
    /**
     * Crossing number shown by dialog 6; a missing or empty value is replaced in
     * receiverIntentData.
     */
    private String number = "";
    /**
     * The back key treats 1 as "no popup open" and finishes; any other value closes pop instead.
     */
    private int popState = 1;
    private PopupWindow pop;

    /**
     * Rate from the latest tick, in bytes per millisecond.
     */
    public float netsize;
    private ImageButton composer_button_fullscreem;

    /**
     * Holds the recent-browse records written by saveBrowseVideo.
     */
    FinalDb db;

    // 图片
    private List<View> view_img = new ArrayList<View>();
    /**
     * Written on the executor thread by ViewpagerTask and read on the main thread by handler.
     */
    private int currentItem = 0;// 当前广告图id

    /**
     * 广告更新图片Handler
     */
    private Handler handler = new Handler() {
        // The handler is built while the activity is constructed, so this runs on that thread,
        // letting the executor thread move the pager indirectly.
        @Override
        public void handleMessage(android.os.Message msg) {
            mViewPager.setCurrentItem(currentItem);
        }

    };
    /**
     * 视频播放ProgressBar
     */
    private LinearLayout pb_video_player;
    /**
     * Fires every DURATION ms; it is cancelled and nulled on back, on stall timeout, in dialog 24
     * and in onDestroy.
     */
    private Timer flowTimer = null;
    public float netsize2 = 0;
    /**
     * Raw queryFlow readings from the previous and the current tick; their difference gives
     * netsize.
     */
    double lastFlow = 0;
    double currentFlow = 0;
    FrameLayout fl_video_player;

    /**
     * 根据比特率计算网速用常量
     */
    private static int DURATION = 1500; // 1.5s, the period of the flow check

    /**
     * The allbytes value from the previous tick, compared to spot a stalled stream.
     */
    long lastallbyte;

    /**
     * Count of consecutive ticks in which allbytes did not grow.
     */
    int times = 0;

    /**
     * Latest player snapshot, refreshed each tick while playing and shared by roadshare.
     */
    public Bitmap videoimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendTitleBody4();
        AppendMainBody(R.layout.roadview_video_player);
        SetTopBarTitle("视频播放");

        // Must run before initView and initData, since initView plays vurl and initData sends vid.
        receiverIntentData();

        initView();
        initData();
        initListener();
    }

    /**
     * Asks for this video's ad list, passing the phone type kept in shared preferences; on success
     * the "dealresult" attribute is cast to a picture list and handed to initViewPager.
     */
    private void initData() {
        AppParams params = new AppParams();
        params.put("flowid", "get_guanggao");
        params.put("urlpath", FlowConsts.roadview_get_bill);
        params.put("type", SharepreferenceUtil.getDate(this, "shoujitype", "road_contextxmlname"));
        params.put("vid", vid);
        SceLoad.getInstances().doWork(this, params, new SceLoadCallBack() {
            @Override
            public void onSuccess(AppRequest response) {
                super.onSuccess(response);

                ArrayList<GuangGaoPicInfo> picInfos = (ArrayList<GuangGaoPicInfo>) response.getAttr("dealresult");
                initViewPager(picInfos);
            }

        });
    }

    /**
     * Without extras the fields keep their "" defaults; getString yields null for absent keys, so
     * single fields may turn null.
     */
    private void receiverIntentData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            number = bundle.getString("number");
            vid = bundle.getString("vid");// 视频ID
            aid = bundle.getString("aid");
            rid = bundle.getString("rid");
            title = bundle.getString("title");// 视频标题
            vurl = bundle.getString("vurl");
            gurl = bundle.getString("gurl");
            linkurl = bundle.getString("linkurl");
            ggtype = bundle.getString("ggtype");
            width = bundle.getString("width");
            height = bundle.getString("height");
            ggpix = bundle.getString("ggpix");
            name = bundle.getString("name");
            SetTopBarTitle(name);
        }
        // The marker is swapped for '&' only when found at index 2 or later; for example
        // "a?x=1###WZJ###y=2" becomes "a?x=1&y=2".
        if (vurl != null && vurl.indexOf("###WZJ###") > 1) {
            vurl = vurl.replaceAll("###WZJ###", "&");
        }

        if (number == null || "".equalsIgnoreCase(number)) {
            number = "暂无";
        }
    }

    /**
     * 获取屏幕常亮锁
     */
    protected void onResume() {
        // ON_AFTER_RELEASE keeps the screen lit briefly after onPause releases the lock.
        System.out.println("player onResume");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyActivity");

        wakeLock.acquire();
        super.onResume();
    }

    /**
     * 释放屏幕常亮锁并停止播放
     */
    protected void onPause() {
        System.out.println("player onPause");
        if (wakeLock != null) {
            wakeLock.release();
        }

        // Playback is stopped whenever the activity leaves the foreground.
        if (player.isPlaying()) {
            player.stopVideo();
        }
        super.onPause();
    }

    protected void onDestroy() {

        // The traffic report goes out only while reportFlow is true. Showing the Wi-Fi dialog sets
        // it to false, so that session is not reported here.
        if (reportFlow) {
            // The report carries vid as a string, the total size, start and end times, the current
            // network name and type "3".
            Intent intent = new Intent(VideoPlayer.this, RoadFlowService.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("imsi", ContextUtil.getImsi(this));
            mBundle.putString("vid", vid);
            mBundle.putFloat("size", countsize);
            mBundle.putString("bdate", bdate);
            mBundle.putString("edate", RoadFlowService.getFlowTime());
            mBundle.putString("network", getNetType());
            mBundle.putString("type", "3");
            intent.putExtras(mBundle);
            startService(intent);
        }

        // Null when the ad list never arrived, since only initViewPager creates it.
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
        }

        // Cancelling stops further ticks from reaching mHandler after the activity is gone.
        if (flowTimer != null) {
            flowTimer.cancel();
        }
        flowTimer = null;
        if (player.isPlaying()) {
            player.stopVideo();
        }
        super.onDestroy();
    }

    /**
     * 初始化广告Viewpager
     */
    public void initViewPager(ArrayList<GuangGaoPicInfo> picInfos) {

        for (int i = 0; i < picInfos.size(); i++) {
            GuangGaoPicInfo picInfo = picInfos.get(i);
            View view = getLayoutInflater().inflate(R.layout.app_homepage_ad_one, null);

            final ImageView img = (ImageView) view.findViewById(R.id.img);
            img.setAdjustViewBounds(true);
            img.setScaleType(ImageView.ScaleType.FIT_XY);

            AppParams params = new AppParams();
            params.put("flowid", "show_pic");
            params.put("view", img);
            params.put("loadingresid", R.drawable.roadview_myroute_roadvideo_loading_bg);
            params.put("urlpath", picInfo.getFileUrl());
            SceLoad.getInstances().doWork(this, params, null);
            view_img.add(view);
        }

        if (view_img.size() > 0) {
            mViewPager.setAdapter(new MyPagerAdapter(view_img));
            mViewPager.setCurrentItem(0); // 设置ViewPager当前页
        }


        // Each call makes a fresh single-thread executor and keeps it for onDestroy.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // 图片滚动 三秒后开始，每四秒切换一次
        scheduledExecutor.scheduleAtFixedRate(new ViewpagerTask(), 3, 4, TimeUnit.SECONDS);
    }

    /**
     * 定时器
     *
     */
    class ViewpagerTask implements Runnable {
        /**
         * Runs on the executor thread and wraps the index, so with 3 pages item 2 goes back to 0;
         * the pager itself is changed only via handler on the main thread.
         */
        public void run() {
            synchronized (mViewPager) {
                currentItem = (currentItem + 1) % view_img.size();
                handler.sendEmptyMessage(0);
            }
        }
    }


    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {

        // In fullscreen any key press switches back to window mode and returns false.
        if (this.fullscreen) {

            fullscreen();
            System.out.println("进入全屏");
            return false;
        } else {
            System.out.println("进入小屏");
            if (KeyCode == KeyEvent.KEYCODE_BACK) {

                // With popState at 1, back cancels the flow timer before finishing. Otherwise it
                // closes pop and resets popState to 1.
                if (popState == 1) {

                    if (flowTimer != null) {
                        flowTimer.cancel();
                    }
                    flowTimer = null;
                    finish();
                } else if (pop != null) {
                    pop.dismiss();
                    popState = 1;
                }
            } else {

                // Keys other than back in window mode get the default handling.
                return super.onKeyDown(KeyCode, event);
            }
            return false;
        }
    }

    /**
     * Sizes the container and player to half the screen height, registers a network-error handler
     * that calls playAgain, starts vurl if nothing plays yet, then starts the flow timer.
     */
    private void initView() {
        composer_button_fullscreem = (ImageButton) findViewById(R.id.composer_button_fullscreem);
        db = DbHelp.getInstance(this);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        fl_video_player = (FrameLayout) findViewById(R.id.fl_video_player);

        player = (VideoMiniPlayer) findViewById(R.id.vp_video_player);
        // The player is sized to the full screen width and half the screen height right after
        // init.
        player.init(0, 0);
        player.setVideoSize(ContextUtil.getWidth(this), ContextUtil.getHeith(this) / 2);

        pb_video_player = (LinearLayout) findViewById(R.id.pb_video_player);

        /**
         * 设置视频播放View
         */
        fl_video_player.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil.getHeith(
                VideoPlayer.this) / 2));

        player.registerPlayerEventHandler(new IPlayerEventHandler() {
            public void playerStopped() {
            }

            public void playerPlaying() {
            }

            public void playerNetworkError() {
                player.playAgain();
            }

        });
        if (!player.isPlaying()) {
            player.play(vurl);

        }
        // initData runs after initView, so the picture list is still empty at this point and
        // reportFlow is set to true.
        if (view_img.size() == 0) {
            System.out.println("播放默认图片");
            reportFlow = true;
        }

        // 记录流量值开始
        flowTimer = new Timer();
        // The timer runs on its own thread, so each tick only posts what 1 to mHandler; the first
        // tick fires at once, then every DURATION ms.
        flowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);

            }

        }, 0, DURATION);
    }

    /**
     * 保存当前视频到最近浏览中
     */
    private void saveBrowseVideo() {
        // Keeps one record per vid: rows matching vid are deleted and a new one is saved, so a
        // replayed video is stored again with its current title as name.
        RecentBrowseInfo browseinfo = new RecentBrowseInfo();
        browseinfo.setVid(this.vid);
        browseinfo.setName(title);
        browseinfo.setAid(this.aid);
        browseinfo.setRid(this.rid);

        // 以转义后的字符串字面量拼接查询条件
        String where = "vid like '" + String.valueOf(vid).replace("'", "''") + "'";
        if (db.findAllByWhere(RecentBrowseInfo.class, where).size() > 0) {
            db.deleteByWhere(RecentBrowseInfo.class, where);
        }
        db.save(browseinfo);

    }

    // Flow 流量 错误栏发消息处理函数
    private Handler mHandler = new Handler() {
        // what 0 comes from the playing event and saves the recent-browse record; what 1 comes
        // from the flow timer.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:

                    saveBrowseVideo();// 保存浏览视频到最近浏览

                    break;
                case 1:

                    // With DISABLEWIFI set to "Y", a Wi-Fi connection shows dialog 24 on every
                    // tick and clears reportFlow.
                    if (FlowConsts.DISABLEWIFI != null && "Y".equalsIgnoreCase(FlowConsts.DISABLEWIFI)) {
                        String network = getNetType();
                        Log.i("***Player.java->network=", network);
                        if ("WIFI".equalsIgnoreCase(network)) {

                            showDialog(24);
                            reportFlow = false;
                        }
                    }
                    // Nothing is measured while the player is not playing, so the stall count only
                    // moves during playback.
                    if (player.isPlaying()) {

                        currentFlow = player.queryFlow();
                        // The reading is truncated to whole units of 1024, e.g. 2,500,000 gives
                        // 2441.
                        long allbytes = (long) currentFlow / 1024;
                        // The rate is the growth of the flow reading since the previous tick
                        // divided by DURATION (bytes per ms, about KB/s). For example, a reading 300000
                        // higher than last time gives 200.
                        netsize = ((float) (currentFlow - lastFlow) / DURATION);

                        System.out.println("速率 = " + netsize + " KB/s");
                        lastFlow = currentFlow;

                        videoimg = player.getSnapShot();
                        System.out.println("截图videoimg大小是" + videoimg);

                        countsize =  allbytes;

                        System.out.println("保存总流量countsize    " + countsize);
                        // Any growth in allbytes resets the count, so only consecutive stalled
                        // ticks add up.
                        if (allbytes - lastallbyte == 0) {
                            times++;
                            System.out.println("times:" + times);
                        } else {
                            times = 0;
                        }
                        lastallbyte = allbytes;
                        // True only when times is 6, so one retry happens at the sixth stalled
                        // tick, about 9 s.
                        if (times > 5 && times <= 6) {
                            Log.i("testuser", "playerNewView.playAgain(); run");

                            player.playAgain();
                        }
                        // At the eleventh consecutive stalled tick, about 16.5 s, the message is
                        // shown, timer and player are stopped and the activity finishes.
                        if (times > 10) {
                            ShowMsg("网络连接失败,请稍候再试.");
                            if (flowTimer != null) {
                                flowTimer.cancel();
                            }
                            flowTimer = null;
                            if (player.isPlaying()) {
                                player.stopVideo();
                            }
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    private void initListener() {

        // The button and onKeyDown share fullscreen(), which toggles on each call.
        composer_button_fullscreem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreen();
            }
        });

        player.registerPlayerEventHandler(new IPlayerEventHandler() {
            public void playerStopped() {
            }

            // Posts to mHandler so the database write runs on the handler's thread, not in the
            // player callback.
            public void playerPlaying() {

                // 在线视频播放后保存至最近浏览
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }

            public void playerNetworkError() {
                player.playAgain();
            }
        });
    }

    /**
     * 创建对话框
     */

    protected Dialog onCreateDialog(int id) {
        // Maps ids 24, 3 and 6 to their builders; any other id returns null.
        Dialog dialog = null;

        switch (id) {
            case 24:
                dialog = buildDialog24(this);
                break;
            case 3:
                dialog = buildDialog3(this);
                break;
            case 6:
                dialog = buildDialog6(this);
                break;
        }
        return dialog;
    }

    /**
     * About box showing FlowConsts.ABOUT at text size 15, closed by its button.
     */
    private Dialog buildDialog3(Context context) {
        View view = getInflater().inflate(R.layout.lulutong_shuoming, null);

        TextView tip = (TextView) view.findViewById(R.id.tip);
        tip.setTextSize(15);
        tip.setText(FlowConsts.ABOUT);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("关于");
        builder.setView(view);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();
            }

        });

        return builder.create();
    }

    /**
     * 获取LayoutInflater
     */
    private LayoutInflater getInflater() {
        // Uses the application context's inflater service.
        LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    /**
     * Shows the crossing number from number under the app icon and name.
     */
    private Dialog buildDialog6(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage("路口编号:" + this.number);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();
            }

        });

        return builder.create();
    }

    /**
     * Confirming finishes the activity and, while reportFlow is true, sends the traffic report and
     * stops the flow timer.
     */
    private Dialog buildDialog24(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(FlowConsts.CLOSEWIFI1);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                finish();
                if (reportFlow) {
                    Intent intent = new Intent(VideoPlayer.this, RoadFlowService.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("imsi", ContextUtil.getImsi(VideoPlayer.this));
                    // This report sends vid as an int, so vid must parse as an integer here or
                    // parseInt throws.
                    mBundle.putInt("vid", Integer.parseInt(vid));
                    mBundle.putFloat("size", countsize);
                    mBundle.putString("bdate", bdate);
                    mBundle.putString("edate", RoadFlowService.getFlowTime());
                    mBundle.putString("network", getNetType());
                    mBundle.putString("type", "3");
                    intent.putExtras(mBundle);
                    startService(intent);
                }

                if (flowTimer != null) {
                    flowTimer.cancel();
                }
                flowTimer = null;
            }

        });
        // Cancelling, e.g. with back, finishes without sending a report.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        return builder.create();
    }

    /**
     * Returns the active network's type name such as "WIFI" or "MOBILE", or "unknown" when there
     * is none or it is unavailable, and keeps it in netWorkType.
     */
    public String getNetType() {
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            netWorkType = activeNetInfo.getTypeName();
        } else {
            netWorkType = "unknown";
        }
        Log.i("***Player.java->***network=", netWorkType);
        return netWorkType;
    }

    /**
     * Writes the latest snapshot as a JPEG at quality 50 to /sdcard/road plus vid plus .jpg, then
     * starts a send intent carrying the file URI and a text with the download URL from shared
     * preferences. Without a snapshot it only shows a wait message.
     */
    public void roadshare() {
        System.out.println("videoimg  " + videoimg);
        if (videoimg != null) {
            // 这是要发送到目标地址的图片文件，体现附加功能
            Bitmap bitmap = videoimg;
            String fileurl = "/sdcard/road" + vid + ".jpg";

            if (bitmap == null) {
                System.out.println("kongkongkongkong");
            }
            // A false result from compress becomes an IOException, so a failed write shows the
            // failure message and returns; the finally block closes the stream in both cases.
            try {
                ContextUtil.createFile(fileurl, true);
                File file = new File(fileurl);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                        throw new IOException("snapshot not written");
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                // no picture to share
                e.printStackTrace();
                ShowMsg("截图保存失败");
                return;
            }

            Uri uri = Uri.parse("file://" + fileurl);

            System.out.println("uri   " + uri);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra("address", "");
            shareIntent.putExtra("compose_mode", false);
            shareIntent.putExtra("exit_on_sent", true);
            shareIntent.putExtra("subject", "天翼看交通路况视频截图");
            shareIntent.putExtra("sms_body",
                    "我用天翼看交通给您分享了一个路口的实时路况视频截图，推荐您也下载一个客户端吧。  "
                            + SharepreferenceUtil.getDate(this, "downloadurl", "road_contextxmlname"));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/jpeg");
            String email[] = { "service@mail.example" };
            String email1[] = { "share@mail.example" };
            shareIntent.putExtra(Intent.EXTRA_TEXT, "我用天翼看交通给您分享了一个路口的实时路况视频截图，推荐您也下载一个客户端吧。  "
                    + SharepreferenceUtil.getDate(this, "downloadurl", "road_contextxmlname"));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "天翼看交通路况视频截图");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent.createChooser(shareIntent, "Choose Email Client");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent.createChooser(shareIntent, "Choose blog Client");

            // The send intent itself is started, so the system picks the handling app.
            startActivity(shareIntent);
            return;

        } else {
            ShowMsg("请稍候，图片正在生成");
        }

    }

    /**
     * 全屏与窗口状态切换
     */
    public boolean fullscreen() {

        // Entering swaps to landscape, hides title and banner, sets the window fullscreen flag and
        // gives the player the screen height as width and the screen width as height. Leaving
        // restores portrait, shows title and banner and sets container and player to half the
        // screen width in height. Returns the new state.
        if (!fullscreen) {
            fullscreen = true;
            HiddleTitleBody();

            mViewPager.setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            fl_video_player.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            player.setLayoutParams(new FrameLayout.LayoutParams(ContextUtil.getHeith(this), ContextUtil
                    .getWidth(this)));

            player.setVideoSize(ContextUtil.getHeith(this), ContextUtil
                    .getWidth(this));

        } else {
            fullscreen = false;

            ShowTitleBody();

            mViewPager.setVisibility(View.VISIBLE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            fl_video_player.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil
                    .getWidth(this) / 2));
            player.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil
                    .getWidth(this) / 2));

            player.setVideoSize(ContextUtil.getHeith(this),
                    ContextUtil.getWidth(this) / 2);

        }

        return fullscreen;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Only the default handling runs; the layout is changed by fullscreen(), not here.
        super.onConfigurationChanged(newConfig);
    }

}
