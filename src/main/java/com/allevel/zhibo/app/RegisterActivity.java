/*
 * Collects registration details (phone, SMS code, staff number, name, ID number, password), checks
 * them locally, and submits them in two network steps. Tapping the send-code button validates the
 * phone, asks Sms_Util to send a code, disables the button and starts a background thread that
 * posts a countdown to the main-thread handler. Tapping register runs verifysms_data, and only
 * when it passes does verifysms POST the phone and code. Only a response whose type is success
 * leads on to register, which posts every field and closes the screen. All views are looked up in
 * initview, so every later method relies on onCreate having run it first.
 */
package com.allevel.zhibo.app;

import com.allevel.zhibo.app.config.Constant_config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.util.EditText_util;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;
import com.allevel.zhibo.app.util.Sms_Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends MyActivity {
	private TextView tx_register;
	private TextView tx_sendyzm;// 发送验证码
	private EditText edi_phone;// 手机号
	private EditText edi_yzm;// 手机验证码
	private EditText edi_username;// 用户名（工号）
	private EditText edi_name;// 姓名
	private EditText edi_identification;// 身份证
	private EditText edi_pwd;// 密码
	private Map<String, String> map;
	private int time;
	private Thread timerThread;
	/**
	 * Created on the activity's thread, so it may touch views. Each message's what is the seconds
	 * left: 60 shows "60秒", and 0 restores the label and re-enables the button that onClick
	 * disabled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			time = msg.what;
			tx_sendyzm.setText(time + "秒");
			if (time == 0) {
				tx_sendyzm.setClickable(true);
				tx_sendyzm.setText("获取验证码");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Must stay after setContentView, because the findViewById calls in initview only find
		// views once the layout is set.
		initview();
	}

	private void initview() {
		set_title_text("注册");
		set_backfunction(RegisterActivity.this);
		edi_phone = (EditText) findViewById(R.id.editText_register_phone);
		edi_yzm = (EditText) findViewById(R.id.editText_register_yzm);
		edi_username = (EditText) findViewById(R.id.editText_register_username);
		edi_name = (EditText) findViewById(R.id.editText_register_name);
		edi_identification = (EditText) findViewById(R.id.editText_register_identification);
		edi_pwd = (EditText) findViewById(R.id.editText_register_password);
		tx_register = (TextView) findViewById(R.id.textView_register_register);
		tx_sendyzm = (TextView) findViewById(R.id.textView_register_sendyzm);
		tx_register.setOnClickListener(clickListener);
		tx_sendyzm.setOnClickListener(clickListener);
		// 设置密码输入数字、字母混合输入
		EditText_util.setedittext_type_numberletters(edi_pwd);
		// 限制身份证输入字符
		EditText_util.seteidttext_astrictcharacter(edi_identification);
		// 限制姓名输入字符
		EditText_util.seteidttext_astrictcharacter(edi_name);
		map = new HashMap<String, String>();
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing one toast for it.
	 * It returns true only when every branch passes: a 5-character password returns false, while
	 * one of 6 to 20 characters is accepted.
	 */
	private boolean verifysms_data() {
		boolean bool = false;
		if (edi_phone.getText().toString().length() == 0) {
			Toast.makeText(RegisterActivity.this, "请先输入11位手机号", Toast.LENGTH_SHORT).show();
		}
		// 判断是否是手机号
		else if (!Myutil.isMobileNO(edi_phone.getText().toString())) {
			Toast.makeText(RegisterActivity.this, "您输入的手机号格式不正确,请重新输入", Toast.LENGTH_SHORT).show();
		}
		// 判断是否输入验证码
		else if (edi_yzm.getText().toString().length() == 0) {
			Toast.makeText(RegisterActivity.this, "请先输入验证码", Toast.LENGTH_SHORT).show();
		}
		// 判断是否输入用户名
		else if (edi_username.getText().toString().length() == 0) {
			Toast.makeText(RegisterActivity.this, "请先输入工号", Toast.LENGTH_SHORT).show();
		}
		// 判断是否输入姓名
		else if (edi_name.getText().toString().length() == 0) {
			Toast.makeText(RegisterActivity.this, "请先输入姓名", Toast.LENGTH_SHORT).show();
		}
		// 判断是否输入身份证
		else if (edi_identification.getText().toString().length() == 0) {
			Toast.makeText(RegisterActivity.this, "请先输入身份证", Toast.LENGTH_SHORT).show();
		}
		// 判断身份证是否正确输入
		else if (Myutil.verify_identification(edi_identification.getText()
				.toString())) {
			Toast.makeText(RegisterActivity.this, "您输入的身份证格式不正确，请重新输入",
					Toast.LENGTH_SHORT).show();
		}
		// 判断是否输入密码
		else if (edi_pwd.getText().toString().length() == 0) {
			Toast.makeText(RegisterActivity.this, "请输入您的密码", Toast.LENGTH_LONG)
					.show();
		}
		// 判断密码是否输入太短
		else if (edi_pwd.getText().toString().length() < 6) {
			Toast.makeText(RegisterActivity.this, "密码位数不能少于6位，请您重新输入",
					Toast.LENGTH_LONG).show();
		}
		// 判断密码是否输入太长
		else if (edi_pwd.getText().toString().length() > 20) {
			Toast.makeText(RegisterActivity.this, "密码位数不能多余20位，请您重新输入",
					Toast.LENGTH_LONG).show();
		} else
			bool = true;
		return bool;
	}
	// 验证验证码是否正确
	private void verifysms() {
		String url = Constant_config.SERVER + "/cnpcmms/api/common/sms/verify";
		// Volley calls these listeners on the main thread. The body must be JSON holding a
		// response object whose type is compared with success, and any other type shows that
		// object's content field as the message. A parse failure is only printed, so the user sees
		// no toast.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jo = new JSONObject(s);
							JSONObject js1 = jo.getJSONObject("response");
							if (js1.getString("type").equals("success")) {
								register();
							} else {
								Toast.makeText(RegisterActivity.this,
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
						Toast.makeText(RegisterActivity.this, "因为网络问题，验证失败。",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			// Volley sends this map form-encoded as the POST body. This local map shadows the
			// field of the same name.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 在这里设置需要post的参数
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", edi_phone.getText().toString());
				map.put("verifycode", edi_yzm.getText().toString());
				return map;
			}
		};
		// Queued on the shared queue from SysApplication, so the call returns at once and the
		// result arrives later through the listeners above.
		SysApplication.getHttpQueues().add(stringRequest);
	}

	// 验证码正确后提交注册信息
	private void register() {
		String url = Constant_config.SERVER + "/cnpcmms/api/member/register";
		// Sends the same phone and code again together with every other field. The message
		// argument matches the network-failure wording used in verifysms.
		Order_util.request(url, Order_util.form("mobile", edi_phone.getText().toString(),
				"verifycode", edi_yzm.getText().toString(), "password", edi_pwd.getText().toString(),
				"name", edi_name.getText().toString(), "username", edi_username.getText().toString(),
				"identification", edi_identification.getText().toString()),
				false, this, "因为网络问题，注册失败。", new Order_util.Reply() {
					@Override
					public void ok(String json) {
						Toast.makeText(RegisterActivity.this, "注册成功，请登录",
								Toast.LENGTH_SHORT).show();
						// Ends this screen so the user goes back to log in. set_activity_close is
						// then applied to the same activity.
						finish();
						Myutil.set_activity_close(RegisterActivity.this);
					}
				});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textView_register_register:// 验证注册信息是否正确
				// The SMS code is checked with the server first, so register is reached only
				// through a success response from verifysms.
				if (verifysms_data()) {
					Toast.makeText(RegisterActivity.this, "开始进行确认了",
							Toast.LENGTH_SHORT).show();
					verifysms();
				}
				break;
			case R.id.textView_register_sendyzm:// 发送验证码
				if (edi_phone.getText().toString().length() == 0) {
					Toast.makeText(RegisterActivity.this, "请先输入11位手机号",
							Toast.LENGTH_SHORT).show();
				}
				// 判断是否是手机号
				else if (!Myutil.isMobileNO(edi_phone.getText().toString())) {
					Toast.makeText(RegisterActivity.this, "您输入的手机号格式不正确,请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					// The button stays disabled until the handler receives 0, which blocks repeat
					// sends during the countdown. These phone checks repeat the first two in
					// verifysms_data.
					send_yzm();
					tx_sendyzm.setClickable(false);
					timeBack(60);
				}
				break;
			default:
				break;
			}
		}
	};

	private void send_yzm() {
		Sms_Util.send_yzm(RegisterActivity.this, edi_phone.getText().toString());
	}

	/**
	 * 倒计时（秒）
	 */
	protected void timeBack(int timesecond) {
		// Seeds time for any read before the first tick; the handler then overwrites it with each
		// message.
		time = timesecond;
		timerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Posts 61 messages, from 60 down to 0, one second apart, so the label counts down
				// for about a minute. An interrupt is only printed and the loop carries on.
				for (int i = 60; i >= 0; i--) {
					Message msg = new Message();
					msg.what = i;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		timerThread.start();
	}
}
