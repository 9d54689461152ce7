/*
 * Shows the about layout in the ActivityFrame body, with the first element of
 * ContextUtil.getAppVersionName as the version text.
 */
package road.newcellcom.cq.ui.activity.more;

import android.os.Bundle;
import android.widget.TextView;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.util.ContextUtil;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends ActivityFrame {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendMainBody(R.layout.app_about);
		SetTopBarTitle("关于");
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// The array is indexed without a length check, so it must hold at least one element.
		tv_version.setText("版本:" + ContextUtil.getAppVersionName(this)[0]);
	}
}
