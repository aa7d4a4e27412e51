/*
 * Opens the system camera so it writes a JPEG into the app's image cache folder, then returns that
 * file path to the caller under "image_path" with RESULT_OK. The path is kept in the instance
 * state so that a recreated activity can still report it. If the file already exists on
 * recreation, onCreate returns it at once. Otherwise the restored path is used when the camera's
 * result arrives in onActivityResult. The camera is started only on a fresh create, never on a
 * recreation.
 */
package com.selvino.igentuan.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.common.until.LLog;
import com.selvino.igentuan.app.AgtApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UseCameraActivity extends Activity {
	public static final int GET_IMAGE_REQ = 5000;// 拍照请求码
	public static final String IMAGE_PATH = "image_path";
	public static final String IMAGEFILEPATH = "ImageFilePath";

	private static Context applicationContext;
	/**
	 * Set to the latest instance in onCreate; onActivityResult sets the result and finishes
	 * through it.
	 */
	static Activity mContext;
	private AgtApp app;

	private String mImageFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AgtApp) getApplicationContext();


		// On recreation the saved path is checked on disk. If the file exists, it is returned
		// immediately; if not, the activity waits for the camera result without relaunching the
		// camera.
		if (null != savedInstanceState) {
			mImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);
			LLog.i("123---savedInstanceState", mImageFilePath);
			if (mImageFilePath != null && new File(mImageFilePath).exists()) {
				Intent rsl = new Intent();
				rsl.putExtra("image_path", mImageFilePath);
				setResult(RESULT_OK, rsl);
				LLog.i("123---savedInstanceState", "图片拍摄成功");
				finish();
			} else {
				LLog.i("123---savedInstanceState", "图片拍摄失败");
			}
		}

		mContext = this;
		applicationContext = getApplicationContext();
		// Starting the camera only when there is no saved state prevents a second camera from
		// opening after recreation.
		if (null == savedInstanceState){
			showCamera();
		}
	}

	private void showCamera() {
		// Without mounted external storage, a toast is shown and the activity finishes without a
		// result.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(app.getImageCacheFolder());
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			Intent intent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			// The folder string is joined to the name with no separator in between. The name is
			// the current time as 14 digits in yyyyMMddHHmmss form plus ".jpg", so two shots in
			// the same second share a name.
			mImageFilePath = app.getImageCacheFolder()
					+ dateFormat.format(new Date()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(mImageFilePath)));
			startActivityForResult(intent, GET_IMAGE_REQ);
		} else {
			Toast.makeText(UseCameraActivity.this, "请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled or failed capture finishes without setResult, so the caller receives
		// Android's default RESULT_CANCELED.
		if (GET_IMAGE_REQ == requestCode && resultCode == RESULT_OK) {
			Intent rsl = new Intent();
			rsl.putExtra("image_path", mImageFilePath);
			mContext.setResult(RESULT_OK, rsl);
			mContext.finish();
		} else {
			mContext.finish();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Appending "" turns a null path into the text "null", which onCreate then tests as a file
		// name.
		outState.putString(IMAGEFILEPATH, mImageFilePath + "");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
