/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils, outside code, no registry serves it).
 * Only what utils/MyHttpUtils uses: a multipart POST on a background thread, callbacks on the main thread.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * xUtils also lists GET, PUT, DELETE and more.
		 */
		POST
	}
}
