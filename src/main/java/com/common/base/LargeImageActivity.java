package com.common.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvino.igentuan.app.AgtApp;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏查看大图, 图片地址放在 extra "image" 里
 */
public class LargeImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PhotoView imageView = new PhotoView(this);
		imageView.setBackgroundColor(Color.BLACK);
		setContentView(imageView);
		((AgtApp) getApplication()).IMAGE_LOADER.displayImage(getIntent().getStringExtra("image"), imageView);
	}
}
