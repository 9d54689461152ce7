/*
 * Gives every caller one FinalDb over road.db. It is rebuilt only when the application context is
 * a different object from the one it was built with. Only the application context is kept, so no
 * Activity is held.
 */
package norrira.com.cn.clientapp.db;

import android.content.Context;

import net.tsz.afinal.FinalDb;

/**
 * DbHelp 同一应用共用一个数据库road.db
 */
public class DbHelp {
	public static final String DB_NAME = "road.db";
	private static FinalDb finalDb = null;
	private static Context application = null;

	public synchronized static FinalDb getInstance(Context context) {
		if (finalDb == null || application != context.getApplicationContext()) {
			application = context.getApplicationContext();
			finalDb = FinalDb.create(application, DB_NAME);
		}
		return finalDb;
	}
}
