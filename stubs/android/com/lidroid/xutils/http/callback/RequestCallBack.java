/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils, outside code, no registry serves it).
 * Only what utils/MyHttpUtils uses: a multipart POST on a background thread, callbacks on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** 请求回调, 都在主线程: 先 onStart, 然后 onSuccess 或 onFailure */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * No onLoading progress callback here, unlike xUtils.
	 */
	public void onCancelled() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
