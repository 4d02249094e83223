/*
 * Reads and writes boolean flags in the app-private SharedPreferences file named "config".
 */
package com.allevel.zhibo.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的保存与读取
 */
public class PreferencesUtil {
	private static final String CONFIG_NAME = "config";

	public static boolean getConfig(Context context, String key,
			boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static void putConfig(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously and blocks until the value is stored; its boolean result is
		// ignored.
		sp.edit().putBoolean(key, value).commit();
	}
}
