/*
 * Animates a LinearLayout's height between 0 and its natural height, toggling on each
 * contentDetail call. PTROnGlobalLayoutListener must run first: it records the first positive
 * measured height, collapses the view to 0 and removes itself. Each toggle starts a background
 * thread that steps the height one pixel at a time with a 1 ms sleep and posts every value to a
 * Handler. The Handler applies each value to the layout passed to the constructor.
 * isMemberInfoAnimationActive makes calls during a running animation do nothing.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout;

public class AnimUpDown {
	
	private LinearLayout contentll;
	
	public AnimUpDown(LinearLayout contentll){
		this.contentll = contentll;
	}
	
	/** 动画消息 */
	private final int Msg_MemberInfo_HeightChange = 1;

	/** 是否处于收起状态 */
	private boolean isMemberInfoBtnDown = true;

	/** 测量所得的高度 */
	private int measuredMemberInfoHeight = -1;

	/** 是否显示动画 */
	private volatile boolean isMemberInfoAnimationActive;

	private Thread memberInfoAnimationThread;

	private boolean isExit = false;

	/* 动画模拟的时间间隔(毫秒) */
	private final int AnimationInterval = 1;

	/** 记录动画的目标高度 */
	private int animationEndHeight;

	/**
	 * 动画句柄
	 */
	private Handler MemberInfoHandler = new Handler() {
		// A Handler built with no Looper binds to the creating thread's Looper, so heights are
		// applied there and not on the worker thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_MemberInfo_HeightChange:
				ViewGroup.LayoutParams lp = contentll.getLayoutParams();
				lp.height = msg.getData().getInt("height");
				contentll.setLayoutParams(lp);
				break;
			}
		}
	};
	
	public void contentDetail(int tempposition,LinearLayout contentll) {
		if (!isMemberInfoAnimationActive) {
			// The state starts collapsed, so the first call expands to measuredMemberInfoHeight,
			// which the layout listener must already have recorded.
			if (!isMemberInfoBtnDown) {
				bounceMemberInfoBtnDown(contentll);
			} else {
				bounceMemberInfoBtnUp(contentll);
			}
		}
	}
	
	/**
	 * <p>
	 * 展开方法
	 * </p>
	 */
	private void bounceMemberInfoBtnUp(LinearLayout contentll) {
		isMemberInfoBtnDown = false;
		startMemberInfoAnimation(measuredMemberInfoHeight);

	}
	/**
	 * <p>
	 * 关闭方法
	 * </p>
	 */
	private void bounceMemberInfoBtnDown(LinearLayout contentll) {
		isMemberInfoBtnDown = true;
		startMemberInfoAnimation(0);
	}
	
	/**
	 * <p>
	 * 开始高度变化动画
	 * </p>
	 * 
	 * @param endHeight
	 */
	private void startMemberInfoAnimation(int endHeight) {
		try {
			if (memberInfoAnimationThread != null) {
				// Waits for the previous worker thread before reusing the shared fields. Since
				// contentDetail only gets here when no animation is active, that thread is already
				// finished or about to finish.
				memberInfoAnimationThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		animationEndHeight = endHeight;
		isMemberInfoAnimationActive = true;
		memberInfoAnimationThread = new Thread(new Runnable() {
			public void run() {
				// Steps its own copy, so a step the handler applies late cannot undo a newer one.
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(contentll.getLayoutParams());
				// The sign of dif fixes the direction once. For example, expanding from 0 to 300
				// posts 300 messages, ending at 300.
				int dif = animationEndHeight - lp.height;
				while (!isExit) {
					if (lp.height == animationEndHeight) {
						break;
					}
					if (dif > 0) {
						lp.height += 1;
					} else {
						lp.height -= 1;
					}
					// 通知主线程更新高度
					Message msg = new Message();
					Bundle bun = new Bundle();
					bun.putInt("height", lp.height);
					msg.setData(bun);
					msg.what = Msg_MemberInfo_HeightChange;
					MemberInfoHandler.sendMessage(msg);
					// 时间控制
					try {
						Thread.sleep(AnimationInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Cleared after the loop so that the next contentDetail call can start a toggle.
				isMemberInfoAnimationActive = false;
			}
		});
		memberInfoAnimationThread.start();
	}
	
	/**
	 * 等待动画线程结束
	 */
	protected void onDestroy() {
		// Blocks the caller until any running animation finishes.
		if (memberInfoAnimationThread != null) {
			try {
				memberInfoAnimationThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public class PTROnGlobalLayoutListener implements
			OnGlobalLayoutListener {
		private LinearLayout contentll;

		public PTROnGlobalLayoutListener(LinearLayout contentll) {
			this.contentll = contentll;
		}

		@Override
		public void onGlobalLayout() {
			int initialFooterHeight = contentll.getHeight();

			/**
			 * 记录测量到的高度
			 */
			if (initialFooterHeight > 0 && measuredMemberInfoHeight < 0) {
				// measuredMemberInfoHeight starts at -1, so only the first positive height is
				// kept.
				measuredMemberInfoHeight = initialFooterHeight;

				if (measuredMemberInfoHeight > 0) {
					ViewGroup.LayoutParams lp = contentll.getLayoutParams();
					// 让其在屏幕中消失。
					lp.height = 0;
					contentll.setLayoutParams(lp);
					contentll.requestLayout();
				}
				// Removed after measuring, so later layouts, including the animation's own height
				// changes, cannot overwrite the stored height.
				contentll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}

	}
}
