/*
 * Builds a menu screen with clickable entries for sharing, ll_yhzn, the version check, feedback,
 * about and registration. Some entries consult server-driven switches in FlowConsts (check9,
 * direction, feedback) to choose between opening a local screen, showing a dialog hosted by the
 * activity, or doing nothing. The version entry compares the installed version name with
 * FlowConsts.VERSION. When the app is behind, it walks through an upgrade prompt, a download
 * dialog and finally an install intent. Download progress and completion reach the UI through
 * mHandler, which reads the shared progress and target fields written by the download code.
 */
package road.newcellcom.cq.ui.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.bus.DownLoadManager;
import road.newcellcom.cq.ui.activity.bus.SysLoad;
import road.newcellcom.cq.ui.bean.ShareInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;

public class MoreFragment extends Fragment {
    /**
     * The host activity is cast once in onCreate, so a host that is not a MoreFragmentActivity
     * makes that cast throw ClassCastException.
     */
    MoreFragmentActivity act;
    LinearLayout ll_hytj;
    LinearLayout ll_yhzn;
    LinearLayout ll_update_version;
    LinearLayout ll_feedback;
    LinearLayout ll_about;
    LinearLayout ll_zc;
    private ProgressBar mProgress;

    /**
     * These are the message codes for mHandler: DOWN_UPDATE repaints the progress bar from the
     * progress field, and DOWN_OVER starts installation.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;

    /**
     * A percentage from 0 to 100, written by the download callback and read by mHandler when
     * DOWN_UPDATE arrives.
     */
    private int progress;

    private SysLoad sysLoad;

    /**
     * The full path of the downloaded package, set in downLoadApk and read by installApk.
     */
    private String target;
    /**
     * Filled by checkVersion; only element 0 is used, as the installed version name.
     */
    public String[] codename = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (act == null) {
            act = (MoreFragmentActivity) getActivity();
        }

        sysLoad = new SysLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so the page statistics cover the time this
        // fragment is visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面的统计
        StatService.onPause(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.app_more_fragment, container, false);
        InitView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By the time this runs, onCreateView has already filled the ll_ fields, so none of the
        // views the listeners attach to is null.
        InitListener();
    }

    private void InitListener() {
        ll_hytj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //向好友推荐，调用手机短信接口发送短信，点击后出现图标选择问题，图标显示是看你手机装的哪里应用，有什么，就显示什么，没有，则显示缺省图标
                List<ShareInfo> shareInfos = new ArrayList<ShareInfo>();

                // getLaunchIntentForPackage returns null when the package has no launchable entry,
                // and that null decides whether an entry is offered.
                Intent smsintent = getActivity().getPackageManager().getLaunchIntentForPackage("com.android.mms");
                Intent yixinintent = getActivity().getPackageManager().getLaunchIntentForPackage("im.yixin");
                Intent weixinintent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");

                try {
                    // The SMS entry is always present, with the installed app's icon or a bundled
                    // fallback. The other two entries appear only if their apps are installed, so
                    // the dialog gets one to three entries.
                    ShareInfo smsShareInfo = null;
                    if (smsintent != null) {
                        smsShareInfo = new ShareInfo("短信", getActivity().getPackageManager().getActivityIcon(smsintent));
                    } else {
                        smsShareInfo = new ShareInfo("短信", getResources().getDrawable(R.drawable.roadview_more_sms));
                    }
                    shareInfos.add(smsShareInfo);

                    if (weixinintent != null) {
                        shareInfos.add(new ShareInfo("微信", getActivity().getPackageManager().getActivityIcon(weixinintent)));
                    }
                    if (yixinintent != null) {
                        shareInfos.add(new ShareInfo("易信", getActivity().getPackageManager().getActivityIcon(yixinintent)));
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                ContextUtil.showDialog(act, shareInfos);
            }
        });

        ll_yhzn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否审核通过
                if (FlowConsts.check9.equalsIgnoreCase("1")) {
                    yhznClickCount();
                    //是否跳转第三方
                    if (FlowConsts.direction.equalsIgnoreCase("Y")) {//第三方联网
                        act.showDialog(18);//调用网络公告板
                    } else {//正常本应用进入
                        Intent intent = new Intent(act, YhznActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(act, YhznActivity.class);
                    startActivity(intent);
                }
            }
        });

        ll_update_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkVersion returns true when nothing newer exists, so the upgrade prompt
                // appears only when it returns false.
                if (checkVersion()) {
                    Toast.makeText(act, "软件无需更新", Toast.LENGTH_SHORT).show();
                } else {
                    showUpgradeTip();
                }
            }
        });

        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否审核通过
                if (FlowConsts.check9.equalsIgnoreCase("1")) {
                    //意见反馈是否允许
                    if (!FlowConsts.feedback.equalsIgnoreCase("Y")) {
                        Intent intent = new Intent(act, FeedBackActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(act, FeedBackActivity.class);
                    startActivity(intent);
                }
            }
        });

        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, AboutActivity.class);
                startActivity(intent);
            }
        });

        ll_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    private void InitView(View v) {
        ll_hytj = (LinearLayout) v.findViewById(R.id.ll_hytj);
        ll_yhzn = (LinearLayout) v.findViewById(R.id.ll_yhzn);
        ll_update_version = (LinearLayout) v.findViewById(R.id.ll_update_version);
        ll_feedback = (LinearLayout) v.findViewById(R.id.ll_feedback);
        ll_about = (LinearLayout) v.findViewById(R.id.ll_about);
        ll_zc = (LinearLayout) v.findViewById(R.id.ll_zc);
    }

    /**
     * 统计用户指南点击次数
     */
    private void yhznClickCount() {
        // Sends the same kind of signed request as the feedback screen's click count, but with
        // flowid record_yhzn_click_count and FlowConsts.direction_count_click. Both callbacks only
        // defer to the superclass.
        long timestamp = System.currentTimeMillis() / 1000;
        String authstr = ContextUtil.encodeMD5("gtmobile" + timestamp + FlowConsts.MD5_KEY);
        AppParams params = new AppParams();
        params.put("flowid", "record_yhzn_click_count");
        params.put("urlpath", FlowConsts.direction_count_click);
        params.put("icpname", "gtmobile");
        params.put("timestamp", timestamp + "");
        params.put("authstring", authstr);
        SceLoad.getInstances().doWork(act, params, new SceLoadCallBack() {
            @Override
            public void onSuccess(AppRequest t) {
                super.onSuccess(t);
            }

            @Override
            public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
                super.onFlowFailure(t, errorcode, strMsg, appRequest);

            }
        });

    }

    /**
     * Returns true when the installed version is at least FlowConsts.VERSION, compared as
     * decimals. For example, installed "2.1" against "2.3" gives 2.1 < 2.3, so it returns false
     * and an upgrade is offered. A null VERSION counts as "0". Both strings go through
     * Double.parseDouble, which throws NumberFormatException on anything that isn't a plain
     * decimal number.
     */
    private boolean checkVersion() {
        codename = ContextUtil.getAppVersionName(act);
        Double oldversion = Double.parseDouble(codename[0]);
        Double newversion = Double.parseDouble((FlowConsts.VERSION != null ? FlowConsts.VERSION.trim() : "0"));
        boolean isNew;
        if (oldversion < newversion) {
            isNew = false;
        } else {
            isNew = true;
        }
        return isNew;
    }

    private void showUpgradeTip() {
        // The prompt is not cancelable, so it closes only through its two buttons. The displayed
        // versions are parsed to Double again, so "2" shows as 2.0.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Dialog));
        builder.setTitle(R.string.upinfo);
        builder.setCancelable(false);

        String[] codename = ContextUtil.getAppVersionName(act);
        Double oldversion = Double.parseDouble(codename[0]);
        Double newversion = Double.parseDouble((FlowConsts.VERSION != null ? FlowConsts.VERSION.trim() : "0"));

        View view = act.getLayoutInflater().inflate(R.layout.downloadview, null, false);
        builder.setView(view);

        final TextView tvmsgTextView = (TextView) view.findViewById(R.id.msg);
        final TextView tvcurrentversion = (TextView) view.findViewById(R.id.tvcurrentversion);
        final TextView tvlasterversion = (TextView) view.findViewById(R.id.tvlasterversion);

        tvcurrentversion.setText("当前版本:" + oldversion);
        tvlasterversion.setText("最新版本:" + newversion);

        // This placeholder stays until getUpgrade answers. The dialog is shown without waiting for
        // the answer, and if the request fails the placeholder remains.
        tvmsgTextView.setText("加载中....");

        sysLoad.getUpgrade(act, new SceLoadCallBack() {
            @Override
            public void onSuccess(AppRequest t) {
                super.onSuccess(t);
                tvmsgTextView.setText(t.getAttr("memo").toString());
            }

            @Override
            public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
                super.onFlowFailure(t, errorcode, strMsg, appRequest);
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                showCustomMessageOK();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private void showCustomMessageOK() {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("更新");
        View view = LayoutInflater.from(act).inflate(
                R.layout.app_welcome_download, null);
        final TextView dialog_message = (TextView) view
                .findViewById(R.id.dialog_message);
        // Assigned before downLoadApk starts, because mHandler writes to this bar on every
        // DOWN_UPDATE.
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        builder.setView(view);
        // Cancel only closes the dialog; nothing here stops the download already handed to
        // DownLoadManager.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        downLoadApk(dialog_message);
    }

    private void downLoadApk(final TextView dialog_message) {
        DownLoadManager updateManager = new DownLoadManager();
        // The download address comes from shared preferences, stored under "downloadurl" in
        // "road_contextxmlname".
        String url = SharepreferenceUtil.getDate(getActivity(), "downloadurl", "road_contextxmlname");

        target = updateManager.createApkTarget(act);
        // No folder for the package, or no address to fetch it from: the browser opens the address (or the default site).
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(url)) {
            if (url == null || "".equalsIgnoreCase(url)) url = "http://www.gzjd.gov.cn";
            LogMgr.showLog("down from utl=" + url);

            Uri downloadUri = Uri.parse(url);
            Intent browserIntent = new Intent(
                    "android.intent.action.VIEW", downloadUri);
            act.startActivity(browserIntent);
            act.finish();
        } else {
            LogMgr.showLog("target:" + target);
            // The file name is whatever follows the last "/" in the address, and it is appended to
            // target with no separator added. So an address ending in /files/road.apk with target
            // /sdcard/dl/ gives /sdcard/dl/road.apk.
            String apkName = url.substring(url.lastIndexOf("/") + 1);
            target = target + apkName;
            dialog_message
                    .setText("正在下载最新版安装包,该包存放路径为 "
                            + target
                            + "，如在安装过程中出现问题请手动到该包存放路径中进行安装，谢谢");
            updateManager.downLoadApk(act, url, target, false, new SceLoadCallBack() {
                @Override
                public void onSuccess(AppRequest arg0) {
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    // Float division keeps the fraction before scaling: 512 of 2048 bytes gives
                    // 0.25 × 100 = 25. The value goes into the shared field, and the handler
                    // applies it to the bar.
                    progress = (int) (((float) current / count) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                }

                @Override
                public void onFlowFailure(Throwable t, Integer errorcode,
                                          String strMsg, AppRequest appRequest) {
                    super.onFlowFailure(t, errorcode, strMsg, appRequest);
                    Toast.makeText(act, appRequest.getAttr("result").toString(), Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Bar
     * updates and the install start therefore run there, not on whatever thread the download
     * callbacks use.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    private void installApk() {
        File apkfile = new File(target);
        // If no file exists at target, installation is skipped silently.
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package is handed to the system as a file: URI with the package-archive MIME type.
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        act.startActivity(intent);
    }

}
