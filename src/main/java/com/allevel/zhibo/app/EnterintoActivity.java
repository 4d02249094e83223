/*
 * Login screen. It checks that both fields are filled and posts the mobile and password to the
 * login endpoint. On success it stores the returned token on SysApplication and the typed
 * credentials in SharedPreferences, then calls Login_Util.get_user_type. The 忘记密码 and 注册 links
 * open Change_PasswordActivity and RegisterActivity with the Myutil.set_activity_open transition.
 * One listener serves all three buttons, told apart by view id.
 */
package com.allevel.zhibo.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Login_Util;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class EnterintoActivity extends MyActivity {
	private EditText edi_name;// 手机号
	private EditText edi_pwd;// 密码
	private TextView tx_login;// 登录
	private TextView tx_setpwd;// 忘记密码
	private TextView tx_register;// 注册

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textView_login_login:// 登录
				// Only emptiness is checked here, unlike Change_PasswordActivity, which also tests
				// the number format and the password length.
				if (edi_name.getText().toString().length() == 0) {
					Toast.makeText(EnterintoActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else if (edi_pwd.getText().toString().length() == 0) {
					Toast.makeText(EnterintoActivity.this, "请输入您的密码",
							Toast.LENGTH_SHORT).show();
				} else {
					set_enterinto(edi_name.getText().toString(), edi_pwd
							.getText().toString());
				}
				break;
			case R.id.textView_login_setpwd:// 忘记密码
				startActivity(new Intent(EnterintoActivity.this,
						Change_PasswordActivity.class));
				Myutil.set_activity_open(EnterintoActivity.this);
				break;
			case R.id.textView_login_register:// 注册
				startActivity(new Intent(EnterintoActivity.this,
						RegisterActivity.class));
				Myutil.set_activity_open(EnterintoActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterinto);
		initview();
	}

	private void initview() {
		set_title_text("登录");
		edi_name = (EditText) findViewById(R.id.editText_login_name);
		edi_pwd = (EditText) findViewById(R.id.editText_login_pwd);
		tx_login = (TextView) findViewById(R.id.textView_login_login);
		tx_setpwd = (TextView) findViewById(R.id.textView_login_setpwd);
		tx_register = (TextView) findViewById(R.id.textView_login_register);
		tx_login.setOnClickListener(clickListener);
		tx_setpwd.setOnClickListener(clickListener);
		tx_register.setOnClickListener(clickListener);
	}

	/**
	 * name and pwd are final because the anonymous Reply reads them after the request returns.
	 * What gets saved is exactly what was typed, not anything from the response.
	 */
	private void set_enterinto(final String name, final String pwd) {
		String url = Constant_config.SERVER + "/cnpcmms/api/login/mobile";
		Order_util.request(url, Order_util.form("mobile", name, "password", pwd), false, this,
				"因为网络问题，登录失败。", new Order_util.Reply() {
					@Override
					public void ok(String json) throws JSONException { // 登陆成功
						// Reads body.token first. A missing key throws JSONException out of ok
						// before anything is saved, so a malformed reply leaves the stored login
						// untouched.
						SysApplication.getInstance().token = new JSONObject(json)
								.getJSONObject("body").getString("token");
						// 保存登录信息，启动页据此自动登录
						SharedPreferences.Editor editor = getSharedPreferences(
								Constant_config.ENTERINTO_SAVE,
								Context.MODE_PRIVATE).edit();
						editor.putString("name", name);
						editor.putString("pwd", pwd);
						editor.putBoolean("initiative_register", true);
						// commit writes synchronously, so the saved login is in place before
						// get_user_type runs.
						editor.commit();
						Login_Util.get_user_type(EnterintoActivity.this);
					}
				});
	}
}
