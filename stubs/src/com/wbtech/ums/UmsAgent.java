// Stand-in for the analytics SDK's agent: sends nothing, only keeps the last values given.
package com.wbtech.ums;

import android.content.Context;

public class UmsAgent {

	public enum SendPolicy {
		REALTIME, BATCH
	}

	private static String url;
	private static SendPolicy policy = SendPolicy.BATCH;
	private static String lastEvent;
	private static String userId;
	private static String tags;
	private static boolean resumed;

	public static void init(Context context, String baseUrl) {
		url = baseUrl;
	}

	public static void update(Context context) {
	}

	public static void setDefaultReportPolicy(Context context, SendPolicy sendPolicy) {
		policy = sendPolicy;
	}

	/**
	 * Nothing is sent here, while the analytics agent posts the collected client data to its
	 * server.
	 */
	public static void postClientData(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		lastEvent = eventId;
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}

	public static void bindUserid(Context context, String id) {
		userId = id;
	}

	public static void postTags(Context context, String tag) {
		tags = tag;
	}
}
