/*
 * Edits a notice that has not yet been sent. Title and content are prefilled from the intent
 * extras; the save button checks that neither is empty, then posts id, title and content to the
 * update endpoint. On success the screen returns RESULT_OK with the intent it was started with and
 * closes, so the caller can refresh.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;

/**
 * 修改公告：修改未发送的公告（id、title、content；activity_type 是打开它的页面）。
 */
public class UpdateNoticeActivity extends MyActivity {
	private EditText title;// 标题
	private EditText content;// 内容
	private TextView save;// 保存
	private String id;// 公告id
	private String activity_type;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textView_update_notice_savenotice:// 保存
				// Only a completely empty field is rejected; text made of spaces passes.
				if (title.getText().toString().length() == 0) {
					Toast.makeText(UpdateNoticeActivity.this, "请输入标题",
							Toast.LENGTH_SHORT).show();
				} else if (content.getText().toString().length() == 0) {
					Toast.makeText(UpdateNoticeActivity.this, "请输入内容",
							Toast.LENGTH_SHORT).show();
				} else {
					update_notice();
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
		setContentView(R.layout.activity_update_notice);
		id = getIntent().getStringExtra("id");
		activity_type = getIntent().getStringExtra("activity_type");
		set_view();
	}

	private void set_view() {
		set_title_text("修改公告");
		set_backfunction(this);
		title = (EditText) findViewById(R.id.editext_update_notice_title);
		content = (EditText) findViewById(R.id.editext_update_notice_content);
		save = (TextView) findViewById(R.id.textView_update_notice_savenotice);
		title.setText(getIntent().getStringExtra("title"));
		content.setText(getIntent().getStringExtra("content"));
		save.setOnClickListener(clickListener);
	}

	/** 把修改后的公告保存到服务器，成功后返回 RESULT_OK */
	private void update_notice() {
		// The id from the intent identifies which notice is overwritten with the current field
		// texts.
		Order_util.post(Constant_config.SERVER + "/cnpcmms/api/notice/update", Order_util.form("id", id,
				"title", title.getText().toString(), "content", content.getText().toString()), this, new Order_util.Reply() {
			@Override
			public void ok(String json) {
				// Returns the original intent, so the caller gets back the same extras it sent.
				setResult(RESULT_OK, getIntent());
				finish();
				Myutil.set_activity_close(UpdateNoticeActivity.this);
			}
		});
	}
}
