/*
 * Chooses where an update package is stored and starts its download as the download_apk flow
 * through SceLoad, passing the URL, the target and the resume flag as request parameters.
 */
package road.newcellcom.cq.ui.activity.bus;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;

/**
 * 新版本安装包下载: 存放目录, 以及下载流程 download_apk (进度经 onLoading 回报)。
 */
public class DownLoadManager {

	/** 安装包存放目录(以"/"结尾); 没有可写的外部存储时返回"" */
	public String createApkTarget(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir gives null without mounted external storage. The directory must
		// exist or be creatable, and be writable, otherwise callers get the empty string.
		if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
			return "";
		}
		return dir.getAbsolutePath() + "/";
	}

	/** 把url下载到文件target; isResume为true时续传已有的部分 */
	public void downLoadApk(Context context, String url, String target, boolean isResume,
			SceLoadCallBack callBack) {
		AppParams params = new AppParams();
		params.put("flowid", "download_apk");
		params.put("urlpath", url);
		params.put("target", target);
		// The flag travels as the text 'true' or 'false', not as a Boolean.
		params.put("isResume", String.valueOf(isResume));
		// doWork returns at once; the flow runs on SceLoad's worker, and the outcome arrives
		// through callBack.
		SceLoad.getInstances().doWork(context, params, callBack);
	}
}
