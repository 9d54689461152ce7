/*
 * Shows the server's news page in a WebView inside the ActivityFrame body, with a progress bar
 * that tracks page loading.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.net.FlowConsts;

/**
 * 交通新闻: the server's news page in a WebView; links open in it too.
 */
public class JtxwActivity extends ActivityFrame {
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendMainBody(R.layout.roadview_homepage_piclink);
		SetTopBarTitle("交通新闻");
		loading = (ProgressBar) findViewById(R.id.loading);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, navigation stays inside this WebView instead of going to an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides once progress reaches 99 and shows again when a later load reports
				// less.
				loading.setVisibility(newProgress >= 99 ? View.GONE : View.VISIBLE);
				loading.setProgress(newProgress);
			}
		});
		// The address is FlowConsts.SERVER_IP with the news path appended, so it follows whatever
		// server that constant names.
		webView.loadUrl(FlowConsts.SERVER_IP + "/wap/news.html");
	}
}
