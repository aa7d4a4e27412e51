/*
 * Reads and writes booleans and strings in one private preferences file, fetched anew on every
 * call; a missing key yields the caller's default.
 */
package com.selvino.igentuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置(SharedPreferences)的读写, 所有值存在同一个文件里
 */
public class PrefUtils {

	private static final String PREF_NAME = "agt_config";

	private static SharedPreferences getSp(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return getSp(ctx).getBoolean(key, defValue);
	}

	public static void setBoolean(Context ctx, String key, boolean value) {
		// commit() writes synchronously, so the value is stored when the setter returns; its
		// boolean result is dropped.
		getSp(ctx).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context ctx, String key, String defValue) {
		return getSp(ctx).getString(key, defValue);
	}

	public static void setString(Context ctx, String key, String value) {
		getSp(ctx).edit().putString(key, value).commit();
	}
}
