/*
 * Hosts the more tab's fragment layout, builds the managed dialog with id 18, and declines the
 * back key so the enclosing screen handles it.
 */
package road.newcellcom.cq.ui.activity.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import road.newcellcom.cq.ui.R;

/**
 * The 更多 tab of MainActivity: the host layout holds MoreFragment. Dialog 18 is the network
 * bulletin board that MoreFragment opens instead of YhznActivity when the user guide is external.
 */
public class MoreFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_more_host);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Other ids get the default, which creates nothing. Android keeps a managed dialog after
		// first creating it, so this page is built and loaded only once per activity.
		if (id != 18) {
			return super.onCreateDialog(id);
		}
		// 网络公告板: 在对话框里显示用户指南页面, 链接也在其中打开
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl("http://203.0.113.10/RoadViewServer_CQ/wap/20130220/index.html");
		// The close button has no listener, so it only dismisses the dialog.
		return new AlertDialog.Builder(this).setTitle("用户指南").setView(web)
				.setPositiveButton("关闭", null).create();
	}

	// 返回键交给MainActivity处理，其余按键按默认处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK returns false before super is reached, so back never finishes this activity.
		return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
	}
}
