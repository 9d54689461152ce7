/*
 * Base screen that subclasses build on. onCreate installs the app_base_main layout, which holds a
 * header container, a main body container, a loading overlay and a load-failed overlay. Subclasses
 * call super.onCreate first, pick a header with an AppendTitleBody variant, set its text with
 * SetTopBarTitle, and add their content with AppendMainBody. showLoading and dismissLoading toggle
 * the animated overlay. The load-failed image forwards taps to the ClickCallBack given to
 * setFailedCallBack. onResume and onPause report to the Baidu StatService.
 */
package road.newcellcom.cq.ui.activity.base;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.util.ContextUtil;

public class ActivityFrame extends ActivityBase {
    /**
     * Intent that launched this screen. It is handed back as result data when the back button
     * finishes the screen.
     */
    private Intent intent;
    private View loading;
    private View loading_failed;
    private ImageView iv_loading;
    private ImageView iv_loading_failed;
    private AnimationDrawable animloading;
    private LinearLayout topll;
    private boolean isUserScroll = false;
    ClickCallBack callBack;
    /**
     * Set through hiddleSOFT_INPUT but read only in onCreate, so it must be set before
     * super.onCreate runs to skip the soft-input mode.
     */
    private boolean hiddle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, otherwise Android
        // throws, so this call comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_base_main);
        if (!hiddle) {
            // Keeps the keyboard closed on entry and resizes the window when the keyboard opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        topll = (LinearLayout) findViewById(R.id.topll);
        intent = getIntent();
        // Installs a default header so that SetTopBarTitle finds tv_title. A later AppendTitleBody
        // call replaces this header because each variant clears topll first.
        AppendTitleBody1();
        loading = findViewById(R.id.app_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        iv_loading.setBackgroundResource(R.anim.app_loading_anim);
        // The animation is set as the image background and read back so start and stop can drive
        // it. The cast needs app_loading_anim to be an animation-list.
        animloading = (AnimationDrawable) iv_loading.getBackground();
        loading_failed = findViewById(R.id.app_loading_failed);
        iv_loading_failed = (ImageView) loading_failed.findViewById(R.id.iv_loading_failed);
        // Retry taps go through onFailedClick, which does nothing until a callback has been set.
        iv_loading_failed.setOnClickListener(new onFailedClick());
    }

    public static interface ClickCallBack {
        public void setOnClick();
    }


    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below. The Baidu statistics SDK uses the two calls to
        // track when this page is shown.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Replaces any earlier callback. Passing null turns retry taps into no-ops.
     */
    protected void setFailedCallBack(ClickCallBack callBack) {
        this.callBack = callBack;
    }

    protected void showLoading() {
        onStartLoading();
    }

    protected void dismissLoading() {
        onStopLoading();
    }

    /**
     * Only shows the failed view. It does not hide the loading overlay, so dismissLoading has to
     * be called separately.
     */
    protected void showLoadingFailed() {
        loading_failed.setVisibility(View.VISIBLE);
    }

    protected void dismissLoadingFailed() {
        loading_failed.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay and starts the frame animation. onStopLoading undoes both steps.
     */
    public void onStartLoading() {
        loading.setVisibility(View.VISIBLE);
        animloading.start();
    }

    public void onStopLoading() {
        loading.setVisibility(View.GONE);
        animloading.stop();
    }

    /**
     * Each AppendTitleBody variant clears topll, inflates its own header layout and rebinds
     * ll_back. The rebinding is needed because the old listener went away with the removed views.
     * The variants differ only in layout, except that variant 4 also wires ll_home.
     */
    protected void AppendTitleBody1() {
        topll.removeAllViews();
        topll.setVisibility(View.VISIBLE);
        View _View = LayoutInflater.from(this).inflate(R.layout.app_base_top1, null);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        topll.addView(_View, _LayoutParams);
        // findViewById searches the whole window, so the new header must contain ll_back or this
        // call throws NullPointerException.
        findViewById(R.id.ll_back).setOnClickListener(new OnBackListener());
    }

    protected void AppendTitleBody2() {
        topll.removeAllViews();
        topll.setVisibility(View.VISIBLE);
        View _View = LayoutInflater.from(this).inflate(R.layout.app_base_top2, null);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        topll.addView(_View, _LayoutParams);
        findViewById(R.id.ll_back).setOnClickListener(new OnBackListener());
    }

    protected void AppendTitleBody3() {
        topll.removeAllViews();
        topll.setVisibility(View.VISIBLE);
        View _View = LayoutInflater.from(this).inflate(R.layout.app_base_top3, null);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        topll.addView(_View, _LayoutParams);
        findViewById(R.id.ll_back).setOnClickListener(new OnBackListener());
    }

    protected void AppendTitleBody4() {
        topll.removeAllViews();
        topll.setVisibility(View.VISIBLE);
        View _View = LayoutInflater.from(this).inflate(R.layout.app_base_top4, null);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        topll.addView(_View, _LayoutParams);
        findViewById(R.id.ll_back).setOnClickListener(new OnBackListener());
        // Only this variant wires a home button. It hands the activity to ContextUtil.exit rather
        // than running OnBackListener.
        findViewById(R.id.ll_home).setOnClickListener(new OnHomeListener());
    }

    protected void AppendTitleBody5() {
        topll.removeAllViews();
        topll.setVisibility(View.VISIBLE);
        View _View = LayoutInflater.from(this).inflate(R.layout.app_base_top5, null);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        topll.addView(_View, _LayoutParams);
        findViewById(R.id.ll_back).setOnClickListener(new OnBackListener());
    }

    protected void AppendTitleBody6() {
        topll.removeAllViews();
        topll.setVisibility(View.VISIBLE);
        View _View = LayoutInflater.from(this).inflate(R.layout.app_base_top6, null);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        topll.addView(_View, _LayoutParams);
        findViewById(R.id.ll_back).setOnClickListener(new OnBackListener());
    }

    protected void AppendTitleBody7() {
        topll.removeAllViews();
        topll.setVisibility(View.VISIBLE);
        View _View = LayoutInflater.from(this).inflate(R.layout.app_base_top7, null);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        topll.addView(_View, _LayoutParams);
        findViewById(R.id.ll_back).setOnClickListener(new OnBackListener());
    }

    protected void HiddleTitleBody() {
        topll.setVisibility(View.GONE);
    }

    protected void ShowTitleBody() {
        topll.setVisibility(View.VISIBLE);
    }

    protected void hiddleSOFT_INPUT(boolean hiddle) {
        this.hiddle = hiddle;
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up tv_title in the current window. Call it after an AppendTitleBody variant whose
     * layout contains that id.
     */
    protected void SetTopBarTitle(String pText) {
        TextView _tvTitle = (TextView) findViewById(R.id.tv_title);
        _tvTitle.setText(pText);
    }

    protected void HideHeadBar() {
        topll.setVisibility(View.GONE);
    }

    protected void ShowHeadBar() {
        topll.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the back icon's space in the header. HideTitleMoreButton sets the same
     * iv_back view to GONE, which frees that space.
     */
    protected void HideTitleBackButton() {
        findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
    }

    protected void HideTitleMoreButton() {
        findViewById(R.id.iv_back).setVisibility(View.GONE);
    }

    protected void ShowTitleMoreButton() {
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
    }

    /**
     * Adds rather than replaces, so each call appends another view to layMainBody and two calls
     * stack two layouts.
     */
    protected void AppendMainBody(int pResID) {
        LinearLayout _MainBodyll = (LinearLayout) findViewById(GetMainBodyLayoutID());
        _MainBodyll.setVisibility(View.VISIBLE);
        // Inflating with a null parent drops the layout attributes on the root of pResID, so the
        // fill-parent params below apply instead.
        View _View = LayoutInflater.from(this).inflate(pResID, null);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        _MainBodyll.addView(_View, _LayoutParams);
    }

    protected void AppendMainBody(View pView) {
        LinearLayout _MainBodyll = (LinearLayout) findViewById(GetMainBodyLayoutID());
        _MainBodyll.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        _MainBodyll.addView(pView, _LayoutParams);
    }

    protected void setUserScroll(boolean used) {
        isUserScroll = used;
    }

    private int GetMainBodyLayoutID() {
        return R.id.layMainBody;
    }

    /**
     * Back handler bound by every header variant. It sets RESULT_CANCELED with the launching
     * intent as data, then finishes.
     */
    private class OnBackListener implements View.OnClickListener {
        public void onClick(View view) {
            ActivityFrame.this.setResult(RESULT_CANCELED, intent);
            ActivityFrame.this.finish();
        }
    }

    private class OnHomeListener implements View.OnClickListener {
        public void onClick(View view) {
            ContextUtil.exit(ActivityFrame.this);
        }
    }

    private class onFailedClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (callBack != null) {
                callBack.setOnClick();
            }
        }
    }
}
