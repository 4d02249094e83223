package com.allevel.zhibo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.config.Myconstant;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.NetworkDetector;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.EaseUserHelper;
import com.wbtech.ums.UmsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity {
	private ImageView iv_adimg;
	private String name, pwd;
	private Map<String, String> loginParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		Myutil.settextfromvoice(LoadingActivity.this, "");
		UmsAgent.init(this, "http://203.0.113.10:7000/index.php?");
		UmsAgent.update(this);
		UmsAgent.setDefaultReportPolicy(this,
				UmsAgent.SendPolicy.REALTIME);
		UmsAgent.postClientData(this);
		UmsAgent.onEvent(this, "login"); 
		UmsAgent.onError(this);
		
		UmsAgent.updateOnlineConfig(this);
		//若要强制立即上传或立即更新在线参数，请调用如下代码：
		 UmsAgent.setDefaultReportPolicy(this,
				 UmsAgent.SendPolicy.REALTIME);
		 NetworkDetector.instance().init(LoadingActivity.this);
	}

	private void setViews() {
		iv_adimg = (ImageView) findViewById(R.id.iv_adimg);

		AnimationUtils.loadAnimation(LoadingActivity.this,
				R.anim.alpha_scale_translate);
	}

	@Override
	protected void onResume() {
		UmsAgent.onResume(this);
		if (!NetworkDetector.instance().isNetworkConnected()) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(
					LoadingActivity.this);
			dialog.setTitle("亲，现在没网");
			dialog.setCancelable(false);
			dialog.setPositiveButton("打开网络", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					try {
						if (android.os.Build.VERSION.SDK_INT > 10) {
							Intent i1 = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
							startActivity(i1);
						}
						arg0.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dialog.show();
		} else if (NetworkDetector.instance().isNetworkConnected()) {
			// 登陆页面停顿两秒继续跳转
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					SharedPreferences sp = getSharedPreferences(
							Constant_config.ENTERINTO_SAVE, Context.MODE_PRIVATE);
					boolean isUsed = sp.getBoolean("isUsed", false);
					if (isUsed) {
						SharedPreferences settings = getSharedPreferences(Constant_config.ENTERINTO_SAVE, Context.MODE_PRIVATE);
						boolean judge_initiative_register = settings.getBoolean("initiative_register", false);
						if (judge_initiative_register) { // 判断用户是否有登陆过的历史，并且判断用户自动登录是否失败过
							SharedPreferences getname = getSharedPreferences(
									"enterinto", Context.MODE_PRIVATE);
							name = getname.getString("name", "");
							SharedPreferences getpwd = getSharedPreferences(
									"enterinto", Context.MODE_PRIVATE);
							pwd = getpwd.getString("pwd", "");
							loginParams = new HashMap<String, String>();
							loginParams.put("mobile", name);
							loginParams.put("password", pwd);
							set_enterinto();
						} else { // 直接进入登陆页面
							startActivity(new Intent(LoadingActivity.this,
									EnterintoActivity.class));
							Myutil.set_activity_open(LoadingActivity.this);
							finish();
						}
					} else { // 进入引导页面
						SharedPreferences.Editor sharedata = sp.edit();
						sharedata.putBoolean("isUsed", true);
						sharedata.commit();
						Intent intent = new Intent(LoadingActivity.this,
								WelcomeActivity.class);
						startActivity(intent);
						Myutil.set_activity_open(LoadingActivity.this);
						finish();
					}
				}
			}, 2000);
		}
		super.onResume();
		setViews();
	}

	private void set_enterinto() {
		final String url = "http://203.0.113.20:8080/cnpcmms/api/login/mobile";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
							try {
								JSONObject jsonmeassage = new JSONObject(
										response);
								JSONObject response_message = jsonmeassage
										.getJSONObject("response");
								String state = response_message
										.getString("type");
								if (state.equals("success")) { // 登陆成功
									JSONObject body = jsonmeassage
											.getJSONObject("body");
									SysApplication.getInstance().token = body
											.getString("token");
									get_user_type();
								} else {
									Toast.makeText(LoadingActivity.this,
											"自动登录失败请联系管理员", Toast.LENGTH_SHORT)
											.show();
									Intent intent = new Intent(
											LoadingActivity.this,
											EnterintoActivity.class);
									startActivity(intent);
									Myutil.set_activity_open(LoadingActivity.this);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
							Toast.makeText(LoadingActivity.this,
									"因为服务器原因自动登录失败请联系管理员",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(LoadingActivity.this,
									EnterintoActivity.class);
							startActivity(intent);
							Myutil.set_activity_open(LoadingActivity.this);
							finish();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return loginParams;
			}
		};
		SysApplication.getHttpQueues().add(stringRequest);
	}

	// 获取用户信息
	private void get_user_type() {
		String user_message_url = "http://203.0.113.20:8080/cnpcmms/api/member/profile";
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
								 UmsAgent.bindUserid(LoadingActivity.this,json_body.getString("username"));
								 UmsAgent.postTags(LoadingActivity.this, json_body.getString("name")+json_body.getString("organiztionName"));
								 loginHX(Myconstant.userid, "");
								if (jurisdiction_type.equals("admin")) { // 根据用户的类型进行相应操作
									Toast.makeText(LoadingActivity.this,
													"管理员账号无法在app登录，请在PC端登录",
													Toast.LENGTH_SHORT).show();
									startActivity(new Intent(LoadingActivity.this,
											EnterintoActivity.class));
									finish();
									Myutil.set_activity_open(LoadingActivity.this);
								} else if (jurisdiction_type
										.equals("customer")) {

									startActivity(new Intent(LoadingActivity.this,
											Petrochina_HomeActivity.class));
									finish();
									Myutil.set_activity_open(LoadingActivity.this);
								} else {
									set_matching(jurisdiction_type);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("获取用户类型失败" + error);
					}
				}) {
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
	private boolean set_matching(final String type) {
		final Intent target = new Intent();
		String matchingurl;
		if (type.equals("site")) { // 判断是否是前台
			matchingurl = "http://203.0.113.20:8080/cnpcmms/api/station/isSelected";
		} else if (type.equals("worker")) { // 判断是否是维修工
			matchingurl = "http://203.0.113.20:8080/cnpcmms/api/worker/isSelected";
		} else { // 判断是否是供应商
			matchingurl = "http://203.0.113.20:8080/cnpcmms/api/provider/isSelected";
		}
		JsonObjectRequest stringRequest = new JsonObjectRequest(matchingurl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject matching_message = response
									.getJSONObject("response");
							String message = matching_message.getString("type");
							if (message.equals("success")) { // 匹配过
								if (type.equals("site")) { // 判断是否是前台
									target.setClass(LoadingActivity.this,
											Centre_HomeActivity.class);
								} else if (type.equals("worker")) { // 判断是否是维修工
									target.setClass(LoadingActivity.this,
											MaintainNHomeActivity.class);
								} else if (type.equals("customer")) { // 判断是否是客户
									target.setClass(LoadingActivity.this,
											Petrochina_HomeActivity.class);
								} else { // 判断是否是供应商
									target.setClass(LoadingActivity.this,
											Supplier_HomeActivity2.class);
								}
							} else { // 进到信息匹配页面
								if (type.equals("site")) { // 判断是否是前台
									target.setClass(LoadingActivity.this,
											Centre_AddressActivity.class);
								} else if (type.equals("worker")) { // 判断是否是维修工
									target.setClass(LoadingActivity.this,
											Maintain_select_providerActivity.class);
								} else if (type.equals("customer")) { // 判断是否是客户
									target.setClass(LoadingActivity.this,
											Petrochina_HomeActivity.class);
								} else { // 判断是否是供应商
									target.setClass(LoadingActivity.this,
											Supplier_select_firmActivity.class);
								}
							}
							startActivity(target);
							Myutil.set_activity_open(LoadingActivity.this);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println("验证返回的结果：" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(LoadingActivity.this, error.toString(),
								Toast.LENGTH_SHORT).show();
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

	@Override
	public void onBackPressed() {

	}
	//登录环信聊天服务器
		private void loginHX(String account, String passwerd){
			System.out.println("开始登录环信："+account);
			EMChatManager.getInstance().login(account,"password", new EMCallBack() {//回调
				@Override
				public void onSuccess() {
					LoadingActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							System.out.println("登陆聊天服务器成功！");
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
		@Override
		protected void onPause() {
			super.onPause();
			UmsAgent.onPause(LoadingActivity.this);
		}
}
