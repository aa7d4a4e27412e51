/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils, outside code, no registry serves it).
 * Only what utils/MyHttpUtils uses: a multipart POST on a background thread, callbacks on the main thread.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
	private static final String BOUNDARY = "----HttpUtilsBoundary7MA4YWxkTrZu0gW";
	private int timeout;
	private Handler handler = new Handler(Looper.getMainLooper());

	/** timeout: 连接和读取的超时, 毫秒 */
	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/** 在后台线程里以 multipart/form-data 发出请求, 结果的正文 (String) 在主线程交给 callBack */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		// Returns nothing here, while xUtils returns an HttpHandler through which the request can
		// be cancelled.
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url, params);
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							HttpException error = e instanceof HttpException ? (HttpException) e
									: new HttpException(e);
							callBack.onFailure(error, e.toString());
						}
					});
				}
			}
		}).start();
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Only file parameters go into the multipart body, whatever the method, while xUtils
			// also sends string body parameters and puts GET parameters in the query string.
			if (params != null) {
				for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
					File file = entry.getValue();
					out.write(("--" + BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					FileInputStream in = new FileInputStream(file);
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
