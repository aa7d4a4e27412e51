/*
 * Stand-in for the Easemob chat SDK 2.x (outside code, no registry serves it): a plain in-process chat.
 * Only the members the app calls, and those the stand-in EaseUI needs, are here.
 */
package com.easemob;

/** 带返回值的异步回调 */
public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
