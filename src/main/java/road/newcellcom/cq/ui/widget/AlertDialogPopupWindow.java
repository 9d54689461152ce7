package road.newcellcom.cq.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import road.newcellcom.cq.ui.R;

/**
 * Full-screen confirm popup: title, message, OK and cancel. OK reaches OnClickCallBack (the caller
 * then closes the popup); cancel and the title bar's close only close it.
 */
public class AlertDialogPopupWindow extends PopupWindow {
	private View view;
	private OnClickCallBack onClickCallBack;

	public AlertDialogPopupWindow(Context context, String title, String message) {
		super(LayoutInflater.from(context).inflate(R.layout.widget_alert_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		view = getContentView();
		((TextView) view.findViewById(R.id.widget_alert_title)).setText(title);
		((TextView) view.findViewById(R.id.widget_alert_message)).setText(message);
		view.findViewById(R.id.widget_alert_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickCallBack != null) {
					onClickCallBack.setOnClick();
				}
			}
		});
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		view.findViewById(R.id.widget_alert_cancel).setOnClickListener(close);
		view.findViewById(R.id.widget_alert_top_cancel).setOnClickListener(close);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void hideTopbarCancelBtn() {
		view.findViewById(R.id.widget_alert_top_cancel).setVisibility(View.GONE);
	}

	public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
		this.onClickCallBack = onClickCallBack;
	}

	public void dimissDialog() {
		dismiss();
	}

	public void showAtLocation(View parent, int gravity, int x, int y, int width, int height) {
		setWidth(width);
		setHeight(height);
		showAtLocation(parent, gravity, x, y);
	}

	public static interface OnClickCallBack {
		public void setOnClick();
	}
}
