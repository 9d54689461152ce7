/*
 * Static helpers for the UI: unit and screen sizes, MD5 through the afinal class, IMSI and version
 * lookups, cache paths and file creation, code-to-text lookups, a share dialog and a return to
 * MainActivity. The methods keep no state and can be called in any order; showDialog is the only
 * one that reads stored data, the download URL from the road_contextxmlname preferences file.
 */
package road.newcellcom.cq.ui.util;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import norrira.com.cn.clientapp.afinal.util.MD5;
import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.MainActivity;
import road.newcellcom.cq.ui.activity.bus.DataDictionary;
import road.newcellcom.cq.ui.bean.ShareInfo;

/**
 * 常用工具: 屏幕尺寸、签名、IMSI、版本号、缓存目录、代码转文字、推荐给好友、回到主界面
 */
public class ContextUtil {

	/**
	 * Adds 0.5 before truncating so positive values round to nearest; for example 11 dp at density
	 * 1.5 gives 16.5 + 0.5 = 17.0, so 17 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeith(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Fills a fresh DisplayMetrics from the activity window's default display on every call.
	 */
	public static DisplayMetrics getscreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** 小写十六进制的MD5 */
	public static String encodeMD5(String str) {
		return MD5.compile(str);
	}

	/** 本机的IMSI; 无SIM卡或无权限时为null */
	public static String getImsi(Context context) {
		// Catches every Exception, not only a missing permission, so any failure in the lookup
		// becomes null.
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/** {versionName, versionCode} */
	public static String[] getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return new String[] { info.versionName, String.valueOf(info.versionCode) };
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package isn't found, both entries fall back to "0", so callers
			// always get a two-element array.
			return new String[] { "0", "0" };
		}
	}

	/** 缓存目录下的子目录(可能尚未建立); 有外部存储时用外部的 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		// The external cache dir is null when external storage is unavailable, so the chosen base
		// can change between calls as storage is mounted or removed.
		File dir = context.getExternalCacheDir();
		return new File(dir != null ? dir : context.getCacheDir(), uniqueName);
	}

	/** 建立文件(isFile为false时建立目录), 连同上级目录 */
	public static void createFile(String path, boolean isFile) throws IOException {
		File file = new File(path);
		// The mkdirs result is ignored; a failure shows up only when the directory is later used.
		if (!isFile) {
			file.mkdirs();
			return;
		}
		// A bare file name has no parent, so the parent step is skipped.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Returns false without throwing when the file already exists, so repeat calls are
		// harmless; it throws IOException if the parent directory still doesn't exist.
		file.createNewFile();
	}

	/** table每行为{键, 文字}; 没有该键时返回键本身 */
	public static String getDisplayStringFromStringKey(String[][] table, String key) {
		// Scans in table order and the first match wins, so a later duplicate key is never
		// reached; a null key matches nothing and comes back as null.
		for (String[] row : table) {
			if (row[0].equals(key)) {
				return row[1];
			}
		}
		return key;
	}

	/** 车牌种类代码转名称 */
	public static String getCarName(String carType) {
		return DataDictionary.getValueByKey(carType);
	}

	/**
	 * True if any single character lies in the basic CJK range, so "A1重" is true and "AB12" false;
	 * a null str throws.
	 */
	public static boolean isContainChinese(String str) {
		return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	/** 违章处理结果: 1已处理, 其它未处理 */
	public static String getWFCL(String cljg) {
		// The constant comes first, so null or any value other than "1" yields the untreated text
		// instead of throwing.
		return "1".equals(cljg) ? "已处理" : "未处理";
	}

	/** 交款标记: 1已交款, 其它未交款 */
	public static String getJKBJ(String jkbj) {
		// Like getWFCL: null or anything but "1" gives the unpaid text.
		return "1".equals(jkbj) ? "已交款" : "未交款";
	}

	/** 推荐给好友: 选择短信、微信或易信, 把推荐文字和下载地址交给它发送 */
	public static void showDialog(final Context context, final List<ShareInfo> shareInfos) {
		// When no download URL is saved, getDate returns "" and the message is the share text
		// alone.
		final String text = context.getString(R.string.util_share_text)
				+ SharepreferenceUtil.getDate(context, "downloadurl", "road_contextxmlname");
		// Icon size is 32 dp in pixels, worked out once and reused for every row.
		final int size = dip2px(context, 32);
		ArrayAdapter<ShareInfo> adapter = new ArrayAdapter<ShareInfo>(context,
				android.R.layout.select_dialog_item, android.R.id.text1, shareInfos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast holds because text1 in select_dialog_item is a TextView; setBounds is
				// needed since setCompoundDrawables uses the drawable's current bounds, unlike the
				// WithIntrinsicBounds variant.
				TextView view = (TextView) super.getView(position, convertView, parent);
				Drawable icon = getItem(position).getIcon();
				icon.setBounds(0, 0, size, size);
				view.setCompoundDrawables(icon, null, null, null);
				// Set explicitly, because ArrayAdapter would otherwise show ShareInfo.toString().
				view.setText(getItem(position).getName());
				return view;
			}
		};
		new AlertDialog.Builder(context).setTitle(R.string.util_share_title)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the clicked row index, valid for shareInfos because the adapter
						// was built on the same list.
						String name = shareInfos.get(which).getName();
						Intent intent;
						// The two named messaging entries get a plain-text ACTION_SEND limited to
						// that app's package; any other name opens an SMS composer through smsto:
						// with the text in sms_body.
						if ("微信".equals(name) || "易信".equals(name)) {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.setPackage("微信".equals(name) ? "com.tencent.mm" : "im.yixin");
							intent.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
							intent.putExtra("sms_body", text);
						}
						context.startActivity(intent);
					}
				}).show();
	}

	/** 回到主界面, 关闭其上的各界面 */
	public static void exit(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		// CLEAR_TOP closes the activities above an existing MainActivity, and SINGLE_TOP hands the
		// intent to that instance through onNewIntent instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		// Also finishes the calling activity, covering the case where it isn't stacked above
		// MainActivity.
		activity.finish();
	}
}
