/*
 * Logs in again silently with the account and password saved in shared preferences, and on success
 * replaces the global token with the new one. Network errors, failed logins and malformed replies
 * all leave the current token in place and show nothing.
 */
package com.allevel.zhibo.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用保存的账号密码静默重新登录，刷新token
 */
public class Enterinto_Util {

	public static void set_enterinto(Activity activity) {
		final String url = Constant_config.SERVER + "/cnpcmms/api/login/mobile";
		SharedPreferences sp = activity.getSharedPreferences(
				Constant_config.ENTERINTO_SAVE, Context.MODE_PRIVATE);
		// With nothing saved, empty strings are sent and the server decides the outcome.
		final String name = sp.getString("name", "");
		final String pwd = sp.getString("pwd", "");
		final String token = SysApplication.token;// 回复前token已换（退出、另一次登录）时，不再用这次的token
		Request_util.send(Request.Method.POST, url, Order_util.form("mobile", name, "password", pwd), false,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject json_1 = json.getJSONObject("response");
							// If another login has already set a newer token while this request
							// was in flight, the equals check fails and that newer token is kept.
							if (json_1.getString("type").equals("success") && token.equals(SysApplication.token)) {
								JSONObject js2 = json.getJSONObject("body");
								SysApplication.token = js2.getString("token");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}
}
