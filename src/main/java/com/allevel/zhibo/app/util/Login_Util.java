/*
 * Routes a signed-in user to the right screen. get_user_type fetches the profile using the global
 * token, stores role, id and organisation in globals, starts the chat login, then branches on
 * role: admin goes back to the login page, customer goes straight to its home, and every other
 * role goes through set_matching. set_matching asks the server whether that role has finished
 * matching and opens either the role's home or its matching page. Any error or non-success reply
 * ends in to_login.
 */
package com.allevel.zhibo.app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.allevel.zhibo.app.Centre_AddressActivity;
import com.allevel.zhibo.app.Centre_HomeActivity;
import com.allevel.zhibo.app.EnterintoActivity;
import com.allevel.zhibo.app.MaintainNHomeActivity;
import com.allevel.zhibo.app.Maintain_select_providerActivity;
import com.allevel.zhibo.app.Petrochina_HomeActivity;
import com.allevel.zhibo.app.Supplier_HomeActivity2;
import com.allevel.zhibo.app.Supplier_select_firmActivity;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.config.Myconstant;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.EaseUserHelper;
import com.wbtech.ums.UmsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后的用户信息获取与按身份跳转（启动页自动登录与登录页共用）
 */
public class Login_Util {

	// 获取用户信息
	public static void get_user_type(final Activity activity) {
		// SysApplication.token must already be set; getHeaders sends it as api_key.
		String user_message_url = Constant_config.SERVER + "/cnpcmms/api/member/profile";
		// With a null request body this Volley constructor sends a GET.
		JsonObjectRequest jsonrequest = new JsonObjectRequest(
				user_message_url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject json_response = response
									.getJSONObject("response");
							String type = json_response.getString("type");
							if (type.equals("success")) {
								JSONObject json_body = response
										.getJSONObject("body");
								SysApplication.user_type = json_body
										.getString("type");
								String jurisdiction_type = json_body.getString("type");// 获取用户的身份类型
								SysApplication.userid = json_body.getString("username");
								SysApplication.organiztionName = json_body
										.getString("organiztionName");
								 Myconstant.userid=SysApplication.userid;
								 // Analytics binding and tagging run for every role, including
								 // admin accounts that are refused just below.
								 UmsAgent.bindUserid(activity,json_body.getString("username"));
								 UmsAgent.postTags(activity, json_body.getString("name")+json_body.getString("organiztionName"));
								 // The chat login runs without waiting; navigation below does not
								 // depend on its result, and it also runs for admin accounts.
								 loginHX(activity, Myconstant.userid, "");
								// Any role other than admin or customer, such as site, worker or
								// an unknown value, goes to set_matching, which treats unknown
								// roles as supplier.
								if (jurisdiction_type.equals("admin")) { // 根据用户的类型进行相应操作
									Toast.makeText(activity,
													"管理员账号无法在app登录，请在PC端登录",
													Toast.LENGTH_SHORT).show();
									activity.startActivity(new Intent(activity,
											EnterintoActivity.class));
									activity.finish();
									Myutil.set_activity_open(activity);
								} else if (jurisdiction_type
										.equals("customer")) {

									activity.startActivity(new Intent(activity,
											Petrochina_HomeActivity.class));
									activity.finish();
									Myutil.set_activity_open(activity);
								} else {
									set_matching(activity, jurisdiction_type);
								}
							} else {
								// A non-success reply and a malformed body both end on the login
								// page.
								to_login(activity);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							to_login(activity);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("获取用户类型失败" + error);
						to_login(activity);
					}
				}) {
			// Volley calls this when it sends the request, so it uses the token current at that
			// moment, not the one at call time.
			@Override
			@SuppressWarnings("unchecked")
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap();
				headers.put("accept", "application/json");
				headers.put("api_key",
						SysApplication.getInstance().token);
				return headers;
			}
		};
		SysApplication.getHttpQueues().add(jsonrequest);
	}

	// 验证用户是否走过网站端的匹配
	public static boolean set_matching(final Activity activity, final String type) {
		final Intent target = new Intent();
		String matchingurl;
		// site and worker have their own endpoints; every other role, including customer if passed
		// in, uses the provider one.
		if (type.equals("site")) { // 判断是否是前台
			matchingurl = Constant_config.SERVER + "/cnpcmms/api/station/isSelected";
		} else if (type.equals("worker")) { // 判断是否是维修工
			matchingurl = Constant_config.SERVER + "/cnpcmms/api/worker/isSelected";
		} else { // 判断是否是供应商
			matchingurl = Constant_config.SERVER + "/cnpcmms/api/provider/isSelected";
		}
		JsonObjectRequest stringRequest = new JsonObjectRequest(matchingurl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject matching_message = response
									.getJSONObject("response");
							String message = matching_message.getString("type");
							// Only the response type decides; the reply body is not read.
							if (message.equals("success")) { // 匹配过
								if (type.equals("site")) { // 判断是否是前台
									target.setClass(activity,
											Centre_HomeActivity.class);
								} else if (type.equals("worker")) { // 判断是否是维修工
									target.setClass(activity,
											MaintainNHomeActivity.class);
								} else if (type.equals("customer")) { // 判断是否是客户
									target.setClass(activity,
											Petrochina_HomeActivity.class);
								} else { // 判断是否是供应商
									target.setClass(activity,
											Supplier_HomeActivity2.class);
								}
							} else { // 进到信息匹配页面
								if (type.equals("site")) { // 判断是否是前台
									target.setClass(activity,
											Centre_AddressActivity.class);
								} else if (type.equals("worker")) { // 判断是否是维修工
									target.setClass(activity,
											Maintain_select_providerActivity.class);
								} else if (type.equals("customer")) { // 判断是否是客户
									target.setClass(activity,
											Petrochina_HomeActivity.class);
								} else { // 判断是否是供应商
									target.setClass(activity,
											Supplier_select_firmActivity.class);
								}
							}
							// Every branch sets the one shared Intent, so each reply starts
							// exactly one screen.
							activity.startActivity(target);
							Myutil.set_activity_open(activity);
							activity.finish();
						} catch (JSONException e) {
							e.printStackTrace();
							to_login(activity);
						}
						System.out.println("验证返回的结果：" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(activity, error.toString(),
								Toast.LENGTH_SHORT).show();
						to_login(activity);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("accept", "application/json");
				map.put("api_key", SysApplication.getInstance().token);
				return map;
			}
		};
		SysApplication.getHttpQueues().add(stringRequest);
		return false;
	}

	//登录环信聊天服务器
		public static void loginHX(final Activity activity, String account, String passwerd){
			System.out.println("开始登录环信："+account);
			EMChatManager.getInstance().login(account,"password", new EMCallBack() {//回调
				@Override
				public void onSuccess() {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							System.out.println("登陆聊天服务器成功！");
							// This Handler is created on the UI thread, so it is bound to the main
							// looper.
							EaseUserHelper.getUserinfo(EMChatManager.getInstance().getCurrentUser(), new Handler());
						}
					});
				}
				
				@Override
				public void onProgress(int progress, String status) {}
				
				@Override
				public void onError(int code, String message) {
					System.out.println("登陆聊天服务器失败！");
				}
			});
		}

	// 出错时回到登录页面
	public static void to_login(Activity activity) {
		// Every failure path above calls this, and it finishes the calling activity, so callers
		// must not keep using that activity afterwards.
		activity.startActivity(new Intent(activity, EnterintoActivity.class));
		Myutil.set_activity_open(activity);
		activity.finish();
	}
}
