/*
 * Shows the first-run guide layout and, once the start button is tapped, reports success to the
 * calling activity and closes itself.
 */
package road.newcellcom.cq.ui.activity.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import road.newcellcom.cq.ui.R;

/**
 * First-run guide, started by WelcomeActivity for result 1234. 开始 returns RESULT_OK, which lets
 * the start-up go on; leaving by Back returns RESULT_CANCELED.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setResult must come before finish, because the result is handed back as the
				// activity finishes.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
