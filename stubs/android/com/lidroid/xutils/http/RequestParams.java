/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils, outside code, no registry serves it).
 * Only what utils/MyHttpUtils uses: a multipart POST on a background thread, callbacks on the main thread.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** 表单的文件字段 */
public class RequestParams {
	/**
	 * Holds file fields only; xUtils also takes string, query and header parameters.
	 */
	private Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
