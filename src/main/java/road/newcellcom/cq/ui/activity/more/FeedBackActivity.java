/*
 * Collects a free-text opinion from the user and posts it to the server through SceLoad, closing
 * the screen once the server answers with a "Y" result. On creation it also sends a separate
 * request that only records that the screen was opened. Both requests carry the same signing
 * fields: a fixed icpname, a timestamp in seconds and an MD5 of those joined with
 * FlowConsts.MD5_KEY. The progress dialog shown before submitting is dismissed in every callback
 * the submit request overrides.
 */
package road.newcellcom.cq.ui.activity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.ArrayList;
import java.util.HashMap;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;

public class FeedBackActivity extends ActivityFrame {
    private LinearLayout ll_back;
    private ImageView iv_back;
    private TextView tv_title;

    private LinearLayout ll_feedback;
    private EditText et_feedback;
    private LinearLayout ll_ok;
    private ImageView iv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there reads from it.
        // initListener in turn needs the fields that initView fills.
        setContentView(R.layout.app_feedback);
        initView();
        initListener();
        //记录意见反馈点击次数
        feedbackClickCount();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("意见反馈");

        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        // The input box is as wide as its parent and a quarter as tall as ContextUtil.getHeith
        // reports for this activity, so 1920 gives 480 px. The 10 dp margin on each side goes
        // through dip2px to become pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ContextUtil.getHeith(this) / 4);

        layoutParams.setMargins(ContextUtil.dip2px(this, 10),
                ContextUtil.dip2px(this, 10),
                ContextUtil.dip2px(this, 10),
                ContextUtil.dip2px(this, 10));

        ll_feedback.setLayoutParams(layoutParams);
        ll_feedback.setBackgroundResource(R.drawable.app_feedback_layout_shape);

        et_feedback = (EditText) findViewById(R.id.et_feedback);

        ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
        iv_ok = (ImageView) findViewById(R.id.iv_ok);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FeedBackActivity.this.finish();
            }
        });

        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects zero-length text, so input made only of spaces is
                // still submitted.
                if (TextUtils.isEmpty(et_feedback.getText().toString())) {
                    ShowMsg("请输入您的宝贵意见");
                } else {
                    submitFeedBack(et_feedback.getText().toString());
                }
            }
        });
    }

    /**
     * 统计意见反馈点击次数
     */
    private void feedbackClickCount() {
        // The timestamp is in seconds, not milliseconds: 12345678 ms becomes 12345. The same value
        // is both hashed into authstring and sent as timestamp, so it is read once and reused.
        long timestamp = System.currentTimeMillis() / 1000;
        String authstr = ContextUtil.encodeMD5("gtmobile" + timestamp + FlowConsts.MD5_KEY);
        AppParams params = new AppParams();
        params.put("flowid", "record_feedback_click_count");
        params.put("urlpath", FlowConsts.feedback_count_click);
        params.put("icpname", "gtmobile");
        params.put("timestamp", timestamp + "");
        params.put("authstring", authstr);
        // Neither callback does more than its superclass, so the outcome of the count request
        // never reaches the user.
        SceLoad.getInstances().doWork(this, params, new SceLoadCallBack() {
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
     * 提交意见反馈
     *
     * @param feedbackContent 意见反馈内容
     */
    private void submitFeedBack(String feedbackContent) {
        // The dialog is shown before the request starts. The success callback and all three
        // failure callbacks below dismiss it.
        ShowProgressDialog("正在提交意见反馈...");

        long time = System.currentTimeMillis() / 1000;
        String authstr = ContextUtil.encodeMD5("gtmobile" + time + FlowConsts.MD5_KEY);

        AppParams params = new AppParams();
        params.put("flowid", "submit_feedback");
        params.put("urlpath", FlowConsts.commit_connent);

        params.put("content", feedbackContent);
        params.put("icpname", "gtmobile");
        params.put("timestamp", time + "");
        params.put("authstring", authstr);

        SceLoad.getInstances().doWork(this, params, new SceLoadCallBack() {
            @Override
            public void onSuccess(AppRequest t) {
                super.onSuccess(t);
                DismissProgressDialog();

                // The response's "result" attribute is a list of string maps, and only its first
                // row is read. The submission counts as accepted only when that row's "result" is
                // exactly "Y", and then the screen closes. Otherwise a failure toast appears and
                // the typed text stays in place.
                ArrayList<HashMap<String, String>> results = (ArrayList<HashMap<String, String>>) t.getAttr("result");
                if (results.get(0).get("result") != null && results.get(0).get("result").equals("Y")) {
                    ShowMsg("您的意见已提交成功");
                    FeedBackActivity.this.finish();
                } else {
                    ShowMsg("您的意见提交失败");
                }
            }

            // The failure paths only close the dialog and leave any message to the superclass.
            @Override
            public void onFlowError(Throwable t, Integer errorcode, String strMsg) {
                super.onFlowError(t, errorcode, strMsg);
                DismissProgressDialog();
            }

            @Override
            public void onFilterFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
                super.onFilterFailure(t, errorcode, strMsg, appRequest);
                DismissProgressDialog();
            }

            @Override
            public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
                super.onFlowFailure(t, errorcode, strMsg, appRequest);
                DismissProgressDialog();
            }
        });


    }
}
