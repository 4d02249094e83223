/*
 * Startup screen that decides where the app goes next. onCreate sets up the UmsAgent analytics
 * client and the NetworkDetector. onResume then either shows a blocking no-network dialog or,
 * after a two-second pause, routes by stored preferences: a first launch goes to WelcomeActivity,
 * a user without the saved-login flag goes to EnterintoActivity, and otherwise set_enterinto posts
 * the stored mobile and password and hands a successful login to Login_Util. The fields name, pwd
 * and loginParams carry the stored credentials from the delayed runnable into the Volley request.
 */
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
import com.allevel.zhibo.app.util.Login_Util;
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
	/**
	 * Form fields for the auto-login POST. getParams returns this map, so it must be filled before
	 * set_enterinto queues the request.
	 */
	private Map<String, String> loginParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		Myutil.settextfromvoice(LoadingActivity.this, "");
		// Points the analytics client at port 7000 of the configured server host; the UmsAgent
		// calls that follow rely on this setup.
		UmsAgent.init(this, "http://" + Constant_config.SERVER_HOST + ":7000/index.php?");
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
		 // Must run here, before onResume asks the detector whether a network is connected.
		 NetworkDetector.instance().init(LoadingActivity.this);
	}

	private void setViews() {
		iv_adimg = (ImageView) findViewById(R.id.iv_adimg);

		AnimationUtils.loadAnimation(LoadingActivity.this,
				R.anim.alpha_scale_translate);
	}

	@Override
	protected void onResume() {
		// Paired with UmsAgent.onPause in onPause.
		UmsAgent.onResume(this);
		if (!NetworkDetector.instance().isNetworkConnected()) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(
					LoadingActivity.this);
			dialog.setTitle("亲，现在没网");
			// Not cancelable, so the user must pick a button: open the settings or leave the app.
			dialog.setCancelable(false);
			dialog.setPositiveButton("打开网络", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					try {
						// The system settings screen is opened only above API level 10
						// (GINGERBREAD_MR1); on older devices the button just closes the dialog.
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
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
					// Cancel closes the splash screen without opening any other screen.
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
					// isUsed is false only before the first run. For example, a fresh install
					// reads false, takes the guide branch below and writes true, so the next
					// launch skips the guide.
					boolean isUsed = sp.getBoolean("isUsed", false);
					if (isUsed) {
						SharedPreferences settings = getSharedPreferences(Constant_config.ENTERINTO_SAVE, Context.MODE_PRIVATE);
						// initiative_register defaults to false, so without that saved flag the
						// user always lands on the login screen.
						boolean judge_initiative_register = settings.getBoolean("initiative_register", false);
						if (judge_initiative_register) { // 判断用户是否有登陆过的历史，并且判断用户自动登录是否失败过
							SharedPreferences getname = getSharedPreferences(
									"enterinto", Context.MODE_PRIVATE);
							// Credentials come from the "enterinto" preferences file. A missing
							// entry becomes an empty string and is still sent.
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
						// commit writes synchronously, so the flag is stored before this activity
						// finishes.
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

	/**
	 * Posts the stored credentials as form fields to the mobile login endpoint on the shared
	 * Volley queue. A response.type of "success" stores body.token and leaves navigation to
	 * Login_Util.get_user_type. Any other type, or a Volley error, shows a toast and opens
	 * EnterintoActivity. Unparsable JSON goes to Login_Util.to_login.
	 */
	private void set_enterinto() {
		final String url = Constant_config.SERVER + "/cnpcmms/api/login/mobile";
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
									// The token is kept in the application singleton;
									// MaintainNHomeActivity checks this same field when it
									// resumes.
									SysApplication.getInstance().token = body
											.getString("token");
									Login_Util.get_user_type(LoadingActivity.this);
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
								Login_Util.to_login(LoadingActivity.this);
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
		// Volley delivers both listeners on the main thread, so they can show toasts and start
		// activities directly.
		SysApplication.getHttpQueues().add(stringRequest);
	}

	/**
	 * Left empty so the back key does nothing while the splash screen decides where to go.
	 */
	@Override
	public void onBackPressed() {

	}
		@Override
		protected void onPause() {
			super.onPause();
			UmsAgent.onPause(LoadingActivity.this);
		}
}
