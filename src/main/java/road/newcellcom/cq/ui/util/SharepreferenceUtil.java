/*
 * Reads and writes strings in a named private SharedPreferences file; saveData applies all pairs
 * in one editor and commits them together.
 */
package road.newcellcom.cq.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在SharedPreferences中的字符串
 */
public class SharepreferenceUtil {

	/** 没有该键时返回"" */
	public static String getDate(Context context, String key, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
	}

	/** 每行为{键, 值}; 值为null时删除该键(putString的约定) */
	public static void saveData(Context context, String[][] keyValues, String fileName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		for (String[] keyValue : keyValues) {
			editor.putString(keyValue[0], keyValue[1]);
		}
		// commit writes on the calling thread before returning, and its success flag is ignored,
		// so a failed write goes unnoticed.
		editor.commit();
	}
}
