/*
 * Each first step, doTakePhoto or doPickPhotoFromGallery, creates an empty media store row as
 * source and starts request 0; the crop step then reads source and writes into a second new row.
 * Call order matters: doCropPhoto must run on the same instance after a first step, because source
 * lives in the instance, while MY_AVATAR_URI is static and shared by every instance. Results come
 * back to the activity's onActivityResult under request codes 0 and 1.
 */
package road.newcellcom.cq.ui.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 发帖配图: 拍照或从相册选图(请求码0)存为源图, 再把源图裁剪(请求码1)到MY_AVATAR_URI。
 * 图片都是媒体库中的记录, 查询MY_AVATAR_URI时第1列为_id, 第2列为文件路径。
 */
public class PictureDealUtil {
	/** 裁剪后的图片 */
	public static Uri MY_AVATAR_URI;
	private Activity activity;
	/**
	 * Null until a first step runs on this instance; a new instance made after a restart starts
	 * without it.
	 */
	private Uri source;

	public PictureDealUtil(Activity activity) {
		this.activity = activity;
	}

	public void doTakePhoto() {
		source = newImage();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, source);
		start(intent, 0);
	}

	/** 选中的图片由相册写入源图 */
	public void doPickPhotoFromGallery() {
		source = newImage();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, source);
		start(intent, 0);
	}

	public void doCropPhoto() {
		// Each crop creates a new row, so the row from an earlier crop stays in the media store
		// and MY_AVATAR_URI points only at the latest.
		MY_AVATAR_URI = newImage();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, MY_AVATAR_URI);
		start(intent, 1);
	}

	private Uri newImage() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting only the MIME type makes an empty image row whose Uri the receiving activity
		// fills through EXTRA_OUTPUT.
		return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void start(Intent intent, int requestCode) {
		// Lets the receiving activity read and write the Uri the intent carries as data, such as
		// source in the crop step.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}
}
