/*
 * Posts the mobile number as a form field to the SMS endpoint without the token headers, and shows
 * response.content as a toast whatever the type; a network error shows a fixed message. There is
 * no callback, so callers cannot tell whether sending succeeded.
 */
package com.allevel.zhibo.app.util;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.allevel.zhibo.app.config.Constant_config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码（注册、修改密码共用）
 */
public class Sms_Util {

	public static void send_yzm(final Activity activity, final String mobile) {
		String url = Constant_config.SERVER + "/cnpcmms/api/common/sms/send";
		// false leaves out the accept and api_key headers.
		Request_util.send(Request.Method.POST, url, Order_util.form("mobile", mobile), false,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jo = new JSONObject(s);
							JSONObject js1 = jo.getJSONObject("response");
							if (js1.getString("type").equals("success")) {
								Toast.makeText(activity,
										js1.getString("content"),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity,
										js1.getString("content"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(activity, "短信验证发送失败，请检查网络。",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
