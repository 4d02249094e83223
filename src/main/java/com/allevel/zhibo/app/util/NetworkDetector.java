/*
 * Lazily created, process-wide singleton that reports whether the active network is connected;
 * init must run with any Context before isNetworkConnected is called.
 */
package com.allevel.zhibo.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检测
 */
public class NetworkDetector {
	private static NetworkDetector detector;
	private Context context;

	private NetworkDetector() {
	}

	public static synchronized NetworkDetector instance() {
		if (detector == null) {
			detector = new NetworkDetector();
		}
		return detector;
	}

	public void init(Context context) {
		// Keeps the application context, so the singleton never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network the info is null, which counts as disconnected.
		return info != null && info.isConnected();
	}
}
