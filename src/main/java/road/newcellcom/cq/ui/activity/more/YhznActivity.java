/*
 * Shows the user guide page in a WebView with JavaScript and zoom enabled. It keeps link
 * navigation inside the view and records the current URL in nowurl, so Back can step through the
 * page history until the index page is showing.
 */
package road.newcellcom.cq.ui.activity.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;

public class YhznActivity extends ActivityFrame {
	
	private LinearLayout ll_back;
	private ImageView iv_back;
	private TextView tv_title;
	WebView web;
	private ProgressBar loading = null;
	String nowurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_yhzn);
		initView();
		initListener();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("用户指南");
		loading = (ProgressBar) findViewById(R.id.loading);
		web = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = web.getSettings();// 获得webview的设置对象
		webSettings.setJavaScriptEnabled(true);// 设置支持js
		webSettings.setSupportZoom(true);// 设置支持变大变小的
		webSettings.setBuiltInZoomControls(true);// 支持缩放
		// Without this client, tapped links would leave the view; WebPageClient loads them here
		// and updates nowurl.
		web.setWebViewClient(new WebPageClient());// 捕获请求
		web.loadUrl("http://203.0.113.10/RoadViewServer_CQ/wap/20130220/index.html");// 加载默认页

		nowurl = "http://203.0.113.10/RoadViewServer_CQ/wap/20130220/index.html;";
		// Pages that declare no charset are decoded as GBK.
		web.getSettings().setDefaultTextEncodingName("GBK"); // 设置字符编码
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The window progress range is 0 to 10000, so the 0 to 100 value is scaled; 45%
				// becomes 4500.
				YhznActivity.this.getWindow().setFeatureInt(
						Window.FEATURE_PROGRESS, newProgress * 100);// 设置加载进度
				super.onProgressChanged(view, newProgress);
				// The inline bar is hidden once progress reaches 99, and it is shown again with
				// the new value on any lower report.
				if (newProgress >= 99) {
					loading.setVisibility(View.GONE);
				} else {
					loading.setVisibility(View.VISIBLE);
					loading.setProgress(newProgress);
				}

			}

			public void onReceivedTitle(WebView view, String title) {
				YhznActivity.this.setTitle(title);// 设置标题
				super.onReceivedTitle(view, title);
			}
		});

	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only on the first press (no key repeat), when history exists and
		// nowurl does not end in index.html; otherwise the default handling closes the activity.
		if (web.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && notIndex(nowurl)) {
			WebBackForwardList history = web.copyBackForwardList();
			web.goBack();
			// goBack loads later, so nowurl is taken from the history entry before the current one:
			// the next Back press checks the page now in front.
			nowurl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean notIndex(String url) {
		// Only the suffix is checked, so a URL with a query or anchor after index.html counts as
		// not the index.
		return !url.endsWith("index.html");
	}

	// 如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象。
	private class WebPageClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true after loading the URL in this view stops the WebView from handling
			// the same navigation itself.
			view.loadUrl(url);
			nowurl = url;

			return true;
		}

	}
}
