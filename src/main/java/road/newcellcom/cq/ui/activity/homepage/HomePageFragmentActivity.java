/*
 * Hosts the home tab's fragment layout and declines the back key, so the enclosing screen handles
 * it.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import road.newcellcom.cq.ui.R;

/**
 * The 首页 tab of MainActivity: the host layout holds the tab's fragment.
 */
public class HomePageFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_homepage_host);
	}

	// 返回键交给MainActivity处理，其余按键按默认处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For BACK this returns false without calling super, so the default finish never runs
		// here; every other key keeps its normal handling.
		return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
	}
}
