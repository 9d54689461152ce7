/*
 * Holds the app's process-wide network configuration as static fields. It keeps a base server
 * address, endpoint URLs built by appending a path ending in "?" to that base, and tables pairing
 * result codes and Y/N states with display messages. It also keeps runtime settings changed while
 * the app runs, such as SMS numbers, the MD5 key and menu switches. Endpoint fields are
 * concatenated once when the class initializes, so they do not follow later writes to SERVER_IP by
 * themselves; the eight-argument reflushIp sets the base and then rebuilds each endpoint from it.
 * The synchronized reflush methods all lock the class object, so concurrent calls to them run one
 * at a time.
 */
package road.newcellcom.cq.ui.net;

/**
 * Declared abstract and given only static members, so it is never instantiated and every caller
 * shares the same state.
 */
public abstract class FlowConsts {
	
	public static final String SERVICE="cq"; //重庆

	/**
	 * 状态
	 */
	public final static String STATE_Y="Y";
	public final static String STATE_N="N";
	/**
	 * 错误码
	 */
	public final static String[][] ERRORCODE_Key_Value = {
		{"-1","系统超时,请稍候再试"},
		{"0","成功"},
		{"1","地区信息不存在"},
		{"-12","网络连接失败"},
		{"2","摄像头位置不存在"},
		{"3","参数信息验证错误"},
		{"4","imsi有误"},
		{"5","我的路线名称有误"},
		{"6","我的路线操作类型有误"},
		{"7","我的路线ID有误"},
		{"8","我的路线路口ID有误"},
		{"9","流量字符串有误"},
		{"10","该路口已经存在"},
		{"200", "一个手机号码只能绑定一个车牌号码"},
		{"201", "你还没有绑定车牌号"},
		{"202", "没有违章记录"},
		{"203", "输入绑定信息有误,取消绑定失败"},
		{"204","暂时查询不到您的违章记录(请求违章接口繁忙,或者失败等)"},
		{"205", "已存在的常用号码"},
		{"206","绑定的id不存在"}
		};
	/**
	 * 状态码Y,N
	 */
	public final static String[][] STATE_Key_Value = {{STATE_Y,"成功"},{STATE_N,"失败"}};

	/**
	 * Feeds only uRL_GET_SYSTEM_DATA_New; none of the reflush methods rewrite it.
	 */
	public static String SERVER_IP_NEW = "http://203.0.113.249/RoadViewServer_CQ";
	/**
	 * Must stay declared above the endpoint fields that use it: they read it by simple name in
	 * their initializers, and moving it below them would be rejected as an illegal forward
	 * reference.
	 */
	public static String SERVER_IP = "http://203.0.113.11/RoadViewServer_CQ";
	
	public static final String ICP_NAME = "exampleicp";
	/**
	 * Starts empty and changes only through reflushBooking in this class.
	 */
	public static String BOOKING = "";
	public static String SMSPHONE = "";
	/**
	 * Built once from the initial SERVER_IP; the eight-argument reflushIp reassigns this and the
	 * endpoints below after changing the base, each with a trailing "?" so callers append query
	 * parameters directly.
	 */
	public static String get_addrlist = SERVER_IP
			+ "/roadview_get_addrlist.flow?";
	public static String get_videolist = SERVER_IP
			+ "/roadview_get_video.flow?";
	public static String get_landscapevideolist = SERVER_IP
			+ "/roadview_get_landscapevideo.flow?";
	public static String send_mail = SERVER_IP
			+ "/roadview_sendmail.flow?";
	public static String logout = SERVER_IP
			+ "/roadview_logout.flow?";
	public static String save_video = SERVER_IP
			+ "/roadview_save_video.flow?";
	public static String get_save_videolist = SERVER_IP
			+ "/roadview_get_fav_videolist.flow?";
	public static String commit_connent = SERVER_IP
			+ "/roadview_save_comment.flow?";
	public static String del_fav_video = SERVER_IP
			+ "/roadview_del_fav_video.flow?";
	public static String get_citylist = SERVER_IP
			+ "/roadview_get_citylist.flow?";
	public static String get_arealist = SERVER_IP
			+ "/roadview_get_arealist.flow?";
	public static String get_videonamelist = SERVER_IP
			+ "/roadview_get_videonamelist.flow?";
	public static String get_search = SERVER_IP
			+ "/roadview_search.flow?";
	public static String get_look_videolist = SERVER_IP
			+ "/roadview_look_videolist.flow?";
	public static String get_routelist = SERVER_IP
			+ "/roadview_get_routelist1.flow?";
	public static String get_addmyroad = SERVER_IP
			+ "/roadview_get_routeaddroad.flow?";
	public static String roadview_get_routesave = SERVER_IP
			+ "/roadview_get_routesave.flow?";
	public static String roadview_get_flowsave = SERVER_IP
			+ "/roadview_get_flowsave.flow?";
	public static String roadview_get_routelist = SERVER_IP
			+ "/roadview_get_routelist.flow?";
	public static String roadview_get_routelist_new = SERVER_IP
			+ "/roadview_get_routelist_new.flow?";
	public static String roadview_get_routesave_new = SERVER_IP
			+ "/roadview_get_routesave_new.flow?";
	
	public static String roadview_get_routeoperate = SERVER_IP
			+ "/roadview_get_routeoperate.flow?";
	public static String roadview_get_routerefresh = SERVER_IP
			+ "/roadview_get_routerefresh.flow?";
	public static String roadview_get_sysdatas = SERVER_IP
			+ "/roadview_get_sysdatas.flow?";
	public static String roadview_get_tawang_sysdatas = SERVER_IP
			+ "/roadview_get_tawang_sysdatas.flow?";
	/**
	 * Built from SERVER_IP like its neighbours and rebuilt with them in the eight-argument
	 * reflushIp.
	 */
	public static String get_moon_flow=SERVER_IP+"/roadView_getAllFlow.flow?";
	public static String BASE_URL=SERVER_IP+"/roadview_getWeather_new2.flow?";
	public static String roadview_getimg=SERVER_IP+"/roadview_getimg.flow?";
	public static String roadview_get_bill=SERVER_IP+"/roadview_guanggao.flow?";
	public static String get_landScape_pic=SERVER_IP+"/roadview_Landscape_getpic_new.flow?";
	public static String roadview_get_placard=SERVER_IP+"/roadview_placard.flow?";
	public static String roadview_get_openversion=SERVER_IP+"/roadview_user_version.flow?";
	public static String roadview_get_upgrade=SERVER_IP+"/roadview_upgrade.flow?";
	public static String get_Landscape_AreaList=SERVER_IP+"/landscape_get_arealist_count_new.flow?";
	public static String get_Landscape_videolist_area=SERVER_IP+"/roadview_Landscape_videolist_area.flow?";
	public static String get_Parking_Area = SERVER_IP + "/parking_area.flow?";
	public static String get_Parking_Info = SERVER_IP + "/parking_info_byname.flow?";
	public static String roadview_get_startadv=SERVER_IP+"/roadview_get_startadv.flow?";
	public static String roadview_get_helpcomlist=SERVER_IP+"/roadview_soslist.flow?";
	public static String direction_count_click=SERVER_IP+"/direction_count_click.flow?";
	public static String feedback_count_click=SERVER_IP+"/feedback_count_click.flow?";  
	
	public static String roadview_addcarfrident_news = SERVER_IP
			+ "/roadview_addcarfrident_news1.flow?";
	public static String roadview_getcarfrident_news = SERVER_IP
			+ "/roadview_getcarfrident_news.flow?";
	public static String roadview_lukoangtype = SERVER_IP
			+ "/roadview_lukuangtype.flow?";
	public static String roadview_lukoang_video = SERVER_IP
			+ "/roadview_lukuang_video.flow?";
	public static String weizhang_carno = SERVER_IP
			+ "/roadview_wzcx_carno.flow?";
	public static String weizhang_phone = SERVER_IP
			+ "/roadview_wzcx_phone.flow?";
	public static String weizhang_carnobyid = SERVER_IP
			+ "/roadview_wzcx_content.flow?";
	public static String weizhang_bindlist = SERVER_IP
			+ "/roadview_wzcx_getbind.flow?";
	public static String weizhang_bind_insert = SERVER_IP
			+ "/roadview_wzcx_bind.flow?";
	public static String weizhang_bind_update = SERVER_IP
			+ "/roadview_wzcx_bindupdate.flow?";
	public static String weizhang_bind_delete = SERVER_IP
			+ "/roadview_wzcx_bindcancel.flow?";

	/**注册验证*/
	public static String get_reg = SERVER_IP
			+ "/roadview_get_reg.flow?";
	
	/**系统更新*/
	public static String URL_GET_SYSTEM_DATA = SERVER_IP
			+ "/train_interface_sys_new.flow?";
	
	/**新系统更新*/
	public static String roadview_get_sysdatas_video = SERVER_IP
			+ "/roadview_get_sysdatas_new.flow?";
	
	/**
	 * Built from SERVER_IP_NEW rather than SERVER_IP, so neither reflushIp overload changes it.
	 */
	public static String uRL_GET_SYSTEM_DATA_New = SERVER_IP_NEW
			+ "/train_interface_sys_new.flow?";
	
	/**
	 * A complete fixed address with a port and no trailing "?", so a caller adding parameters must
	 * supply the separator itself; nothing here rewrites it.
	 */
	public static String URL_GET_SYSTEM_DATA_Other = "http://203.0.113.202:8080/strain"
			+ "/train_interface_sys_new.flow";
	
	public static String roadview_smssharelog = SERVER_IP + "/roadview_smssharelog.flow?";
	
	public static final String AppID = "wx_app_id_placeholder";   //微信AppID
	public static final String yxAppID = "yx_app_id_placeholder"; //易信AppID
	public static String istawang;
	/**
	 * 流量的存在
	 */
	public static double count_flow=0;
	/**
	 * 用于md5比对
	 */
	public static String MD5_KEY="md5_key_placeholder";
	/**
	 * Replaced by the eight-argument reflushIp only when a non-empty sendPhone is passed;
	 * otherwise this default stays.
	 */
	public static String SENDPHONE = "10";
	public static String SENDPHONE2 = "14";//后备号码
	/**
	 * 是否注册
	 */
	public static boolean isreg=false;
	public static boolean unreg=false;
	
	/**
	 * 短信号码和短信内容
	 */
	public static String SMS_TEXT = "";
	/**
	 * Set together with SMS_TEXT in reflushSmsSend, where each argument is applied independently.
	 */
	public static String SMS_NUMBERADDR = "";
	
	/**
	 * 已收藏的vid
	 */
	public static String FAV_VID="";
	/**
	 * 记录跳转页面
	 */
	public static String RUNPAGE="";
	/**
	 * 版本号
	 */
	public static String VERSION="";
	
	/**
	 * 错误信息
	 */
	public final static String SERVER_BUSY="服务器忙,请稍候再查询";
	
	/**
	 * 改变短信发送方式
	 */
	 public static synchronized void reflushSmsSend(String sendText,String addr) {
		//改变发送内容和地址
		if (null!=sendText) {
			// Calling replace with the whole string as its own target returns the replacement, so
			// this amounts to assigning sendText; for example "A".replace("A", "B") gives "B". A
			// null argument leaves the current value.
			SMS_TEXT=SMS_TEXT.replace(SMS_TEXT, sendText);
		}
		if (null!=addr) {
			// Checked separately from sendText, so a caller can pass null here and change only the
			// text, or the reverse.
			SMS_NUMBERADDR=SMS_NUMBERADDR.replace(SMS_NUMBERADDR, addr);
		}
	 } 
	 
	 /**
	  * 改变已收藏的vid
	  */
	public static synchronized void reflushFavVid(String vid) {
		if (null!=vid) {
			// Same whole-string replace as in reflushSmsSend: the result is vid, and null keeps
			// the current value.
			FAV_VID=FAV_VID.replace(FAV_VID, vid);
		}
	}
	/**
	  * 改变服务器的ip
	  */
	public static synchronized void reflushIp(String toIp) {
		// Only URL_GET_SYSTEM_DATA is rebuilt in this overload; every other endpoint keeps the
		// base it was last built from until the eight-argument overload runs.
		if (null!=toIp) {
			SERVER_IP=SERVER_IP.replace(SERVER_IP, toIp);
		}
		/****************************服务器更新时更新URL********************************/
		URL_GET_SYSTEM_DATA= SERVER_IP + "/train_interface_sys_new.flow?";
	}

	/**
	 * Labels are keyed only by array position, so reordering or inserting entries changes which
	 * index maps to which vehicle type.
	 */
	public static final String[] typeValues = {"大型汽车","小型汽车","外籍汽车","两三轮摩托车","外籍摩托",
		"轻便摩托","农用运输车","挂车","教练车"};
	
	/*用来单独显示不同的菜单*/
	public static String allRoad="N";
	/**
	 * Menu switches held as "Y"/"N" strings, all defaulting to "N"; check9 instead defaults to
	 * "0".
	 */
	public static String hotRoad="N";
	public static String landscape="N";
	public static String parking="N";
	public static String direction="N";
	public static String feedback="N";
	public static String check9="0";
	
	/**
	 * Overwritten only by a non-empty disablewifi in the eight-argument reflushIp.
	 */
	public static String DISABLEWIFI = "N";
	public static String OPENVERSION="N";
	public static String ABOUT = "";
	public static String CLOSEWIFI1 = "本客户端暂时仅支持天翼3G、4G,请先设置正确的网络连接!";
	
	/**
	 * 改变服务器的ip及相关配置
	 */
	public static synchronized void reflushIp(String toIp, String mdk,
			String sendPhone, String sendphone2, String runpage,
			String versionId, String disablewifi, String version) {

		//改变服务器的ip 
		if (null!=toIp) {
			// toIp and mdk are only null-checked, so an empty string is stored for them, while the
			// phone, page, wifi and version arguments also skip empty values and keep the current
			// setting.
			SERVER_IP=SERVER_IP.replace(SERVER_IP, toIp);
		}
		
		//改变本地md5
		if (null != mdk) {
			// The whole-string replace yields mdk, so MD5_KEY becomes exactly the value passed.
			MD5_KEY = MD5_KEY.replace(MD5_KEY, mdk);
		}
		//改变发送号码
		if (null != sendPhone && !"".equalsIgnoreCase(sendPhone)) {
			// For example, SENDPHONE "10" with sendPhone "106" becomes "106", while sendPhone ""
			// leaves it at "10".
			SENDPHONE = SENDPHONE.replace(SENDPHONE, sendPhone);
		}
		//改变后备的发送号码
		if (null != sendphone2 && !"".equalsIgnoreCase(sendphone2)) {
			SENDPHONE2 = SENDPHONE2.replace(SENDPHONE2, sendphone2);
		}
		//改变跳转页面
		if (null != runpage && !"".equalsIgnoreCase(runpage)) {
			// RUNPAGE changes only here, and only for a non-empty runpage.
			RUNPAGE = RUNPAGE.replace(RUNPAGE, runpage);
		}
		
		//改变是否断开wifi的状态
		if (null != disablewifi && !"".equalsIgnoreCase(disablewifi)) {
			DISABLEWIFI = DISABLEWIFI.replace(DISABLEWIFI, disablewifi);
		}
		//改变版本的状态
		if (null != version && !"".equalsIgnoreCase(version)) {
			// VERSION is set from the version argument; a null or empty value leaves it as it was.
			VERSION = VERSION.replace(VERSION, version);
		}
		
		// Rebuilding happens after every assignment above so all URLs use the final SERVER_IP;
		// when toIp was null they are recomputed from the unchanged base and come out equal to
		// their previous values.
		URL_GET_SYSTEM_DATA= SERVER_IP + "/train_interface_sys_new.flow?";
		get_addrlist = SERVER_IP + "/roadview_get_addrlist.flow?";
		get_videolist = SERVER_IP + "/roadview_get_video.flow?";
		get_landscapevideolist = SERVER_IP + "/roadview_get_landscapevideo.flow?";
		send_mail = SERVER_IP + "/roadview_sendmail.flow?";
		logout = SERVER_IP + "/roadview_logout.flow?";
		save_video = SERVER_IP + "/roadview_save_video.flow?";
		get_save_videolist = SERVER_IP + "/roadview_get_fav_videolist.flow?";
		commit_connent = SERVER_IP + "/roadview_save_comment.flow?";
		del_fav_video = SERVER_IP + "/roadview_del_fav_video.flow?";
		get_citylist = SERVER_IP + "/roadview_get_citylist.flow?";
		get_arealist = SERVER_IP + "/roadview_get_arealist.flow?";
		get_videonamelist = SERVER_IP + "/roadview_get_videonamelist.flow?";
		get_search = SERVER_IP + "/roadview_search.flow?";
		get_look_videolist = SERVER_IP + "/roadview_look_videolist.flow?";
		get_routelist = SERVER_IP + "/roadview_get_routelist1.flow?";
		get_addmyroad = SERVER_IP + "/roadview_get_routeaddroad.flow?";
		roadview_get_routesave = SERVER_IP + "/roadview_get_routesave.flow?";
		roadview_get_flowsave = SERVER_IP + "/roadview_get_flowsave.flow?";
		roadview_get_routelist = SERVER_IP + "/roadview_get_routelist.flow?";
		roadview_get_routeoperate = SERVER_IP + "/roadview_get_routeoperate.flow?";
		roadview_get_routerefresh = SERVER_IP + "/roadview_get_routerefresh.flow?";
		roadview_get_sysdatas = SERVER_IP + "/roadview_get_sysdatas.flow?";
		get_reg = SERVER_IP + "/roadview_get_reg.flow?";
		roadview_get_tawang_sysdatas = SERVER_IP + "/roadview_get_tawang_sysdatas.flow?";
		get_moon_flow = SERVER_IP + "/roadView_getAllFlow.flow?";
		BASE_URL=SERVER_IP+"/roadview_getWeather_new2.flow?";
		roadview_getimg=SERVER_IP+"/roadview_getimg.flow?";
		roadview_get_bill = SERVER_IP + "/roadview_guanggao.flow?";
		get_landScape_pic = SERVER_IP + "/roadview_Landscape_getpic_new.flow?";
		roadview_get_placard = SERVER_IP + "/roadview_placard.flow?";
		roadview_get_openversion = SERVER_IP + "/roadview_user_version.flow?";
		roadview_get_upgrade = SERVER_IP + "/roadview_upgrade.flow?";
		get_Landscape_AreaList = SERVER_IP+"/landscape_get_arealist_count_new.flow?";
		get_Landscape_videolist_area=SERVER_IP+"/roadview_Landscape_videolist_area.flow?";
		get_Parking_Area = SERVER_IP + "/parking_area.flow?";
		get_Parking_Info = SERVER_IP + "/parking_info_byname.flow?";
		roadview_get_startadv=SERVER_IP+"/roadview_get_startadv.flow?";
		roadview_get_helpcomlist=SERVER_IP+"/roadview_soslist.flow?";
		direction_count_click=SERVER_IP+"/direction_count_click.flow?";
		feedback_count_click=SERVER_IP+"/feedback_count_click.flow?";
		roadview_addcarfrident_news = SERVER_IP + "/roadview_addcarfrident_news1.flow?";
		roadview_getcarfrident_news = SERVER_IP + "/roadview_getcarfrident_news.flow?";
		roadview_lukoangtype = SERVER_IP + "/roadview_lukuangtype.flow?";
		roadview_lukoang_video = SERVER_IP + "/roadview_lukuang_video.flow?";
		weizhang_carno = SERVER_IP + "/roadview_wzcx_carno.flow?";
		weizhang_phone = SERVER_IP + "/roadview_wzcx_phone.flow?";
		weizhang_carnobyid = SERVER_IP + "/roadview_wzcx_content.flow?";
		weizhang_bindlist = SERVER_IP + "/roadview_wzcx_getbind.flow?";
		weizhang_bind_insert = SERVER_IP + "/roadview_wzcx_bind.flow?";
		weizhang_bind_update = SERVER_IP + "/roadview_wzcx_bindupdate.flow?";
		weizhang_bind_delete = SERVER_IP + "/roadview_wzcx_bindcancel.flow?";
		// A new endpoint field declared above must also be rebuilt in this list, or after a server
		// change it keeps the base from class initialization or from the previous call.
		roadview_get_sysdatas_video = SERVER_IP + "/roadview_get_sysdatas_new.flow?";
		roadview_smssharelog = SERVER_IP + "/roadview_smssharelog.flow?";
		// uRL_GET_SYSTEM_DATA_New and URL_GET_SYSTEM_DATA_Other are absent from this list and stay
		// as first initialized.
		roadview_get_routelist_new = SERVER_IP+ "/roadview_get_routelist_new.flow?";
		roadview_get_routesave_new = SERVER_IP+ "/roadview_get_routesave_new.flow?";

	}
	
	/**
	 * Updates BOOKING and SMSPHONE independently; null keeps the current value, while an empty
	 * string is stored, unlike the non-empty checks in the eight-argument reflushIp.
	 */
	public static synchronized void reflushBooking(String Booking, String phone) {
		if (null != Booking) {
			BOOKING = BOOKING.replace(BOOKING, Booking);
		}
		// Uses the same whole-string replace, so SMSPHONE ends up equal to phone.
		if (null != phone) {
			SMSPHONE = SMSPHONE.replace(SMSPHONE, phone);
		}
	}
	 
}
