/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils, outside code, no registry serves it).
 * Only what utils/MyHttpUtils uses: a multipart POST on a background thread, callbacks on the main thread.
 */
package com.lidroid.xutils.http;

/** 请求的结果 */
public class ResponseInfo<T> {
	/**
	 * Only result here; xUtils also gives statusCode and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
