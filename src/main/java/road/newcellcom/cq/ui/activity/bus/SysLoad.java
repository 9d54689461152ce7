/*
 * Collects the app's server requests: each method fills a parameter map with a flow id and URL and
 * passes it to a shared loader, whose callback receives the parsed result. Signed requests carry
 * an icpname, a Unix timestamp in seconds and an MD5 authstring over both plus a shared key, so
 * the server can check freshness. importData replaces the local road database with a copy bundled
 * in the assets. getNewVideoData syncs videos and areas from a time stored in preferences, writes
 * the changes into the FinalDb tables, and then recounts the videos in each area.
 */
package road.newcellcom.cq.ui.activity.bus;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;

import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxHttp;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxParams;
import norrira.com.cn.clientapp.afinal.net.NorriRaAjaxResult;
import norrira.com.cn.clientapp.afinal.net.base.NorriRaHttpInterface;
import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.db.DbHelp;
import norrira.com.cn.clientapp.net.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.bean.AreaInfo;
import road.newcellcom.cq.ui.bean.VideoInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;

/**
 * @category 系统资源加载基类
 * @todo 资源加载基类:主要是针对从网络获取数据后,对数据执行操作后的业务流程
 */
public class SysLoad {
	
	/**
	 * Formats a value for a where clause: text that parses as a long is inlined bare, anything
	 * else is quoted and escaped. For example 42 gives 42, a'b gives 'a''b', and null becomes the
	 * quoted text 'null'.
	 */
	private static String sqlValue(Object value) {
		String text = String.valueOf(value);
		try {
			Long.parseLong(text);
			return text;
		} catch (NumberFormatException e) {
			return DatabaseUtils.sqlEscapeString(text);
		}
	}
	

	/**
	 * @category 获取系统参数
	 */
	public void getsysparam_new (Context context,NorriRaHttpInterface.NetCallBack<NorriRaAjaxResult> netcallback){
		// The timestamp is in seconds, and the same value goes into both the hash and the
		// timestamp field. A timestamp of 1000 signs the text gtmobile1000 followed by the key, so
		// the two fields must match for the server to accept the request.
		long timestamp = System.currentTimeMillis()/1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY); 
		NorriRaAjaxParams params=new NorriRaAjaxParams();
		params.put("icpname", "gtmobile");
		params.put("timestamp", timestamp+"");
		params.put("authstring", authstring);
		// Unlike the SceLoad-based methods, this posts straight through HttpHelper and hands the
		// raw result to the caller's callback.
		HttpHelper.getInstances(context).send(FlowConsts.uRL_GET_SYSTEM_DATA_New, params,NorriRaAjaxHttp.HttpWayMode.POST, netcallback);
	}
	
	/**
	 * Same signed POST as getsysparam_new, differing only in the target URL; getsysparam_Other
	 * below differs in the same way.
	 */
	public void getsysparam (Context context,NorriRaHttpInterface.NetCallBack<NorriRaAjaxResult> netcallback){
		long timestamp = System.currentTimeMillis()/1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY); 
		NorriRaAjaxParams params=new NorriRaAjaxParams();
		params.put("icpname", "gtmobile");
		params.put("timestamp", timestamp+"");
		params.put("authstring", authstring);
		HttpHelper.getInstances(context).send(FlowConsts.URL_GET_SYSTEM_DATA, params,NorriRaAjaxHttp.HttpWayMode.POST, netcallback);
	}
	public void getsysparam_Other (Context context,NorriRaHttpInterface.NetCallBack<NorriRaAjaxResult> netcallback){
		long timestamp = System.currentTimeMillis()/1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY); 
		NorriRaAjaxParams params=new NorriRaAjaxParams();
		params.put("icpname", "gtmobile");
		params.put("timestamp", timestamp+"");
		params.put("authstring", authstring);
		HttpHelper.getInstances(context).send(FlowConsts.URL_GET_SYSTEM_DATA_Other, params,NorriRaAjaxHttp.HttpWayMode.POST, netcallback);
	}
	/**
	 * @category 获取天气
	 */
	public void getWeather(Context context, String cityName, View view,SceLoadCallBack sceLoadCallBack){
		// Sends no signature; the View is placed in the parameter map so the weather flow can use
		// it.
		AppParams param = new AppParams();
		param.put("flowid", "getweather");
		param.put("urlpath", FlowConsts.BASE_URL);
		param.put("cityName", cityName);
		param.put("view", view);
		SceLoad.getInstances().doWork(context, param,sceLoadCallBack);
	}
	/**
	 * @category 获取首页广告图片
	 */
	public void getMainGuangGao(Context context, SceLoadCallBack sceLoadCallBack){
		long timestamp = System.currentTimeMillis()/1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY); 
		AppParams param = new AppParams();
		param.put("flowid", "getimg");
		param.put("icpname", "gtmobile");
		param.put("timestamp", timestamp+"");
		param.put("authstring", authstring);
		param.put("urlpath", FlowConsts.roadview_getimg);
		SceLoad.getInstances().doWork(context, param,sceLoadCallBack);
	}
	/**
	 * @category 获取公告
	 */
	public void getPlacard(Context context, SceLoadCallBack sceLoadCallBack){
		long timestamp = System.currentTimeMillis()/1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY); 
		AppParams param = new AppParams();
		param.put("icpname", "gtmobile");
		param.put("timestamp", timestamp+"");
		param.put("authstring", authstring);
		param.put("flowid", "getplacard");
		param.put("urlpath", FlowConsts.roadview_get_placard);
		SceLoad.getInstances().doWork(context, param,sceLoadCallBack);
	}
	/**
	 * @category 获取开放版本
	 */
	public void getOpenVersion(Context context, SceLoadCallBack sceLoadCallBack){
		long timestamp = System.currentTimeMillis()/1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY); 
		AppParams param = new AppParams();
		param.put("icpname", "gtmobile");
		param.put("timestamp", timestamp+"");
		param.put("authstring", authstring);
		param.put("flowid", "userversion");
		param.put("urlpath", FlowConsts.roadview_get_openversion);
		SceLoad.getInstances().doWork(context, param,sceLoadCallBack);
	}
	/**
	 * @category 同步获取注册控制
	 */
	public void getIsReg(Context context, SceLoadCallBack sceLoadCallBack){
		long timestamp = System.currentTimeMillis()/1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY); 
		AppParams param = new AppParams();
		param.put("icpname", "gtmobile");
		param.put("timestamp", timestamp+"");
		param.put("authstring", authstring);
		param.put("flowid", "get_reg_control");
		param.put("urlpath", FlowConsts.get_reg);
		// The only method here that calls doWorkSync rather than doWork, so the loader's
		// synchronous path handles the registration-control request.
		SceLoad.getInstances().doWorkSync(context, param,sceLoadCallBack);
	}
	/**
	 * @category 获取升级
	 * @param context 
	 */
	public void getUpgrade(Context context, SceLoadCallBack sceLoadCallBack){
		// Unsigned request: only the flow id and URL are sent.
		AppParams param = new AppParams();
		param.put("flowid", "upgrade");
		param.put("urlpath", FlowConsts.roadview_get_upgrade);
		SceLoad.getInstances().doWork(context, param,sceLoadCallBack);
	}
	/**
	 * @category 获取开机广告
	 * @param context 
	 */
	public void getStartAdv(Context context, SceLoadCallBack sceLoadCallBack){
		String ver = SharepreferenceUtil.getDate(context, "ver", "road_contextxmlname");
		// Makes sure the splash cache directory exists before its path is handed to the flow as
		// the target file.
		File file = ContextUtil.getDiskCacheDir(context, "splash");
		if (!file.exists())
		{
			file.mkdirs();
		}
		// A missing or empty stored version falls back to "0". "".equals is null-safe, so a null
		// ver still reaches the second check.
		if("".equals(ver)||ver==null){
			ver = "0";
		}
		String roadviewsplashpath = file.getAbsolutePath();
		File splashFile = new File(roadviewsplashpath, "roadviewsplash.png");
		AppParams param = new AppParams();
		param.put("flowid", "get_startadv");
		param.put("urlpath", FlowConsts.roadview_get_startadv);
		param.put("ver", ver);
		// Passes the absolute path of roadviewsplash.png in the splash cache so the flow knows
		// where the image belongs.
		param.put("file", splashFile.getAbsolutePath());
		SceLoad.getInstances().doWork(context, param,sceLoadCallBack);
	}
	/**
	 * @category 获取广告
	 * @param context 
	 * @param type 
	 */
	public void getGG(Context context, String type){
		// Ensures the guanggao cache directory exists, then starts get_guanggao with the type
		// forwarded unchanged.
		File file = ContextUtil.getDiskCacheDir(context, "guanggao");
		if (!file.exists())
		{
			file.mkdirs();
		}
		AppParams param = new AppParams();
		param.put("flowid", "get_guanggao");
		param.put("urlpath", FlowConsts.roadview_get_bill);
		param.put("type", type);
		SceLoad.getInstances().doWork(context, param,new SceLoadCallBack(){
		
			@Override
			public void onSuccess(AppRequest request) {
			super.onSuccess(request);
			ArrayList<?> result = (ArrayList<?>)request.getAttr("dealresult");
		}});
	}
	/**
	 * @category 获取景观图片
	 * @param context 
	 * @param type 手机类型
	 */
	public void getLandScapePic(Context context, String type){
		// Ensures the landscape cache directory exists; the phone type goes out under the key
		// shoujitype.
		File file = ContextUtil.getDiskCacheDir(context, "landscape");
		if (!file.exists())
		{
			file.mkdirs();
		}
		AppParams param = new AppParams();
		param.put("flowid", "get_landscape");
		param.put("urlpath", FlowConsts.get_landScape_pic);
		param.put("shoujitype", type);
		SceLoad.getInstances().doWork(context, param,new SceLoadCallBack(){
		
			@Override
			public void onSuccess(AppRequest request) {
			super.onSuccess(request);
			ArrayList<?> result = (ArrayList<?>)request.getAttr("dealresult");
		}});
	}
	/**
	 * Overwrites road.db in the app's database directory with a copy from the assets, creating the
	 * directory if it is missing.
	 */
	public void importData(Context context, String searchtype){
		String DB_PATH = context.getDatabasePath(DbHelp.DB_NAME).getParent() + "/";
		String DB_NAME = "road.db";
		File dbDir = new File(DB_PATH);
		if (!dbDir.exists()) {
			dbDir.mkdir();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			// Only "all", in any case, selects the allroad copy; any other value, including null,
			// selects partroad.
			if("all".equalsIgnoreCase(searchtype)){
				is = context.getApplicationContext().getAssets().open("allroad/"+DB_NAME);
			}else{
				is = context.getApplicationContext().getAssets().open("partroad/"+DB_NAME);
			}
			// 已打开的库先关闭, 替换文件后下次使用时重新打开
			DbHelp.getInstance(context).close();
			// FileOutputStream truncates any existing road.db, so the old contents are replaced
			// rather than appended to.
			os = new FileOutputStream(DB_PATH + DB_NAME);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// closed on failure too
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public void getNewVideoData(Context context){
		String is_import = SharepreferenceUtil.getDate(context, "is_import", "road_contextxmlname");
		// If no import has been recorded (preference empty or "N"), the stored sync time is
		// cleared so the request falls back to the import baseline below.
		if(TextUtils.isEmpty(is_import)||"N".equalsIgnoreCase(is_import)){
			SharepreferenceUtil.saveData(context, new String[][] { { "video_time", "" } },"road_contextxmlname");
		}
		String video_time = SharepreferenceUtil.getDate(context, "video_time", "road_contextxmlname");
		// The baseline is rewritten on every call and used only when video_time is empty, so an
		// earlier successful sync always takes priority.
		SharepreferenceUtil.saveData(context, new String[][] { { "import_video_time","2014-10-20 14:37:47.226" } },"road_contextxmlname");
		if(TextUtils.isEmpty(video_time)){
			video_time = SharepreferenceUtil.getDate(context, "import_video_time", "road_contextxmlname");
		}
		AppParams param = new AppParams();
		long timestamp = System.currentTimeMillis()/1000;
		String authstring = ContextUtil.encodeMD5("gtmobile"+timestamp+FlowConsts.MD5_KEY); 
		param.put("icpname", "gtmobile");
		param.put("timestamp", timestamp+"");
		param.put("authstring", authstring);
		param.put("flowid", "get_sysdatas_video");
		param.put("urlpath", FlowConsts.roadview_get_sysdatas_video);
		param.put("videotime", video_time);
		SceLoad.getInstances().doWork(context, param,new SceLoadCallBack(){
		
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(AppRequest request) {
			super.onSuccess(request);
			// dealresult holds the area list and dealresult1 the video list; either may be null
			// and is then skipped.
			ArrayList<AreaInfo> areaInfos = (ArrayList<AreaInfo>)request.getAttr("dealresult");
			ArrayList<VideoInfo> videoInfos = (ArrayList<VideoInfo>)request.getAttr("dealresult1");
			// The systime of the first returned video becomes the next sync point; an empty or
			// null list leaves video_time unchanged, so the next call repeats the same window.
			if(videoInfos!=null&&videoInfos.size()>0){
				SharepreferenceUtil.saveData(context, new String[][] { { "video_time", videoInfos.get(0).getSystime() } },"road_contextxmlname");
			}
			FinalDb finalDb = DbHelp.getInstance(context);
			if(videoInfos!=null){
				for (int i = 0; i < videoInfos.size(); i++) {
					// Looks up an existing row by vid, formatted through sqlValue, to choose
					// between update and insert.
					List<VideoInfo> videofindlist = finalDb.findAllByWhere(VideoInfo.class, " vid="+sqlValue(videoInfos.get(i).getVid()));
					// ifonline "1" and "0" both upsert the row by vid, "3" deletes it, and any
					// other value leaves the table unchanged.
					if("1".equalsIgnoreCase(videoInfos.get(i).getIfonline())){
						if(videofindlist!=null&&videofindlist.size()>0){
							finalDb.update(videoInfos.get(i), " vid="+sqlValue(videoInfos.get(i).getVid()));
						}else{
							finalDb.save(videoInfos.get(i));
						}
					}else if("0".equalsIgnoreCase(videoInfos.get(i).getIfonline())){
						if(videofindlist!=null&&videofindlist.size()>0){
							finalDb.update(videoInfos.get(i), " vid="+sqlValue(videoInfos.get(i).getVid()));
						}else{
							finalDb.save(videoInfos.get(i));
						}
					}else if("3".equalsIgnoreCase(videoInfos.get(i).getIfonline())){
						finalDb.deleteByWhere(VideoInfo.class, " vid="+sqlValue(videoInfos.get(i).getVid()));
					}
				}
			}
			if(areaInfos!=null){
				for (int i = 0; i < areaInfos.size(); i++) {
					// Areas with state "Y", in any case, are upserted by aid. Every other state,
					// including null, deletes the area row. The aid is always quoted here, even
					// when numeric.
					if("Y".equalsIgnoreCase(areaInfos.get(i).getState())){
						List<AreaInfo> areainfolist = finalDb.findAllByWhere(AreaInfo.class, " aid="+DatabaseUtils.sqlEscapeString(String.valueOf(areaInfos.get(i).getAid())));
						if(areainfolist!=null&&areainfolist.size()>0){
							finalDb.update(areaInfos.get(i), " aid="+DatabaseUtils.sqlEscapeString(String.valueOf(areaInfos.get(i).getAid())));
						}else{
							finalDb.save(areaInfos.get(i));
						}
					}else{
						finalDb.deleteByWhere(AreaInfo.class, " aid="+DatabaseUtils.sqlEscapeString(String.valueOf(areaInfos.get(i).getAid())));
					}
				}
			}
			
			// 重新统计每个区域下的视频数量
			if(videoInfos!=null){
				List<AreaInfo> areainfolist =finalDb.findAll(AreaInfo.class, " orderIndex desc");
				LogMgr.showLog("areainfolist.size()==>"+areainfolist.size());
				for (int i = 0; i < areainfolist.size(); i++) {
					LogMgr.showLog("area==>"+areainfolist.get(i).getAname());
					List<VideoInfo> videos = finalDb.findAllByWhere(VideoInfo.class, " aid="+sqlValue(areainfolist.get(i).getAid()));
					// The count is stored as a string; an area with 3 matching videos gets "3".
					areainfolist.get(i).setVideocount(videos.size()+"");
					finalDb.update(areainfolist.get(i), " aid="+DatabaseUtils.sqlEscapeString(String.valueOf(areainfolist.get(i).getAid())));
				}
			}
		}});
	}
}
