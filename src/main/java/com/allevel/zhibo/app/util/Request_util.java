/*
 * Queues Volley StringRequests on SysApplication's shared queue. send is the core: it builds the
 * request, supplies the form map as the body and, when token is true, replaces the headers with
 * accept json plus api_key. Get_data and Post_data always send the token, pass the raw reply to
 * Request_operation.setdata and only print network errors.
 */
package com.allevel.zhibo.app.util;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.application.SysApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 带token的GET请求，结果交给回调（Volley在主线程回调）
 */
public class Request_util {

	public interface Request_operation {
		/**
		 * 设置数据
		 * 
		 * @param json
		 */
		void setdata(String json);
	}

	public static void Get_data(String url, Activity activity,
			final Request_operation op) {
		send(Request.Method.GET, url, null, op);
	}

	/**
	 * 带token的POST表单请求（params为表单字段），结果交给回调
	 */
	public static void Post_data(String url, Map<String, String> params,
			Activity activity, Request_operation op) {
		send(Request.Method.POST, url, params, op);
	}

	private static void send(int method, String url,
			final Map<String, String> params, final Request_operation op) {
		// Errors never reach op, so setdata is called only when a response arrives.
		send(method, url, params, true, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				op.setdata(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("请求失败:" + error);
			}
		});
	}

	/**
	 * 表单请求（params为表单字段，可为null），token为true时带accept和api_key头
	 */
	public static void send(int method, String url, final Map<String, String> params,
			final boolean token, Response.Listener<String> listener,
			Response.ErrorListener error) {
		StringRequest re = new StringRequest(method, url, listener, error) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// When token is false, Volley's default headers are kept.
				return token ? headers() : super.getHeaders();
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley reads these only for methods that carry a body, such as POST, so for GET
				// they have no effect.
				return params;
			}
		};
		SysApplication.getHttpQueues().add(re);
	}

	/** 带token的请求头 */
	public static Map<String, String> headers() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("accept", "application/json");
		// The token is read each time headers are built, not when the request is queued.
		headers.put("api_key", SysApplication.token);
		return headers;
	}
}
