/*
 * Stand-in for com.yongchun.library.view.ImageCropActivity, an outside image-crop library no registry
 * serves. It crops the centre square of a picture; views are built in code, no resources.
 */
package com.yongchun.library.view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 裁剪图片: 显示图片中间的正方形, "完成" 把它存成 jpg, 以 "outputPath" 返回路径 (RESULT_OK);
 * "取消" 或返回键不返回 Intent.
 */
public class ImageCropActivity extends Activity {
	public static final int REQUEST_CROP = 69;
	public static final String EXTRA_PATH = "path";
	public static final String OUTPUT_PATH = "outputPath";

	private Bitmap cropped;

	/** 打开裁剪界面, 结果以请求码 69 回到 activity */
	public static void startCrop(Activity activity, String path) {
		Intent intent = new Intent(activity, ImageCropActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_PATH));
		if (bitmap == null) {// 读不出图片
			finish();
			return;
		}
		// 中间的正方形
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The crop is always this fixed centre square at full size; the library's crop screen lets
		// the user move and scale the frame before saving, which this one cannot.
		cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView ivCrop = new ImageView(this);
		ivCrop.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivCrop.setImageBitmap(cropped);
		root.addView(ivCrop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button btnCancel = new Button(this);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button btnDone = new Button(this);
		btnDone.setText("完成");
		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
		buttons.addView(btnDone, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	/** 把裁好的图存到缓存目录, 返回它的路径 */
	private void saveAndFinish() {
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra(OUTPUT_PATH, file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
