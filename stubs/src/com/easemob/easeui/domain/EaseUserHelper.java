// Stand-in for the chat UI kit's user helper: caches chat users' profiles, fetched from the app's backend
// (GET /mms/api/member/get/{username}) on a background thread.
package com.easemob.easeui.domain;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import android.os.Handler;
import android.util.Log;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;

public class EaseUserHelper {

	private static final String TAG = "EaseUserHelper";

	private static final Map<String, EaseUser> cache = new HashMap<String, EaseUser>();
	private static final Set<String> loading = new HashSet<String>();

	/** Returns a copy of the cached user (or null) and, when not cached yet, fetches it and then notifies handler. */
	public static EaseUser getUserinfo(final String username, final Handler handler) {
		if (username == null) {
			return null;
		}
		synchronized (cache) {
			EaseUser cached = cache.get(username);
			if (cached != null) {
				EaseUser user = new EaseUser(username);
				user.setNick(cached.getNick());
				user.setAvatar(cached.getAvatar());
				return user;
			}
			if (!loading.add(username)) {
				return null;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				EaseUser user = null;
				try {
					user = fetch(username);
				} catch (Exception e) {
					Log.w(TAG, "getUserinfo " + username + ": " + e);
				}
				synchronized (cache) {
					loading.remove(username);
					if (user != null) {
						cache.put(username, user);
					}
				}
				if (user != null && handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
		return null;
	}

	private static EaseUser fetch(String username) throws Exception {
		URL url = new URL(Constant_config.SERVER + "/mms/api/member/get/" + username);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("accept", "application/json");
			conn.setRequestProperty("api_key", SysApplication.token);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			JSONObject body = json.optJSONObject("body");
			if (body == null) {
				return null;
			}
			EaseUser user = new EaseUser(username);
			user.setNick(body.optString("name", username));
			user.setAvatar(body.optString("headImage", ""));
			return user;
		} finally {
			conn.disconnect();
		}
	}
}
