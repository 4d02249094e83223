/*
 * Lets the user reset the password. A mobile number that passes Myutil.isMobileNO can request an
 * SMS code through Sms_Util. The 完成 button in the title bar runs verify_data, then set_password
 * posts the mobile, code and new password. On a successful reply it calls SysApplication.exit,
 * starts EnterintoActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes itself, so the user signs in
 * again with the new password. One listener serves both clickable views and tells them apart by
 * view id.
 */
package com.allevel.zhibo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;
import com.allevel.zhibo.app.util.Sms_Util;

/**
 * 修改密码：手机号 + 短信验证码 + 新密码，成功后关闭调用者登记的页面并重新登录
 */
public class Change_PasswordActivity extends MyActivity {
	private EditText edi_phone;// 手机号
	private EditText edi_yzm;// 手机验证码
	private EditText edi_pwd;// 新密码
	private TextView tx_sendyzm;// 发送验证码

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textView_register_sendyzm:// 发送验证码
				// The format is checked here so that no SMS request goes out for a malformed
				// number. verify_data checks it again on submit, because the field can still be
				// edited after the code was sent.
				if (!Myutil.isMobileNO(edi_phone.getText().toString())) {
					Toast.makeText(Change_PasswordActivity.this,
							"您输入的手机号格式不正确,请重新输入", Toast.LENGTH_SHORT).show();
				} else {
					Sms_Util.send_yzm(Change_PasswordActivity.this, edi_phone
							.getText().toString());
				}
				break;
			case R.id.textview_myacitivity_you:// 完成
				if (verify_data()) {
					set_password();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitychange_password);
		initview();
	}

	private void initview() {
		set_title_text("修改密码");
		set_backfunction(Change_PasswordActivity.this);
		edi_phone = (EditText) findViewById(R.id.editText_change_password_phone);
		edi_yzm = (EditText) findViewById(R.id.editText_change_password_yzm);
		edi_pwd = (EditText) findViewById(R.id.editText_change_password_pwd);
		tx_sendyzm = (TextView) findViewById(R.id.textView_register_sendyzm);
		tx_sendyzm.setOnClickListener(clickListener);
		set_right_text("完成", clickListener);
	}

	/**
	 * Checks the fields in order and toasts only the first one that fails. It returns true only
	 * when the number passes isMobileNO, the code is non-empty and the password is 6 to 20
	 * characters long. Only length is tested: 5 characters fails, 6 and 20 pass, and 21 fails.
	 */
	private boolean verify_data() {
		boolean bool = false;
		if (!Myutil.isMobileNO(edi_phone.getText().toString())) {
			Toast.makeText(Change_PasswordActivity.this, "您输入的手机号格式不正确,请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (edi_yzm.getText().toString().length() == 0) {
			Toast.makeText(Change_PasswordActivity.this, "请先输入验证码",
					Toast.LENGTH_SHORT).show();
		} else if (edi_pwd.getText().toString().length() < 6
				|| edi_pwd.getText().toString().length() > 20) {
			Toast.makeText(Change_PasswordActivity.this, "请输入6-20位数字或字母的密码",
					Toast.LENGTH_SHORT).show();
		} else
			bool = true;
		return bool;
	}

	private void set_password() {
		String url = Constant_config.SERVER + "/cnpcmms/api/member/password";
		Order_util.request(url, Order_util.form("mobile", edi_phone.getText().toString(),
				"verifycode", edi_yzm.getText().toString(), "password", edi_pwd.getText().toString()),
				false, this, "因为网络问题，修改密码失败。", new Order_util.Reply() {
					@Override
					public void ok(String json) {
						Toast.makeText(Change_PasswordActivity.this,
								"密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
						// exit is called before the login screen is started, so the new
						// EnterintoActivity is not among the pages it closes.
						SysApplication.exit();
						Intent intent = new Intent(Change_PasswordActivity.this,
								EnterintoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Myutil.set_activity_open(Change_PasswordActivity.this);
						finish();
					}
				});
	}
}
