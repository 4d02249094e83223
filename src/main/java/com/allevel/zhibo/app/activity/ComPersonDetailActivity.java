/*
 * Shows one member's profile, fetched by id, and offers a button to start a chat with that member.
 * initData reads the "userId" extra, sends a GET request for that member and wires the back and
 * send buttons. The response arrives later through the shared Volley queue and fills in the name,
 * phone, job number, company and avatar. The same id goes to ChatActivity when the send button is
 * pressed.
 */
package com.allevel.zhibo.app.activity;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.MyActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.PersonInfor;
import com.allevel.zhibo.app.parser.ContractParser;
import com.allevel.zhibo.app.util.ToastUtils;
import com.allevel.zhibo.app.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class ComPersonDetailActivity extends MyActivity implements View.OnClickListener {

	private Context context;
	private SysApplication app;

	private TextView tvCompany, tvTitle, tvName, tvPhone, tvJobNum;
	private Button senfMsg;
	private CircleImageView ivIcon;
	private ImageView ivBack;

	/**
	 * Member id from the launching intent; it is used both in the request URL and as the chat
	 * target.
	 */
	protected String toChatUsername;
	private PersonInfor personInfo;
	/**
	 * Set only from the body of a successful response, where it also fills the job-number line.
	 */
	private String usetName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		app = (SysApplication) getApplication();
		context = this;
		initView();
		initData();
	}

	private void initView() {
		ivIcon = (CircleImageView) findViewById(R.id.iv_icon);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvJobNum = (TextView) findViewById(R.id.tv_job_num);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvPhone = (TextView) findViewById(R.id.tv_num);
		senfMsg = (Button) findViewById(R.id.button_enterinto_denglu);
		ivBack = (ImageView) findViewById(R.id.imageView_myacitity_zuo);
		tvTitle = (TextView) findViewById(R.id.textView_myactity_titlebar);
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setText("详细资料");
	}

	private void initData() {
		// The launching intent must carry a "userId" extra: without it this line, or the equals
		// call below, throws.
		toChatUsername = getIntent().getExtras().getString("userId");
		getloadingusericon(toChatUsername);
		senfMsg.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		// Hides the send button when the profile belongs to the signed-in user, so no chat with
		// oneself can be opened.
		if (toChatUsername.equals(SysApplication.user_sn)) {
			senfMsg.setVisibility(View.GONE);
		}
	}

	private void getloadingusericon(String username) {
		// For example, a userId of 1001 requests SERVER + "/mms/api/member/get/1001"; the id is
		// appended as it is, with no encoding.
		String url = Constant_config.SERVER + "/mms/api/member/get/" + username;
		StringRequest re = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String name, mobile, company;
				// An empty body counts as a network failure. Otherwise the response type must be
				// "success" and a body must be present before any field is shown, and each failed
				// check shows the same data-error toast.
				if (!TextUtils.isEmpty(response)) {
					personInfo = ContractParser.parserPersonInfor(response);
					if ("success".equals(personInfo.getResponse().getType())) {
						if (personInfo != null) {
							if (personInfo.getBody() != null) {
								name = personInfo.getBody().getName();
								mobile = personInfo.getBody().getMobile();
								usetName = personInfo.getBody().getUsername();
								company = personInfo.getBody().getOrganiztionName();
								String icon = personInfo.getBody().getHeadImage();
								tvName.setText(name);
								tvPhone.setText("电话：" + mobile);
								tvJobNum.setText("工号：" + usetName);
								tvCompany.setText("公司：" + company);
								// A missing head image falls back to the launcher icon; otherwise
								// the relative path is joined under SERVER + "/mms/".
								if (icon != null) {
									ivIcon.setImageUrl(Constant_config.SERVER + "/mms/" + icon);
								} else {
									ivIcon.setImageResource(R.drawable.ic_launcher);
								}
							} else {
								ToastUtils.toastS("数据有错误", context);
							}
						} else {
							ToastUtils.toastS("数据有错误", context);
						}
					} else {
						ToastUtils.toastS("数据有错误", context);
					}

				} else {
					ToastUtils.toastS("网络连接失败", context);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				ToastUtils.toastS("网络连接失败", context);

			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Builds fresh headers on each call, asking for JSON and sending the application's
				// current token as api_key.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			}
		};
		SysApplication.getHttpQueues().add(re);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_myacitity_zuo:
			finish();
			break;
		case R.id.button_enterinto_denglu:
			// Passes the same id, under the same "userId" key, that this screen was opened with.
			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", toChatUsername));
			break;

		default:
			break;
		}

	}

}
