/*
 * Composes a Cyhd post of at most 110 characters with an optional picture and sends it to the
 * addcarfrident_news flow. PictureDealUtil supplies a picture from the camera or the gallery. A
 * result under request code 0 starts cropping. A result under code 1 makes tianbao read the newest
 * file path at PictureDealUtil.MY_AVATAR_URI and show a preview. Sending builds a signed URL and
 * attaches mCurrentPhotoFile. On success the first post of the reply returns as the "value" extra,
 * which CyfwActivity inserts at the top of its list.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.bean.Cyhd;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.Base64;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.util.LogMgr;
import road.newcellcom.cq.ui.util.PictureDealUtil;

public class CyhdPubActivity extends ActivityFrame implements View.OnClickListener {

	/**
	 * Character limit for the post text. Above it, the counter turns red and shows the overflow,
	 * and sending is disabled.
	 */
	public static final int WEIBO_MAX_LENGTH = 110;
	private FrameLayout mPiclayout;
	private Button mSend;
	private EditText mEdit;
	private TextView mTextNum;
	private String mContent = "";
	private CharSequence msg = "";
	private Uri mAvatarUri;
	private Button btnphone;
	private PictureDealUtil pictureDealUtil;
	private ImageButton ivimg;
	/**
	 * Picture to upload; null sends the post without one. Only tianbao sets it, and the
	 * delete-picture dialog clears it.
	 */
	private File mCurrentPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.AppendTitleBody1();
		this.AppendMainBody(R.layout.roadview_chyd_pub);
		this.SetTopBarTitle(getResources().getString(R.string.roadview_cyhd));
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ivimg = (ImageButton) findViewById(R.id.ivImage);
		pictureDealUtil = new PictureDealUtil(this);

		mSend = (Button) findViewById(R.id.btnSend);
		mSend.setOnClickListener(this);
		btnphone = (Button) findViewById(R.id.btnphone);
		btnphone.setOnClickListener(this);

		LinearLayout mTextLimitUnit = (LinearLayout) findViewById(R.id.ll_text_limit_unit);
		mTextLimitUnit.setOnClickListener(this);

		mTextNum = (TextView) findViewById(R.id.tv_text_limit);
		ImageView delPicture = (ImageView) findViewById(R.id.ivDelPic);
		delPicture.setOnClickListener(this);
		Log.i("CyhdPubActivity", "oncreate");

		mEdit = (EditText) findViewById(R.id.etEdit);
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				String mText = mEdit.getText().toString();

				int len = mText.length();

				if (len <= WEIBO_MAX_LENGTH) {
					len = WEIBO_MAX_LENGTH - len;
					// 还能在输入
					mTextNum.setTextColor(Color.rgb(51, 51, 51));
					if (!mSend.isEnabled())
						mSend.setEnabled(true);
				} else {
					len = len - WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);

					if (mSend.isEnabled())
						mSend.setEnabled(false);
				}

				mTextNum.setText(String.valueOf(len));
			}
		});
		// Set after the watcher is attached, so the watcher runs once and the counter is filled in
		// from the start.
		mEdit.setText(mContent);
		mPiclayout = (FrameLayout) findViewById(R.id.flPic);
		mPiclayout.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		// Empty text stops here with a toast. Otherwise the post goes out with haspic "y" and the
		// photo's absolute path when mCurrentPhotoFile is set, or with "n" and no path. Any
		// exception in this branch is printed and the send is dropped.
		if (viewId == R.id.btnSend) {// 发送
			try {
				mContent = mEdit.getText().toString();
				if (mContent == null || "".equals(mContent)) {
					Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				} else {
					try {
						Base64.encode(mContent.getBytes("utf-8"));
					} catch (NoClassDefFoundError e) {
						mContent = mContent;
						e.printStackTrace();
					}
					if (mCurrentPhotoFile != null) {
						upload(mSend, mContent, "y",mCurrentPhotoFile.getAbsolutePath());
					} else {
						upload(mSend, mContent, "n", null);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (viewId == R.id.ll_text_limit_unit) { // 清除文字
			// The text is cleared only after the user confirms; cancel leaves it unchanged.
			Dialog adel_txt = new AlertDialog.Builder(CyhdPubActivity.this)
					.setTitle(R.string.attention)
					.setMessage(R.string.delete_all)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mEdit.setText("");
								}
							}).setNegativeButton(R.string.cancel, null)
					.create();
			adel_txt.show();

		} else if (viewId == R.id.ivDelPic) { // 清除图片

			Dialog adel = new AlertDialog.Builder(CyhdPubActivity.this)
					.setTitle(R.string.attention).setMessage(R.string.del_pic)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming removes the picture from the next upload, which then goes
							// with haspic "n", and hides the preview.
							mCurrentPhotoFile = null;
							ivimg.setImageURI(null);
							mPiclayout.setVisibility(View.GONE);
						}
					}).setNegativeButton(R.string.cancel, null).create();
			adel.show();
		} else if (viewId == R.id.btnphone) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Entries come from the picselect string array. Position 0 takes a photo with the
			// camera, and any other position picks from the gallery.
			String[] para = getResources().getStringArray(R.array.picselect);
			List<HashMap<String, String>> hashs = new ArrayList<HashMap<String, String>>();
			for (String str : para) {
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("title", str);
				hashs.add(hash);
			}

			SimpleAdapter adapter = new SimpleAdapter(this, hashs,
					R.layout.roadview_cyhd_picselect, new String[] { "title" },
					new int[] { R.id.title });
			builder.setAdapter(adapter,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								pictureDealUtil.doTakePhoto();
							} else {
								pictureDealUtil.doPickPhotoFromGallery();
							}
						}
					}).create().show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed picks return here, so neither cropping nor reading the picture runs.
		if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统定义的一个常量
			return;
		}

		// Code 0 is followed by doCropPhoto and code 1 by tianbao; other codes are ignored.
		switch (requestCode) {
		case 0:
			pictureDealUtil.doCropPhoto();// 对图片进行裁剪处理
			break;
		case 1:
			tianbao();
			break;
		}

	}

	/**
	 * Queries MY_AVATAR_URI, newest _id first, and keeps only the first row, whose column 1
	 * becomes the upload file path. If the cursor is null or empty, the previous mCurrentPhotoFile
	 * stays, but the preview is still shown from the URI.
	 */
	private void tianbao() {
		mAvatarUri = PictureDealUtil.MY_AVATAR_URI;
		if (mAvatarUri != null) {
			ContentResolver resolver = getContentResolver();
			Cursor cursor = resolver.query(mAvatarUri, null, null, null,
					"_id desc");
			while (cursor != null && cursor.moveToNext()) {
				Log.e("ContentTest", "_id=" + cursor.getString(0) + ",_data="
						+ cursor.getString(1));
				mCurrentPhotoFile = new File(cursor.getString(1));
				break;
			}
			if (cursor != null) {
				cursor.close();
			}

			mPiclayout.setVisibility(View.VISIBLE);
			ivimg.setImageURI(mAvatarUri);
		}
	}

	/**
	 * authstring is the MD5 of the fixed icpname, the Unix-second timestamp and
	 * FlowConsts.MD5_KEY. All fields go into the urlpath query string, and only the content is
	 * URL-encoded, as GBK, so a space becomes "+". The picture goes separately as the "file"
	 * param, and the button is passed as "view".
	 */
	private void upload(final View view, String mContent, String haspic,
			String picpath) {
		long time = System.currentTimeMillis() / 1000;
		String datetime = String.valueOf(time);
		String authstring = ContextUtil.encodeMD5("gtmobile" + datetime
				+ FlowConsts.MD5_KEY);

		AppParams appParams = new AppParams();
		appParams.put("flowid", "addcarfrident_news");
		appParams.put("view", view);
		String imsi = ContextUtil.getImsi(this);
		try {
			appParams.put(
					"urlpath",
					new StringBuilder(
							String.valueOf(FlowConsts.roadview_addcarfrident_news))
							.append("&icpname=").append("gtmobile")
							.append("&imsi=").append(imsi)
							.append("&timestamp=").append(datetime)
							.append("&authstring=").append(authstring)
							.append("&haspic=").append(haspic)
							.append("&content=")
							.append(URLEncoder.encode(mContent, "gbk"))

					.toString());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		appParams.put("file", mCurrentPhotoFile);
		SceLoad.getInstances().doWork(this, appParams, new SceLoadCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				ShowProgressDialog("提交中");
			}

			// Flow errors only close the progress dialog, while filter and flow failures also show
			// the server's "result" text.
			@Override
			public void onFlowError(java.lang.Throwable t,
					Integer errorcode, String strMsg) {
				super.onFlowError(t, errorcode, strMsg);
				DismissProgressDialog();
			}

			@Override
			public void onFilterFailure(java.lang.Throwable t,
					Integer errorcode, String strMsg, AppRequest appRequest) {
				super.onFilterFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg(appRequest.getAttr("result").toString());
			}

			@Override
			public void onFlowFailure(java.lang.Throwable t,
					Integer errorcode, String strMsg, AppRequest appRequest) {
				super.onFlowFailure(t, errorcode, strMsg, appRequest);
				DismissProgressDialog();
				ShowMsg(appRequest.getAttr("result").toString());
			}

			@Override
			public void onSuccess(AppRequest t) {
				super.onSuccess(t);
				DismissProgressDialog();
				ArrayList<Cyhd> cyhds = (ArrayList<Cyhd>) t
						.getAttr("dealresult");
				// The reply's first post is put on the launching intent under "value" and returned
				// with RESULT_OK. CyfwActivity reads it for request code 2.
				Intent intent = getIntent();
				intent.putExtra("value", cyhds.get(0));
				LogMgr.showLog("cyhds.get(0)==>"+String.valueOf(cyhds.get(0)));
				setResult(RESULT_OK,
						intent);
				finish();
				Toast.makeText(CyhdPubActivity.this, "发布成功", Toast.LENGTH_SHORT)
						.show();

			}
		});
	}

}
