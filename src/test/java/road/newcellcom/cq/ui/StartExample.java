/*
 * Drives the app's first launch as a new, unregistered user meets it, against a RoadServer started
 * for the run, and prints what the screens show instead of asserting. The welcome screen starts
 * the guide. The guide's result is handed back to the welcome screen, which then shows its
 * agreement dialog. Declining it lets the welcome screen start the main screen, whose title, tab
 * labels and weather are printed once the weather text has arrived from the server.
 */
package road.newcellcom.cq.ui;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import road.newcellcom.cq.ui.activity.MainActivity;
import road.newcellcom.cq.ui.activity.welcome.GuideActivity;
import road.newcellcom.cq.ui.activity.welcome.WelcomeActivity;
import roadserver.RoadServer;

/**
 * The README's start example (not a test: surefire's default run leaves it out): the app started as a new,
 * unregistered user starts it, against the server's replacement, printing what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		RoadServer server = AppTestSupport.startServer(); // proxy to the server, IMSI on the phone
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen starts the guide on its own; the intent it fired is captured so the
		// guide can be built from it and its result routed back to the same request.
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		Activity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.btn_start).performClick(); // 开始
		// The two activities are built separately, so the guide's result code reaches the welcome
		// screen only through this call; no result data is passed, so only the code counts.
		shadowOf(welcome).receiveResult(guide, shadowOf(g).getResultCode(), null);

		// The agreement dialog appears after the result is handled, so the wait lasts until one
		// exists and the next line never reads null.
		AppTestSupport.idleUntil(Duration.ofMillis(100), () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("\n== start dialog: " + shadowOf(agreement).getTitle() + ", answered "
				+ agreement.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Declining is the answer this example takes; idling afterwards runs what the click
		// posted, including the start of the main screen read below.
		agreement.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();

		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity())
				.setup().get();
		TextView weather = (TextView) main.findViewById(R.id.weathertv);
		TextView temperature = (TextView) main.findViewById(R.id.tempturetv);
		// The weather text is filled only after the server answers, so printing waits until it is
		// non-empty.
		AppTestSupport.idleUntil(Duration.ZERO, () -> weather.getText().length() > 0);
		StringBuilder tabs = new StringBuilder();
		TabWidget widget = (TabWidget) main.findViewById(android.R.id.tabs);
		for (int i = 0; i < widget.getTabCount(); i++) {
			// Labels are joined with " | ", with no separator before the first; tabs A, B and C
			// give "A | B | C".
			tabs.append(i == 0 ? "" : " | ").append(((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tab_label)).getText());
		}
		System.out.println("== " + main.getClass().getSimpleName());
		System.out.println("title:   " + ((TextView) main.findViewById(R.id.tvTopTitle)).getText());
		System.out.println("tabs:    " + tabs);
		System.out.println("weather: " + weather.getText() + " " + temperature.getText() + "\n");
		server.stop();
	}
}
