/*
 * Shows the web page whose address arrives in the launching Intent under "url" in a WebView, with
 * a progress bar and a top bar title. onCreate builds the frame layout, finds the views, sets up
 * the WebView and its clients, then loads the address. After each page finishes, a script passes
 * the page's html back through window.prompt('html_obj', ...). The chrome client catches that
 * prompt and stores the text in content, and one second later a Handler task parses a title from
 * it for the top bar.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;

public class MainPicLinkActivity extends ActivityFrame {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody1();
		AppendMainBody(R.layout.roadview_homepage_piclink);
		SetTopBarTitle(getResources().getString(
				R.string.roadview_gg));
		InitView();
		// Must follow InitView, since it uses webView and loading, which stay null until found
		// there.
		InitData();
		InitListener();
	}

	private void InitListener() {
		
	}

	@SuppressLint("JavascriptInterface")
	private void InitData() {
		Intent intent=getIntent();
		String url=intent.getStringExtra("url");
		
		
		//设置WebView可调用JS脚本
		webView.getSettings().setJavaScriptEnabled(true);
		//js通过prompt('html_obj', 内容)把数据传回，由WebChromeClient的onJsPrompt交给getJavaScriptLocalObj处理.
		//设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.setWebViewClient(new WebPageClient());
		//根据自定义的WebViewClient类中的shouldOverrideUrlLoading方法，来控制如何显示连接打开的网页
		
		webView.getSettings().setDefaultTextEncodingName("GBK");
		//设置网页的默认编码
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			
			/**            
			 * 当webView在完全加载时，隐藏加载进度条，当加载未完成之前，显示页面加载进度           
			 */
			@SuppressWarnings("static-access")
			@Override
			public void onProgressChanged(WebView view, int newProgress) {  
				// newProgress runs 0 to 100, so multiplying by 100 maps it onto the window's 0 to
				// 10000 progress scale.
				getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
						newProgress * 100);
				super.onProgressChanged(view, newProgress);
				// At 99 or 100 the bar hides; at 50, for example, it stays visible and shows 50.
				if (newProgress >= 99) {
					loading.setVisibility(view.GONE);  
					//将加载进度条设置为隐藏
				} else {
					loading.setVisibility(view.VISIBLE);
					//设置显示加载进度条        
					loading.setProgress(newProgress);
					//设置进度         
				}  
			}  

			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitle(title);
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// Only prompts whose message is "html_obj" are consumed; confirm ends the prompt
				// without a dialog, and every other prompt gets the default handling.
				if ("html_obj".equals(message)) {
					new getJavaScriptLocalObj().showSource(defaultValue);
					result.confirm();
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		webView.loadUrl(url);
		nowurl = url;
	}


	private void InitView() {
		loading=(ProgressBar) findViewById(R.id.loading);
		webView=(WebView) findViewById(R.id.webView);
		
	}
	//js通信接口内部类
	final class getJavaScriptLocalObj {

		@SuppressWarnings("unused")
		public void showSource(String html) {
			content=html;
		}
	}
	/**
	 * 获取html的title
	 * 通过js把网页源码传给getJavaScriptLocalObj，1秒后从源码中解析title并显示在标题栏
	 */
	private void getHtmlTitle(WebView view ){
		String javascript = "javascript:window.prompt('html_obj', '<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
		view.loadUrl(javascript);
		// Parsing waits a fixed 1000 ms for the prompt to fill content; if content is still null,
		// the title is left unchanged.
		new Handler().postDelayed(new Runnable(){
			
			@Override
			public void run() {
				String httptitle = "";
				if (content != null)
				{
					int beginIndex;
					
					// For content "<head><title>Road</title>", the substring starts 7 characters
					// past "<title>" and ends at "</title>", giving "Road".
					if (content.indexOf("<title>") != -1){
						beginIndex = "<title>".length(); 
						httptitle = content.substring(content.indexOf("<title>")+beginIndex, content.indexOf("</title>"));
					}
					else if (content.contains("<card title=\"")){
						// The extra 1 skips the opening quote, so for <card title="News"> the text
						// is cut at the next quote, giving "News".
						beginIndex = "<card title=".length()+1;
						httptitle = content.substring(content.indexOf("<card title=")+beginIndex);
						httptitle = httptitle.substring(0, httptitle.indexOf("\""));
					}
					System.out.println("httptitle--------->"+httptitle);
					SetTopBarTitle(httptitle);
				}
			}				
		}, 1000);	
	}
	
	private class WebPageClient extends WebViewClient  {  
		/**           
		 * 链接跳转时在当前WebView中加载新页面，并记录当前url
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String redirectUrl) {
			// Returning true after loading here keeps followed links in this WebView and keeps
			// nowurl current.
			view.loadUrl(redirectUrl);
			nowurl = redirectUrl;
			return true;   
		}
		
		//页面加载完毕，调用该方法
		@Override
		public void onPageFinished(WebView view, String url) {
			getHtmlTitle(view);
			
			super.onPageFinished(view, url);
		}
		
	}

	private WebView webView;
	private ProgressBar loading=null;
	String content;//js通信接口内部类获取的网页源代码
	private String nowurl;
}
