// Stand-in for the statistics SDK's StatService (not rebuilt): the app's page and event reports go nowhere.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}

	/**
	 * Ignored here; the SDK itself uses it to split sessions.
	 */
	public static void setSessionTimeOut(int seconds) {
	}

	public static void setDebugOn(boolean debug) {
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}
}
