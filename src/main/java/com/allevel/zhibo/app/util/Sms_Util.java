package com.allevel.zhibo.app.util;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码（注册、修改密码共用，原在 RegisterActivity 中）
 */
public class Sms_Util {

	public static void send_yzm(final Activity activity, final String mobile) {
		String url = Constant_config.SERVER + "/cnpcmms/api/common/sms/send";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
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
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 在这里设置需要post的参数
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mobile);
				return map;
			}
		};
		SysApplication.getHttpQueues().add(stringRequest);
	}
}
