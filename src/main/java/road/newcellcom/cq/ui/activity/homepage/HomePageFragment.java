/*
 * Shows a home grid of seven buttons, each leading to another screen, with a press animation
 * before navigation. Each button gets its own touch listener instance. On touch-down the listener
 * swaps in a pressed background and shrinks the button. On touch-up it grows the button back and
 * posts a message, keyed by the button's view id, to a handler 100 ms later, which restores the
 * normal background and starts the matching activity; two of the targets also check a stored
 * registration flag. The button fields are filled in onCreateView and shared by the listener and
 * the handler.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.allroad.AllRoadAreaActivity;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.SharepreferenceUtil;

public class HomePageFragment extends Fragment {
	private Button main_qblk_img;
	private Button main_wzcx_img;
	private Button main_tcc_img;
	private Button main_jtdj_img;
	private Button main_mlcq_img;
	private Button main_wdlx_img;
	private Button main_cyhd_img;

	/**
	 * Host activity, cast from getActivity() in onCreate and used as the Intent context in the
	 * handler; the cast throws if the fragment is attached to any other activity type.
	 */
	HomePageFragmentActivity act;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only assigned while still null, so a later onCreate on the same instance keeps the first
		// host.
		if (act == null)
			act = (HomePageFragmentActivity) getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to the Baidu statistics service, paired with StatService.onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false so the container adds the view itself; InitView must
		// run before InitData and InitListener, since both use the button fields it assigns.
		View v = inflater.inflate(R.layout.app_homepage_fragment, container, false);
		InitView(v);
		InitData();
		InitListener();
		return v;
	}

	private void InitData() {
		// Screens at most 480 pixels wide get 14 sp text on all seven buttons, while wider screens
		// keep the layout's sizes; a width of 480 shrinks the text, 481 leaves it.
		if (ContextUtil.getWidth(getActivity()) <= 480) {
			main_qblk_img.setTextSize(14);
			main_wzcx_img.setTextSize(14);
			main_tcc_img.setTextSize(14);
			main_jtdj_img.setTextSize(14);
			main_mlcq_img.setTextSize(14);
			main_wdlx_img.setTextSize(14);
			main_cyhd_img.setTextSize(14);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void InitListener() {
		// Each button gets a separate listener instance, but every instance dispatches on the view
		// id, so any of them would handle any button.
		main_qblk_img.setOnTouchListener(new onTouch());
		main_wzcx_img.setOnTouchListener(new onTouch());
		main_tcc_img.setOnTouchListener(new onTouch());
		main_jtdj_img.setOnTouchListener(new onTouch());
		main_mlcq_img.setOnTouchListener(new onTouch());
		main_wdlx_img.setOnTouchListener(new onTouch());
		main_cyhd_img.setOnTouchListener(new onTouch());
	}

	private void InitView(View v) {
		main_qblk_img = (Button) v.findViewById(R.id.main_qblk_img);
		main_wzcx_img = (Button) v.findViewById(R.id.main_wzcx_img);
		main_tcc_img = (Button) v.findViewById(R.id.main_tcc_img);
		main_jtdj_img = (Button) v.findViewById(R.id.main_jtdj_img);
		main_mlcq_img = (Button) v.findViewById(R.id.main_mlcq_img);
		main_wdlx_img = (Button) v.findViewById(R.id.main_wdlx_img);
		main_cyhd_img = (Button) v.findViewById(R.id.main_cyhd_img);
	}

	/**
	 * The view id picks which button is handled, and only ACTION_DOWN and ACTION_UP do anything.
	 */
	public class onTouch implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.main_qblk_img) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					main_qblk_img.setBackgroundResource(R.drawable.roadview_qblk_press_bg);
					// The pressed background stays until the handler resets it after the delayed
					// message.
					ScaleToSmall(main_qblk_img);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ScaleToBig(main_qblk_img);
					// The 100 ms delay lets the grow-back animation run before the new activity
					// starts; message.what carries the button id the handler switches on.
					Message message = new Message();
					message.what = R.id.main_qblk_img;
					intenthandler.sendMessageDelayed(message, 100);

				}

			} else if (v.getId() == R.id.main_wzcx_img) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					main_wzcx_img.setBackgroundResource(R.drawable.roadview_wzcx_press_bg);
					ScaleToSmall(main_wzcx_img);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ScaleToBig(main_wzcx_img);
					Message message = new Message();
					message.what = R.id.main_wzcx_img;
					intenthandler.sendMessageDelayed(message, 100);
				}
			} else if (v.getId() == R.id.main_tcc_img) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					main_tcc_img.setBackgroundResource(R.drawable.roadview_tcc_press_bg);
					ScaleToSmall(main_tcc_img);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ScaleToBig(main_tcc_img);
					Message message = new Message();
					message.what = R.id.main_tcc_img;
					intenthandler.sendMessageDelayed(message, 100);
				}
			} else if (v.getId() == R.id.main_jtdj_img) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					main_jtdj_img.setBackgroundResource(R.drawable.roadview_jtdj_press_bg);
					ScaleToSmall(main_jtdj_img);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ScaleToBig(main_jtdj_img);
					Message message = new Message();
					message.what = R.id.main_jtdj_img;
					intenthandler.sendMessageDelayed(message, 100);
				}
			} else if (v.getId() == R.id.main_mlcq_img) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					main_mlcq_img.setBackgroundResource(R.drawable.roadview_mlcq_press_bg);
					ScaleToSmall(main_mlcq_img);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ScaleToBig(main_mlcq_img);
					Message message = new Message();
					message.what = R.id.main_mlcq_img;
					intenthandler.sendMessageDelayed(message, 100);

				}
			} else if (v.getId() == R.id.main_wdlx_img) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					main_wdlx_img.setBackgroundResource(R.drawable.roadview_wdlx_press_bg);
					ScaleToSmall(main_wdlx_img);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ScaleToBig(main_wdlx_img);
					Message message = new Message();
					message.what = R.id.main_wdlx_img;
					intenthandler.sendMessageDelayed(message, 100);
				}
			} else if (v.getId() == R.id.main_cyhd_img) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					main_cyhd_img.setBackgroundResource(R.drawable.roadview_cyhd_press_bg);
					ScaleToSmall(main_cyhd_img);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ScaleToBig(main_cyhd_img);
					Message message = new Message();
					message.what = R.id.main_cyhd_img;
					intenthandler.sendMessageDelayed(message, 100);

				}
			}
			// Returning true consumes every event, so the button's own click handling never sees
			// the gesture and navigation depends only on ACTION_UP here.
			return true;
		}
	}

	/**
	 * Shrinks the view to 90% around its centre over 150 ms; fillAfter keeps it at 90% after the
	 * animation ends, until ScaleToBig starts.
	 */
	public void ScaleToSmall(View btn) {

		int w = btn.getWidth();
		int h = btn.getHeight();
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(150);
		scaleAnimation.setFillAfter(true);

		animationSet.addAnimation(scaleAnimation);
		btn.startAnimation(scaleAnimation);
	}

	public void ScaleToBig(View btn) {
		AnimationSet animationSet = new AnimationSet(true);
		// Mirror of ScaleToSmall, from 0.9 back to 1.0 around the centre, so a press and release
		// return the button to full size.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(150);
		scaleAnimation.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);
		btn.startAnimation(scaleAnimation);
	}

	/**
	 * Matrix矩阵缩放
	 */
	public void matrixScale(ImageView img, float scalesize) {
		// Exactly 0.95 scales by its fourth root, about 0.987. Any other value scales by the
		// fourth root of its reciprocal: 0.5 gives 2 and then about 1.189.
		if (scalesize == 0.95f) {
			int w = img.getWidth();
			int h = img.getHeight();
			Matrix mat = new Matrix();
			mat.set(img.getImageMatrix());
			int rotateX = (int) (w * 0.5f);
			int rotateY = (int) (h * 0.5f);
			float scale = (float) Math.sqrt(Math.sqrt(scalesize));
			// postScale applies on top of the image's current matrix, pivoting at the view centre
			// truncated to whole pixels, so repeated calls accumulate.
			mat.postScale(scale, scale, rotateX, rotateY);
			img.setImageMatrix(mat);
		} else {
			int w = img.getWidth();
			int h = img.getHeight();
			Matrix mat = new Matrix();
			mat.set(img.getImageMatrix());
			int rotateX = (int) (w * 0.5f);
			int rotateY = (int) (h * 0.5f);
			float scale = (float) Math.sqrt(Math.sqrt(1.0 / scalesize));
			mat.postScale(scale, scale, rotateX, rotateY);
			img.setImageMatrix(mat);
		}

	}

	// 按钮抬起后延迟处理的页面跳转
	Handler intenthandler = new Handler() {
		// The no-argument Handler is bound to the looper of the thread that built the fragment, so
		// this runs there.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The registration flag is re-read on every message, so a change to the stored value
			// takes effect on the next tap.
			String isreg = SharepreferenceUtil.getDate(getActivity(), "isreg",
					"road_contextxmlname");
			switch (msg.what) {
			case R.id.main_qblk_img:
				main_qblk_img.setBackgroundResource(R.drawable.roadview_qblk_nomal_bg);
				Intent qblk = new Intent(act, AllRoadAreaActivity.class);
				startActivity(qblk);
				break;
			case R.id.main_wzcx_img:
				main_wzcx_img.setBackgroundResource(R.drawable.roadview_wzcx_nomal_bg);
				Intent wzcxintent = new Intent(act, WZCXActivity.class);
				startActivity(wzcxintent);
				break;
			case R.id.main_tcc_img:
				main_tcc_img.setBackgroundResource(R.drawable.roadview_tcc_nomal_bg);
				Intent tccintent = new Intent(act, TCCActivity.class);
				startActivity(tccintent);
				break;
			case R.id.main_jtdj_img:
				main_jtdj_img.setBackgroundResource(R.drawable.roadview_jtdj_nomal_bg);
				Intent jtdjintent = new Intent(act, JtdjActivity.class);
				startActivity(jtdjintent);
				break;
			case R.id.main_mlcq_img:
				main_mlcq_img.setBackgroundResource(R.drawable.roadview_mlcq_nomal_bg);
				Intent mlcqintent = new Intent(act, MLCQActivity.class);
				startActivity(mlcqintent);
				break;
			case R.id.main_wdlx_img:
				main_wdlx_img.setBackgroundResource(R.drawable.roadview_wdlx_nomal_bg);
				// Only a stored value of Y, in either case, opens this screen; otherwise a toast
				// says the feature is for registered users.
				if (isreg.equalsIgnoreCase("Y")) {
					Intent myRoadintent = new Intent(act, MyRoadActivity.class);
					startActivity(myRoadintent);
				} else {
					Toast.makeText(getActivity(), "该功能仅提供注册用户使用！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.main_cyhd_img:
				main_cyhd_img.setBackgroundResource(R.drawable.roadview_cyhd_nomal_bg);
				// Same registration check as for the previous button.
				if (isreg.equalsIgnoreCase("Y")) {
					Intent cyfwIntent = new Intent(act, CyfwActivity.class);
					startActivity(cyfwIntent);
				} else {
					Toast.makeText(getActivity(), "该功能仅提供注册用户使用！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
}
