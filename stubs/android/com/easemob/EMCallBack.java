/*
 * Stand-in for the Easemob chat SDK 2.x (outside code, no registry serves it): a plain in-process chat.
 * Only the members the app calls, and those the stand-in EaseUI needs, are here.
 */
package com.easemob;

/** 异步操作的回调 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
