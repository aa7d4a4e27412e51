package com.common.base;

import android.support.v4.app.Fragment;

import com.common.net.NetWorkTask;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {

	/** 表单POST, 回调在主线程 */
	protected void doHttpRequest(NetWorkTask task) {
		task.request();
	}

	/** 屏幕宽度(px) */
	protected int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
}
