package road.newcellcom.cq.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TabHost;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppContext;
import norrira.com.cn.clientapp.data.AppParams;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import road.newcellcom.cq.ui.activity.more.RegisterDetailActivity;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;
import roadserver.RoadServer;

/**
 * The tests' one helper: the server replacement behind the JVM's HTTP proxy and the phone's IMSI.
 * Its nested shadows are the Robolectric host's fixes (robolectric.properties `shadows=`): Android's
 * own TabHost code runs, so MainActivity's tabs start their activities.
 */
public final class AppTestSupport {
	public static final String IMSI = "460001234567890";

	private AppTestSupport() {
	}

	/** Starts a server on 127.0.0.1, sends all HTTP through it and gives the phone {@link #IMSI}. */
	public static RoadServer startServer() throws IOException {
		RoadServer server = new RoadServer().start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		setImsi(IMSI);
		// the app's own flows (assets/flows.xml), even after a test that set others
		AppContext.getInstance().setFlowsetClass(null);
		return server;
	}

	/** The SIM's subscriber id; null or "" is a phone without a SIM card. */
	public static void setImsi(String imsi) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	/**
	 * Registers the phone on the server (a test's own call) and lets the app learn it its own way:
	 * 更多 > 注册 fetches the system data, whose isreg the app stores.
	 */
	public static void registerPhone(RoadServer server) {
		server.setRegistered(IMSI, true);
		Activity detail = Robolectric.buildActivity(RegisterDetailActivity.class,
				new Intent().putExtra("tag", "ydxyh")).setup().get();
		detail.findViewById(R.id.ll_ok).performClick();
		idleUntil(Duration.ZERO, () -> "Y".equals(SharepreferenceUtil.getDate(detail, "isreg", "road_contextxmlname")));
	}

	/**
	 * Idles the main looper, moving its clock by step each time, until done: flows run on SceLoad's
	 * background thread and answer on the main looper.
	 */
	public static void idleUntil(Duration step, BooleanSupplier done) {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(step);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until the flows queued so far (the screens' own) have answered on the main looper. */
	public static void idleFlows() {
		final boolean[] done = new boolean[1];
		AppParams p = new AppParams();
		p.put("flowid", "none");
		SceLoad.getInstances().doWork(RuntimeEnvironment.getApplication(), p, new SceLoadCallBack() {
			@Override
			public void onFlowError(Throwable t, Integer errorcode, String strMsg) {
				done[0] = true;
			}
		});
		idleUntil(Duration.ZERO, () -> done[0]);
		shadowOf(getMainLooper()).idle();
	}

	// Screens as a user works them: taps, the screens they start, popups, rows, toasts and texts.

	public static void toast(String text) {
		idleUntil(Duration.ZERO, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** A finger's press and release: the start screens act on touch, after a short delay. */
	public static Intent tap(Activity from, int id) {
		View v = from.findViewById(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		int toasts = ShadowToast.shownToastCount();
		idleUntil(Duration.ofMillis(100),
				() -> shadowOf(from).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The screen a flow's answer starts. */
	public static Intent next(Activity from) {
		idleUntil(Duration.ZERO, () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	public static Activity open(Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen, new Intent()).setup().get();
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static PopupWindow popupShowing() {
		idleUntil(Duration.ZERO, () -> latestPopup() != null && latestPopup().isShowing());
		return latestPopup();
	}

	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static View row(ListView list, int i) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		idleUntil(Duration.ofMillis(20), () -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	public static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	public static void text(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static void text(View parent, int id, String s) {
		((TextView) parent.findViewById(id)).setText(s);
	}

	/** Replaces Robolectric's TabHost shadow, which only records tabs, with Android's code. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Android's decodeStream answers null for no stream (a first start has no cached splash) and for data it
	 * cannot read (a splash still being written); Robolectric's throws.
	 */
	@Implements(BitmapFactory.class)
	public static class NullStreamBitmapFactory extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeStream(InputStream is) {
			try {
				return is == null ? null : ShadowBitmapFactory.decodeStream(is);
			} catch (RuntimeException unreadable) {
				return null;
			}
		}
	}

	/** Its real code dereferences a system context that Robolectric does not have. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
