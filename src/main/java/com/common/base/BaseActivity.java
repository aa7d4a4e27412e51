package com.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.net.NetWorkTask;
import com.common.ui.CustomTitleBar;
import com.selvino.igentuan.app.AgtApp;

/**
 * 所有界面的基类: 上面是标题栏(CustomTitleBar), 下面是内容区(RelativeLayout)。
 * onCreate 里依次: 设置 app, 建立布局, initTitle, initView。
 */
public abstract class BaseActivity<T extends AgtApp> extends FragmentActivity {

	public T app;
	protected CustomTitleBar titleBar;
	private RelativeLayout mContentView;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (T) getApplication();
		BaseActivityManager.getAppManager().addActivity(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new CustomTitleBar(this);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContentView = new RelativeLayout(this);
		root.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		initTitle(titleBar);
		initView(mContentView);
	}

	@Override
	protected void onDestroy() {
		BaseActivityManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/** 设置标题栏 */
	protected abstract void initTitle(CustomTitleBar titleBar);

	/** 设置内容, 一般先调用 setMyContentView */
	protected abstract void initView(RelativeLayout mContentView);

	/** 把布局填充到标题栏下面的内容区 */
	protected void setMyContentView(int layout) {
		mContentView.removeAllViews();
		LayoutInflater.from(this).inflate(layout, mContentView, true);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 表单POST, 回调在主线程 */
	protected void doHttpRequest(NetWorkTask task) {
		task.request();
	}

	/** 上传文件, 每个参数的值是本地文件路径(如 "file1") */
	protected void doHttpUploadFile(NetWorkTask task) {
		task.upload();
	}

	/**
	 * 两秒后跳到 to 并关闭当前界面。
	 * CLEAR_TOP: to 已在栈里(如 MainActivity)时, 关掉它上面的界面并重建它, 不会出现两个实例。
	 */
	protected void twoSecondtoJumpOther(final Activity from, final Class<?> to) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(from, to);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				from.startActivity(intent);
				from.finish();
			}
		}, 2000);
	}

	/** 两秒后 resultfinish */
	protected void twoSecondresultfinish() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resultfinish();
			}
		}, 2000);
	}

	/** 返回 RESULT_OK(带一个非空 Intent) 并关闭 */
	protected void resultfinish() {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
