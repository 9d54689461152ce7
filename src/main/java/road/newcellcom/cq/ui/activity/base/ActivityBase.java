/*
 * Helpers every screen shares. The progress dialog field is the only state, and the dialog methods
 * must be called on the UI thread, as Android dialogs require.
 */
package road.newcellcom.cq.ui.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import road.newcellcom.cq.ui.R;

/**
 * Base of every screen: toast, progress dialog, confirm dialog and activity start helpers. It sets
 * no content, so a subclass may still request window features after super.onCreate.
 */
public class ActivityBase extends Activity {
	/**
	 * Holds the most recent progress dialog so that the next show or dismiss can close it.
	 */
	private ProgressDialog m_ProgressDialog;

	/** 普通提示信息框 */
	public void ShowMsg(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}

	/** 显示等待进度框(先关闭之前的一个) */
	public void ShowProgressDialog(String p_Message) {
		// Closing the previous dialog first keeps at most one progress dialog on screen.
		DismissProgressDialog();
		m_ProgressDialog = new ProgressDialog(this);
		m_ProgressDialog.setMessage(p_Message);
		// Touches outside do not close it; the back key still can, because cancelable is left at
		// its default.
		m_ProgressDialog.setCanceledOnTouchOutside(false);
		m_ProgressDialog.show();
	}

	/** 取消进度框显示 */
	public void DismissProgressDialog() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
		}
	}

	/** 确认对话框：确定交给 p_Positive，取消只关闭对话框 */
	public AlertDialog ShowAlertDialog(String p_Title, String p_Message,
			DialogInterface.OnClickListener p_Positive) {
		// Returns the dialog it shows, so callers can dismiss it themselves.
		return new AlertDialog.Builder(this).setTitle(p_Title).setMessage(p_Message)
				.setPositiveButton(R.string.widget_ok, p_Positive)
				.setNegativeButton(R.string.widget_cancel, null).show();
	}

	public void OpenActivity(Class<?> pClass) {
		startActivity(new Intent(this, pClass));
	}

	public void OpenActivityFinsh(Class<?> pClass) {
		OpenActivity(pClass);
		// finish runs after startActivity, so the new screen replaces this one and back does not
		// return here.
		finish();
	}
}
