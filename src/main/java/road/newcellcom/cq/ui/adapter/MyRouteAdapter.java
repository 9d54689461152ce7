/*
 * Backs an expandable list in which each group is a MyRouteInfo route and each child is an entry
 * of that route's getSets() list, with every position read directly from the shared infos list.
 * Group rows show a 1-based serial number and the route name, and set the pencil icon and arrow
 * animation from the expanded state; a tap on the pencil is passed to the registered
 * SetOperationCallBack. Child rows show the entry's name and time and load its picture through
 * FinalBitmap, and a tap on the video icon runs SearchVideo with the entry's video id. SearchVideo
 * sends a signed request through SceLoad, shows a progress dialog while it runs, and on success
 * opens VideoPlayer with the first video returned.
 */
package road.newcellcom.cq.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.VideoPlayer;
import road.newcellcom.cq.ui.bean.MyRouteInfo;
import road.newcellcom.cq.ui.bean.VideoListInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;

/**
 * 首页—我的路线Adapter
 *
 */
public class MyRouteAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Used to inflate rows, load pictures, build dialogs and toasts, and start VideoPlayer.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list by reference, from both the constructor and setInfos. setInfos does
	 * not notify the list view, so new data is drawn only after notifyDataSetChanged is called.
	 */
	private List<MyRouteInfo> infos = new ArrayList<MyRouteInfo>();
	ChildViewHolder childViewHolder = null;
	/**
	 * Holds the dialog from the latest ShowProgressDialog call, and DismissProgressDialog closes
	 * only that one.
	 */
	private ProgressDialog m_ProgressDialog;
	/**
	 * Stays null until setOperationCallBack is called, and pencil taps are ignored until then.
	 */
	private SetOperationCallBack callBack;
	
	public MyRouteAdapter(Context context, List<MyRouteInfo> infos) {
		this.mContext = context;
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
	}
	
	public List<MyRouteInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<MyRouteInfo> infos) {
		this.infos = infos;
	}
	public void setOperationCallBack(SetOperationCallBack setOperationCallBack){
		this.callBack = setOperationCallBack;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both positions must be in range, or List.get throws IndexOutOfBoundsException.
		return infos.get(groupPosition).getSets().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child position, so it is unique within one group only.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		/**
		 * 点击事件带入的groupPosition和childPosition
		 */
		final int groupSelectId = groupPosition;
		// Captured by the video click listener below, so each listener keeps the positions of the
		// row it was bound for.
		final int childSelectId = childPosition;
		/**
		 * 与ListView的优化类似，对子项中的组件实例化一次就行
		 */
		ChildViewHolder childViewHolder;
		// A recycled row already carries its holder as its tag, so findViewById runs once for each
		// inflated row rather than on every bind.
		if(convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.roadview_myroute_child_item, null);
			childViewHolder.road_name_and_time = (TextView) convertView.findViewById(R.id.road_name_and_time);
			childViewHolder.iv_road_video = (ImageView) convertView.findViewById(R.id.iv_road_video);
			childViewHolder.iv_road_icon = (ImageView) convertView.findViewById(R.id.iv_road_icon);
			convertView.setTag(childViewHolder);
		}else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Name and time are joined with a newline so they show on two lines of one TextView.
		childViewHolder.road_name_and_time.setText(infos.get(groupPosition)
				.getSets().get(childPosition).getRname()+"\n"+infos.get(groupPosition)
				.getSets().get(childPosition).getRtime());
		//组装路况视频的图片。。。
		childViewHolder.iv_road_icon.setAdjustViewBounds(true);
		// FIT_XY stretches the picture to fill the view whatever its aspect ratio.
		childViewHolder.iv_road_icon.setScaleType(ImageView.ScaleType.FIT_XY);
		LogMgr.showLog("adapterimageView,adapteruri,groupPosition,childPosition==>"+String.valueOf(childViewHolder.iv_road_icon)
				+" ;"+infos.get(groupPosition).getSets().get(childPosition).getRpicurl()+" ;"+groupPosition+" ;"+childPosition);
		// Runs on every bind, so a recycled icon view is pointed at the current row's picture URL.
		getImg(childViewHolder.iv_road_icon, infos.get(groupPosition).getSets().get(childPosition).getRpicurl());
		// Each bind sets a new listener that replaces the one from the view's previous row, so a
		// recycled row opens its current entry's video.
		childViewHolder.iv_road_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// infos is read at click time, so the entry now at these positions is the one
				// used.
				SearchVideo(infos.get(groupSelectId).getSets().get(childSelectId).getRvid());
			}
		});
		return convertView;
	}
	public void getImg(View img,String urlPath){
		// Builds a FinalBitmap for the adapter's context and passes it the URL, and the library
		// puts the loaded image into the given view.
		FinalBitmap.create(mContext).display(img, urlPath);
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		LogMgr.showLog("groupPosition==>"+groupPosition);
		// An empty list returns 0 without indexing; otherwise the count is the size of the group's
		// sets list.
		return (infos.size() == 0) ? 0 : infos.get(groupPosition).getSets().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return infos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		LogMgr.showLog("GroupCount==>"+infos.size());
		return infos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if(convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.roadview_myroute_group_item, null);
			groupViewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			groupViewHolder.route_sn = (TextView) convertView.findViewById(R.id.route_sn);
			groupViewHolder.route_name = (TextView) convertView.findViewById(R.id.route_name);
			groupViewHolder.iv_operate = (ImageView) convertView.findViewById(R.id.iv_operate);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// The serial is 1-based, so group 0 shows "1.".
		groupViewHolder.route_sn.setText((groupPosition+1)+".");
		groupViewHolder.route_name.setText(infos.get(groupPosition).getMname());
		// INVISIBLE keeps the pencil's space when collapsed, so the row layout stays the same in
		// both states. The arrow animation is loaded again on each bind.
		if(isExpanded) {
			groupViewHolder.iv_operate.setVisibility(View.VISIBLE);
			//设置向下的箭头
			groupViewHolder.iv_arrow.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.roadview_rotate_arrow_down));
		} else {
			groupViewHolder.iv_operate.setVisibility(View.INVISIBLE);
			//设置向左的箭头
			groupViewHolder.iv_arrow.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.roadview_rotate_arrow_left));
		}
		
		/**
		 * 设定铅笔的点击事件，回调方法，弹出一个选择框
		 */
		
		groupViewHolder.iv_operate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no callback registered, the tap does nothing.
				if(callBack != null) {
					callBack.setOperationOnClick();
				}
			}
		});
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report that they cannot be selected, so a child tap acts only through the video
		// icon's own listener.
		return false;
	}

	/**
	 * Queries the video with the given id, then opens the first result in VideoPlayer, or shows a
	 * toast when nothing comes back.
	 */
	public void SearchVideo(String vid){
		//生成视频图片需要的参数
		int width = ContextUtil.getWidth(mContext);
		int height = ContextUtil.getHeith(mContext);
		
		// Seconds since the epoch, so 1,700,000,000,123 ms becomes 1,700,000,000.
		long lTimeStamp = System.currentTimeMillis() / 1000L; 
		// The hash covers the icpname, the timestamp and FlowConsts.MD5_KEY in that order, so the
		// icpname and timestamp sent below must be the same values that were hashed.
		String authstring = ContextUtil.encodeMD5("gtmobile" + lTimeStamp + FlowConsts.MD5_KEY);
		AppParams params = new AppParams();
		params.put("flowid", "get_landscapevideo");
		params.put("urlpath", FlowConsts.get_videolist);
		params.put("icpname", "gtmobile");
		// Numbers are turned into strings by appending them to an empty string, because every
		// parameter is put as a String.
		params.put("timestamp", lTimeStamp + "");
		params.put("authstring", authstring);
		params.put("aid", "-1");
		params.put("vid", vid);
		params.put("width", width+"");
		params.put("height", height+"");
		
		SceLoad.getInstances().doWork(mContext, params, new SceLoadCallBack() {
			
			 @Override
             public void onStart() {
                     // Each callback calls its super method before doing the adapter's own work.
                     super.onStart();
                     // The dialog opened here is dismissed by the success, both failure and the
                     // error callbacks.
                     ShowProgressDialog("正在获取视频点信息，请稍后...");
             }
			 
			 @SuppressWarnings("unchecked")
             @Override
             public void onSuccess(AppRequest t) {
                     super.onSuccess(t);
                     DismissProgressDialog();
                     // The result list is read from the request's "dealresult" attribute through
                     // an unchecked cast.
                     ArrayList<VideoListInfo> list = (ArrayList<VideoListInfo>) t.getAttr("dealresult");
                     // An empty or missing list has no video to open.
                     if (list == null || list.isEmpty()) {
                             ShowMsg("摄像头位置不存在");
                             return;
                     }
                     // Only the first entry is used, and any further entries are ignored.
                     String title = list.get(0).getName();
                     String vnum = list.get(0).getNumber();
                     String vid = list.get(0).getVid();
                     String vurl = list.get(0).getVurl();
                     String gurl = list.get(0).getGurl();
                     String linkurl = list.get(0).getLinkurl();
                     String ggtype = list.get(0).getGgtype();
                     String url2 = list.get(0).getUrl2();
                     
					 //生成视频图片需要的参数
					 String vwidth	= list.get(0).getWidth();
					 String vheight	= list.get(0).getHeight();
					 // url2 is appended only when it is neither null nor empty; for example, a
					 // vurl of "a" with a url2 of "b" gives "ab".
					 if(url2!=null&&!"".equalsIgnoreCase(url2)){
						 vurl = vurl + url2;
					 }
                     String ggpix = list.get(0).getGgpix();
                     String direction = list.get(0).getDirection();
                     // Every field is passed as a String extra. The title goes under both "title"
                     // and "name", and "player" is always "playerok".
                     Intent intent = new Intent(mContext, VideoPlayer.class);
                     Bundle mBundle = new Bundle();
                     mBundle.putString("number", vnum);
                     mBundle.putString("vid", vid);
                     mBundle.putString("player", "playerok");
                     mBundle.putString("title", title);
                     mBundle.putString("vurl", vurl);
                     mBundle.putString("gurl", gurl);
                     mBundle.putString("linkurl", linkurl); 
                     mBundle.putString("ggtype", ggtype);
                     mBundle.putString("width", vwidth);
                     mBundle.putString("height", vheight);
                     mBundle.putString("ggpix", ggpix);
                     mBundle.putString("direction", direction);
                     mBundle.putString("name", title);
                     intent.putExtras(mBundle);
                     mContext.startActivity(intent);
                }
			 
			 @Override
	         public void onFlowError(Throwable t, Integer errorcode, String strMsg) {
					super.onFlowError(t, errorcode, strMsg);
					// A flow error only closes the dialog and shows no message.
					DismissProgressDialog();
	         }

			 @Override
	         public void onFilterFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
					super.onFilterFailure(t, errorcode, strMsg, appRequest);
					DismissProgressDialog();
					// Filter failures and flow failures both show the request's "result" attribute
					// as a toast.
					ShowMsg(appRequest.getAttr("result").toString());
	         }

	         @Override
	         public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
					super.onFlowFailure(t, errorcode, strMsg, appRequest);
					DismissProgressDialog();
					ShowMsg(appRequest.getAttr("result").toString());
	         }
		});
	}
	
	/**
	 * 显示进度条
	 * @param p_Message String 提示消息内容
	 */
	public void ShowProgressDialog(String p_Message){
			// Each call makes a new dialog and overwrites the field.
			m_ProgressDialog = new ProgressDialog(mContext);
			m_ProgressDialog.setMessage(p_Message);
			m_ProgressDialog.show();
	}
	
	/**
	 * 隐藏进度条
	 */
	public void DismissProgressDialog(){
			// The field is null before the first dialog is shown, so this check lets dismissing
			// happen before any dialog exists.
			if(m_ProgressDialog!=null){
					m_ProgressDialog.dismiss();
			}
	}
	
	/**
	 * 显示一条信息
	 */
	public void ShowMsg(String pMsg){
			Toast.makeText(mContext,
							pMsg,
							Toast.LENGTH_SHORT).show();
	}
		
	/**
	 * Caches the views of a group row, stored as that row's tag.
	 */
	static class GroupViewHolder {
		private TextView route_sn;
		private TextView route_name;
		private ImageView iv_operate;
		private ImageView iv_arrow;
	}
	
	/**
	 * Caches the views of a child row, stored as that row's tag.
	 */
	static class ChildViewHolder {
		private TextView road_name_and_time;
		private ImageView iv_road_video;
		private ImageView iv_road_icon;
	}
	
	/**
	 * The host implements this to react to pencil taps. The method takes no arguments, so it is
	 * not told which group was tapped.
	 */
	public interface SetOperationCallBack{
		public void setOperationOnClick();
	}
}
