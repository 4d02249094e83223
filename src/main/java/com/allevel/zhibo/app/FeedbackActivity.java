/*
 * Single-screen form: the title-bar 提交 button sends the typed text to the feedback endpoint
 * through Order_util.post, and the screen closes with the close transition once the reply comes
 * back OK.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;

/**
 * 意见反馈：输入反馈内容后提交到服务器，成功后关闭界面
 */
public class FeedbackActivity extends MyActivity {
	private EditText message;// 反馈内容

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_myacitivity_you:// 提交
				// The emptiness check trims, but the text sent is the untrimmed original, so "  hi
				// " is submitted with its spaces.
				if (message.getText().toString().trim().length() == 0) {
					Toast.makeText(FeedbackActivity.this, "请输入反馈内容",
							Toast.LENGTH_SHORT).show();
				} else {
					send_feedback(message.getText().toString());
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
		setContentView(R.layout.activity_feedback);
		set_view();
	}

	private void set_view() {
		set_title_text("意见反馈");
		set_backfunction(this);
		message = (EditText) findViewById(R.id.editText_feedback_message);
		set_right_text("提交", clickListener);
	}

	/** 把反馈内容发送到服务器 */
	private void send_feedback(String text) {
		Order_util.post(Constant_config.SERVER + "/cnpcmms/api/member/feedback/save", Order_util.form("content", text), this,
				new Order_util.Reply() {
					@Override
					public void ok(String json) {
						// The reply body is not read; the screen just closes.
						finish();
						Myutil.set_activity_close(FeedbackActivity.this);
					}
				});
	}
}
