/*
 * Sends every message at debug level under the single tag road, so filtering logcat by that tag
 * shows all of the app's logs.
 */
package road.newcellcom.cq.ui.util;

import android.util.Log;

/**
 * 调试日志
 */
public class LogMgr {
	private static final String TAG = "road";

	public static void showLog(String msg) {
		Log.d(TAG, msg);
	}
}
