/*
 * Shows ten shortcut buttons spread over three pages of a vertical pager, with three tab labels
 * and a cursor image that slides beside them to mark the current page. onCreate finds and inflates
 * the views, shrinks text on narrow screens and fills the pager, then registers listeners. The
 * cursor is sized and the page listener attached only after the label column has been laid out,
 * because both depend on its measured height. Touching a button shrinks it and swaps in a pressed
 * background; on release it grows back and a message carrying the button's id is posted to
 * intenthandler, which restores the background and starts the matching activity 100 ms later. The
 * page listener and the label clicks share currIndex, the page the cursor was last moved to.
 */
package road.newcellcom.cq.ui.activity.category;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.allroad.AllRoadAreaActivity;
import road.newcellcom.cq.ui.activity.allroad.DqzbActivity;
import road.newcellcom.cq.ui.activity.allroad.NhgsActivity;
import road.newcellcom.cq.ui.activity.allroad.RmddActivity;
import road.newcellcom.cq.ui.activity.homepage.CyfwActivity;
import road.newcellcom.cq.ui.activity.homepage.JtdjActivity;
import road.newcellcom.cq.ui.activity.homepage.JtxwActivity;
import road.newcellcom.cq.ui.activity.homepage.TCCActivity;
import road.newcellcom.cq.ui.activity.homepage.WZCXActivity;
import road.newcellcom.cq.ui.activity.homepage.YjjyActivity;
import road.newcellcom.cq.ui.adapter.VerticalAdapter;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;
import road.newcellcom.cq.ui.widget.VerticalViewPager;

/**
 * The fields are filled during onCreate and then read by the listeners and the handler, so none of
 * them may be used before InitView has run.
 */
public class CategoryFragmentActivity extends FragmentActivity {

	// 切换当前显示的图片
	private ImageView cursor;
	// ViewPager
	private VerticalViewPager pager;
	// 视图容器
	private List<View> verticalViews;

	private int bmpH; // 动画图片高度
	/**
	 * Distance in pixels the cursor moves per page, one third of the label column's measured
	 * height; it is set in InitImageView and stays 0 until then.
	 */
	private int offset = 0;
	/**
	 * Starts at 0 to match the first label being highlighted in InitData, and onPageSelected
	 * updates it after choosing each move.
	 */
	private int currIndex = 0; // 当前页卡编号

	/**
	 * Wraps verticalViews, so the pager's page order follows the list order.
	 */
	private VerticalAdapter verticalAdapter;

	/**
	 * Inflated without a parent in InitView and handed to the pager as pages 0, 1 and 2; the
	 * buttons are looked up inside them.
	 */
	private View view1, view2, view3;
	private LinearLayout linearLayout1;
	private TextView text1, text2, text3;
	/**
	 * Four buttons sit on page 0, four on page 1 and two on page 2; each gets its own touch
	 * listener and is mapped by id to an activity in intenthandler.
	 */
	private Button category_qblk_btn,category_dqzb_btn,category_nhgs_btn,category_rmdd_btn,category_tcc_btn,category_wzcx_btn,category_jtdj_btn,
					category_yjjy_btn,category_jtxw_btn,category_cyhd_btn;
	public static FragmentManager fm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_category_fragment);
		// The order matters: InitData reads the views InitView finds, and InitListener attaches to
		// those views and to the pager after InitData has set its adapter.
		InitView();
		InitData();
		InitListener();
	}

	private void InitListener() {
		// Posting to linearLayout1 defers the work until after the first layout pass, so the
		// column height and cursor width read in InitImageView are measured values rather than 0.
		linearLayout1.post(new Runnable() {
			@Override
			public void run() {
				InitImageView();

				// The listener must be built after InitImageView, because its one and two fields
				// copy offset at construction; built earlier, both would be 0 and the cursor would
				// never move.
				pager.setOnPageChangeListener(new MyOnPageChangeListener());
			}
		});

		// Label clicks only select a page; the recolouring and cursor move happen in
		// onPageSelected, the same as for swipes.
		text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(2);
			}
		});

		// Each button gets a separate onTouch instance, but the instances hold no state and tell
		// buttons apart by view id.
		category_qblk_btn.setOnTouchListener(new onTouch());
		category_dqzb_btn.setOnTouchListener(new onTouch());
		category_nhgs_btn.setOnTouchListener(new onTouch());
		category_rmdd_btn.setOnTouchListener(new onTouch());
		category_tcc_btn.setOnTouchListener(new onTouch());
		category_wzcx_btn.setOnTouchListener(new onTouch());
		category_jtdj_btn.setOnTouchListener(new onTouch());
		category_yjjy_btn.setOnTouchListener(new onTouch());
		category_jtxw_btn.setOnTouchListener(new onTouch());
		category_cyhd_btn.setOnTouchListener(new onTouch());
	}

	private void InitView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		pager = (VerticalViewPager) findViewById(R.id.pager);

		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);

		LayoutInflater inflater = getLayoutInflater();

		view1 = inflater.inflate(R.layout.app_category_fragment1, null);
		view2 = inflater.inflate(R.layout.app_category_fragment2, null);
		view3 = inflater.inflate(R.layout.app_category_fragment3, null);
		
		// The buttons are looked up in the inflated page views, because at this point those pages
		// are not attached to the activity's layout and the activity's own findViewById would not
		// reach them.
		category_qblk_btn = (Button) view1.findViewById(R.id.category_qblk_btn);
		category_dqzb_btn = (Button) view1.findViewById(R.id.category_dqzb_btn);
		category_nhgs_btn = (Button) view1.findViewById(R.id.category_nhgs_btn);
		category_rmdd_btn = (Button) view1.findViewById(R.id.category_rmdd_btn);
		
		category_tcc_btn = (Button) view2.findViewById(R.id.category_tcc_btn);
		category_wzcx_btn = (Button) view2.findViewById(R.id.category_wzcx_btn);
		category_jtdj_btn = (Button) view2.findViewById(R.id.category_jtdj_btn);
		category_yjjy_btn = (Button) view2.findViewById(R.id.category_yjjy_btn);
		
		category_jtxw_btn = (Button) view3.findViewById(R.id.category_jtxw_btn); //交通新闻
		category_cyhd_btn = (Button) view3.findViewById(R.id.category_cyhd_btn);
	}

	private void InitData() {
		// 分辨率，小的分辨率下大的TextView填充屏幕
		if(ContextUtil.getWidth(this) <= 480){
			// One LayoutParams object is shared by all three labels, so any later change to lp
			// affects each of them; the margins are pixels, 10 left and right and 20 on top.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 20, 10, 0);
			text1.setLayoutParams(lp);
			text2.setLayoutParams(lp);
			text3.setLayoutParams(lp);
			// The single-argument setTextSize takes scaled pixels.
			text1.setTextSize(14);
			text2.setTextSize(14);
			text3.setTextSize(14);
			
			category_qblk_btn.setTextSize(14);
			category_dqzb_btn.setTextSize(14);
			category_nhgs_btn.setTextSize(14);
			category_rmdd_btn.setTextSize(14);
			category_tcc_btn.setTextSize(14);
			category_wzcx_btn.setTextSize(14);
			category_jtdj_btn.setTextSize(14);
			category_yjjy_btn.setTextSize(14);
			
			category_jtxw_btn.setTextSize(14);
			category_cyhd_btn.setTextSize(14);
		}
		
		//视图容器
		verticalViews = new ArrayList<View>();
		// List order fixes the page index: view1 is page 0, which matches text1 and a cursor
		// offset of 0.
		verticalViews.add(view1);
		verticalViews.add(view2);
		verticalViews.add(view3);

		// Highlights the first label to agree with currIndex 0; after this, onPageSelected does
		// all recolouring.
		text1.setTextColor(Color.rgb(0, 151, 214));
		verticalAdapter = new VerticalAdapter(verticalViews);
		pager.setAdapter(verticalAdapter);
		pager.setOffscreenPageLimit(3);
	}

	private void InitImageView() {
		// The resource serves as the source image that zoomImg stretches to the cursor's final
		// size.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.roadview_category_cursor);

		bmpH = bitmap.getHeight();

		int bmpW = cursor.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 两文字之间的间隔
		int columnH = linearLayout1.getMeasuredHeight();
		// Example: a column measured at 300 px gives offset 100, so the cursor sits at 0 for page
		// 0, 100 for page 1 and 200 for page 2; integer division drops the remainder, so 301 also
		// gives 100.
		offset = columnH / 3;
		Matrix matrix = new Matrix();
		// A zero translation places the cursor image at its starting position for page 0.
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		// The cursor image is stretched to the cursor's width and one step of height, so it covers
		// one third of the column.
		bitmap = zoomImg(bitmap, bmpW, offset);
		cursor.setImageBitmap(bitmap);
	}

	/**
	 * Scales bm separately along each axis to exactly newWidth by newHeight, ignoring its aspect
	 * ratio. Example: a 40 by 20 image asked for 80 by 100 gets scaleWidth 2.0 and scaleHeight
	 * 5.0. Both targets must be positive, since Bitmap.createBitmap rejects a result with zero
	 * width or height, as a cursor width read before layout would give.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		// 计算缩放比例
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;

		// 取得想要缩放的matrix參數
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}
	
	/**
	 * Shrinks the view to 90% about its centre over 150 ms; fill-after keeps it shrunk until
	 * ScaleToBig starts from the same 0.9, so the two join without a jump.
	 */
	public void ScaleToSmall(View btn){
		int width = btn.getWidth();
		int height = btn.getHeight();
		
		AnimationSet animationSet=new AnimationSet(true);
		
		//缩放动画
		ScaleAnimation scaleAnimation=new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(150);
		scaleAnimation.setFillAfter(true);
		
		animationSet.addAnimation(scaleAnimation);
		
		btn.startAnimation(scaleAnimation);
	}
	
	/**
	 * Undoes ScaleToSmall, growing from 0.9 back to full size about the centre over 150 ms.
	 */
	public void ScaleToBig(View btn){
		AnimationSet animationSet=new AnimationSet(true);
		
		//缩放动画
		ScaleAnimation scaleAnimation=new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(150);
		scaleAnimation.setFillAfter(true);
		
		animationSet.addAnimation(scaleAnimation);
		
		btn.startAnimation(scaleAnimation);
	}

	/**
	 * Moves the cursor and recolours the labels whenever the pager reports a newly selected page;
	 * page n's cursor position is n steps of one below the start.
	 */
	public class MyOnPageChangeListener implements VerticalViewPager.OnPageChangeListener {

		/**
		 * Copied from offset when the listener is constructed, not read live, so a later change to
		 * offset is not seen here.
		 */
		int one = offset;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;

			// Each case animates from the old page's position to the new one. Example with offset
			// 100: going from page 2 to page 1 builds a translation from 200 to 100, sliding the
			// cursor up 100 px. The selected label gets the blue rgb(0, 151, 214) and the others
			// the grey rgb(107, 104, 99).
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					text1.setTextColor(Color.rgb(0, 151, 214));
					text2.setTextColor(Color.rgb(107, 104, 99));
					text3.setTextColor(Color.rgb(107, 104, 99));
					LogMgr.showLog("viewpage==>1-->0");
					animation = new TranslateAnimation(0, 0, one, 0);
				} else if (currIndex == 2) {
					text1.setTextColor(Color.rgb(0, 151, 214));
					text2.setTextColor(Color.rgb(107, 104, 99));
					text3.setTextColor(Color.rgb(107, 104, 99));
					LogMgr.showLog("viewpage==>2-->0");
					animation = new TranslateAnimation(0, 0, two, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					text2.setTextColor(Color.rgb(0, 151, 214));
					text1.setTextColor(Color.rgb(107, 104, 99));
					text3.setTextColor(Color.rgb(107, 104, 99));
					LogMgr.showLog("viewpage==>0-->1");
					animation = new TranslateAnimation(0, 0, 0, one);
				} else if (currIndex == 2) {
					text2.setTextColor(Color.rgb(0, 151, 214));
					text1.setTextColor(Color.rgb(107, 104, 99));
					text3.setTextColor(Color.rgb(107, 104, 99));
					LogMgr.showLog("viewpage==>2-->1");
					animation = new TranslateAnimation(0, 0, two, one);
				}
				break;
			case 2:
				if (currIndex == 0) {
					text3.setTextColor(Color.rgb(0, 151, 214));
					text2.setTextColor(Color.rgb(107, 104, 99));
					text1.setTextColor(Color.rgb(107, 104, 99));
					LogMgr.showLog("viewpage==>0-->2");
					animation = new TranslateAnimation(0, 0, 0, two);
				} else if (currIndex == 1) {
					text3.setTextColor(Color.rgb(0, 151, 214));
					text2.setTextColor(Color.rgb(107, 104, 99));
					text1.setTextColor(Color.rgb(107, 104, 99));
					LogMgr.showLog("viewpage==>1-->2");
					animation = new TranslateAnimation(0, 0, one, two);
				}
				break;
			}
			
			// Updated only after the switch, because the cases need the previous page to choose
			// the starting position.
			currIndex = arg0;
			// The next animation starts from the position this one ends at, so consecutive moves
			// look continuous.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
	        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	public class onTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The ten branches follow one pattern, differing only in the button field, its normal
			// and pressed drawables, and the id sent to intenthandler.
			if (v.getId() == R.id.category_qblk_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_qblk_btn.setBackgroundResource(R.drawable.roadview_category_qblk_press);
					ScaleToSmall(category_qblk_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_qblk_btn);
					// The 100 ms delay lets the 150 ms grow-back animation begin before the next
					// screen opens; the pressed background stays until the handler restores it.
					Message message = new Message();
					message.what = R.id.category_qblk_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					// The pager took the gesture: the button is restored and nothing opens.
					ScaleToBig(category_qblk_btn);
					category_qblk_btn.setBackgroundResource(R.drawable.roadview_category_qblk);
				}
			}else if (v.getId() == R.id.category_dqzb_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_dqzb_btn.setBackgroundResource(R.drawable.roadview_category_dqzb_press);
					ScaleToSmall(category_dqzb_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_dqzb_btn);
					Message message = new Message();
					message.what = R.id.category_dqzb_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					ScaleToBig(category_dqzb_btn);
					category_dqzb_btn.setBackgroundResource(R.drawable.roadview_category_dqzb);
				}
			}else if (v.getId() == R.id.category_nhgs_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_nhgs_btn.setBackgroundResource(R.drawable.roadview_category_nhgs_press);
					ScaleToSmall(category_nhgs_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_nhgs_btn);
					Message message = new Message();
					message.what = R.id.category_nhgs_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					ScaleToBig(category_nhgs_btn);
					category_nhgs_btn.setBackgroundResource(R.drawable.roadview_category_nhgs);
				}
			}else if (v.getId() == R.id.category_rmdd_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_rmdd_btn.setBackgroundResource(R.drawable.roadview_category_rmdd_press);
					ScaleToSmall(category_rmdd_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_rmdd_btn);
					Message message = new Message();
					message.what = R.id.category_rmdd_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					ScaleToBig(category_rmdd_btn);
					category_rmdd_btn.setBackgroundResource(R.drawable.roadview_category_rmdd);
				}
			}else if (v.getId() == R.id.category_tcc_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_tcc_btn.setBackgroundResource(R.drawable.roadview_category_tcc_press);
					ScaleToSmall(category_tcc_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_tcc_btn);
					Message message = new Message();
					message.what = R.id.category_tcc_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					ScaleToBig(category_tcc_btn);
					category_tcc_btn.setBackgroundResource(R.drawable.roadview_category_tcc);
				}
			}else if (v.getId() == R.id.category_wzcx_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_wzcx_btn.setBackgroundResource(R.drawable.roadview_category_wzcx_press);
					ScaleToSmall(category_wzcx_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_wzcx_btn);
					Message message = new Message();
					message.what = R.id.category_wzcx_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					ScaleToBig(category_wzcx_btn);
					category_wzcx_btn.setBackgroundResource(R.drawable.roadview_category_wzcx);
				}
			}else if (v.getId() == R.id.category_jtdj_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_jtdj_btn.setBackgroundResource(R.drawable.roadview_category_jtdj_press);
					ScaleToSmall(category_jtdj_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_jtdj_btn);
					Message message = new Message();
					message.what = R.id.category_jtdj_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					ScaleToBig(category_jtdj_btn);
					category_jtdj_btn.setBackgroundResource(R.drawable.roadview_category_jtdj);
				}
			}else if (v.getId() == R.id.category_yjjy_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_yjjy_btn.setBackgroundResource(R.drawable.roadview_category_yjjy_press);
					ScaleToSmall(category_yjjy_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_yjjy_btn);
					Message message = new Message();
					message.what = R.id.category_yjjy_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					ScaleToBig(category_yjjy_btn);
					category_yjjy_btn.setBackgroundResource(R.drawable.roadview_category_yjjy);
				}
			}else if (v.getId() == R.id.category_jtxw_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_jtxw_btn.setBackgroundResource(R.drawable.roadview_category_news_press);
					ScaleToSmall(category_jtxw_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_jtxw_btn);
					Message message = new Message();
					message.what = R.id.category_jtxw_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					ScaleToBig(category_jtxw_btn);
					category_jtxw_btn.setBackgroundResource(R.drawable.roadview_category_news);
				}
			}else if (v.getId() == R.id.category_cyhd_btn){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					category_cyhd_btn.setBackgroundResource(R.drawable.roadview_category_cyhd_press);
					ScaleToSmall(category_cyhd_btn);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ScaleToBig(category_cyhd_btn);
					Message message = new Message();
					message.what = R.id.category_cyhd_btn;
					intenthandler.sendMessageDelayed(message, 100);
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					ScaleToBig(category_cyhd_btn);
					category_cyhd_btn.setBackgroundResource(R.drawable.roadview_category_cyhd);
				}
			}
			// Returning true consumes every event, including DOWN, which keeps the later UP and
			// CANCEL events coming here; it also means the button's own touch handling and any
			// click listener on it never run.
			return true;
		}
	}
	
	/**
	 * Created during the activity's construction on the main thread, so handleMessage runs there
	 * and may touch views and start activities. Its messages come from onTouch with a button id as
	 * what; an id with no case is ignored.
	 */
	Handler intenthandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.category_qblk_btn:
				// The normal background is put back before launching, so the button does not look
				// pressed when the user returns to this screen.
				category_qblk_btn.setBackgroundResource(R.drawable.roadview_category_qblk);
				Intent intent = new Intent(CategoryFragmentActivity.this,AllRoadAreaActivity.class);
				startActivity(intent);
				break;
			case R.id.category_dqzb_btn:
				category_dqzb_btn.setBackgroundResource(R.drawable.roadview_category_dqzb);
				Intent dqzbintent = new Intent(CategoryFragmentActivity.this,DqzbActivity.class);
				startActivity(dqzbintent);
				break;
			case R.id.category_nhgs_btn:
				category_nhgs_btn.setBackgroundResource(R.drawable.roadview_category_nhgs);
				Intent nhgsintent = new Intent(CategoryFragmentActivity.this,NhgsActivity.class);
				startActivity(nhgsintent);
				break;
			case R.id.category_rmdd_btn:
				category_rmdd_btn.setBackgroundResource(R.drawable.roadview_category_rmdd);
				Intent rmddintent = new Intent(CategoryFragmentActivity.this,RmddActivity.class);
				startActivity(rmddintent);
				break;
				
			case R.id.category_tcc_btn:
				category_tcc_btn.setBackgroundResource(R.drawable.roadview_category_tcc);
				Intent tccintent = new Intent(CategoryFragmentActivity.this,TCCActivity.class);
				startActivity(tccintent);
				break;
			case R.id.category_wzcx_btn:
				category_wzcx_btn.setBackgroundResource(R.drawable.roadview_category_wzcx);
				Intent wzcxintent = new Intent(CategoryFragmentActivity.this,WZCXActivity.class);
				startActivity(wzcxintent);
				break;
			case R.id.category_jtdj_btn:
				category_jtdj_btn.setBackgroundResource(R.drawable.roadview_category_jtdj);
				Intent jtdjintent = new Intent(CategoryFragmentActivity.this,JtdjActivity.class);
				startActivity(jtdjintent);
				break;
			case R.id.category_yjjy_btn:
				category_yjjy_btn.setBackgroundResource(R.drawable.roadview_category_yjjy);
				Intent yjjyintent = new Intent(CategoryFragmentActivity.this,YjjyActivity.class);
				startActivity(yjjyintent);
				break;
				
			case R.id.category_jtxw_btn:
				category_jtxw_btn.setBackgroundResource(R.drawable.roadview_category_news);
				Intent jtxwintent = new Intent(CategoryFragmentActivity.this,JtxwActivity.class);
				startActivity(jtxwintent);
				break;
			case R.id.category_cyhd_btn:
				category_cyhd_btn.setBackgroundResource(R.drawable.roadview_category_cyhd);
				// Reads the "isreg" entry from the "road_contextxmlname" store through
				// SharepreferenceUtil. Only a value equal to "Y", ignoring case, opens
				// CyfwActivity; any other value shows a short toast saying the feature is only for
				// registered users.
				String isreg = SharepreferenceUtil.getDate(CategoryFragmentActivity.this, "isreg", "road_contextxmlname");
				if(isreg.equalsIgnoreCase("Y")){
					Intent cyfwintent = new Intent(CategoryFragmentActivity.this,CyfwActivity.class);
					startActivity(cyfwintent);
				}else{
					Toast.makeText(CategoryFragmentActivity.this, "该功能仅提供注册用户使用！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	// 返回键交给MainActivity处理，其余按键按默认处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back the && short-circuits: false is returned and super.onKeyDown is never called,
		// so this activity does not close itself; other keys return whatever the default handling
		// returns.
		return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
	}
}
