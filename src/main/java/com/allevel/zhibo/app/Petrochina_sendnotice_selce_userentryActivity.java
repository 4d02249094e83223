package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选择公告接收人：列出接收人（type：station 加油站 / provider 供应商），选中后发送公告。
 * sendtype="1"：发送已保存的公告 id；sendtype="2"：先保存 title、content、file_url 的新公告再发送。
 * 接收人列表和发送还没有做，会抛出 "not yet"。
 */
public class Petrochina_sendnotice_selce_userentryActivity extends MyActivity {
	private TextView select;// 接收人类型
	private TextView send;// 发送
	private ListView list;
	private String id;// 公告id（sendtype 1）
	private String type;// 接收人类型
	private String sendtype;
	private String title, content, file_url;// 新公告（sendtype 2）

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_petrochina_sendnotice_select_userentry:// 接收人类型
				throw new UnsupportedOperationException("not yet");
			case R.id.textview_myacitivity_you:// 发送
				send_notice();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petrochina_sendnotice_selce_userentry);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		sendtype = getIntent().getStringExtra("sendtype");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		file_url = getIntent().getStringExtra("file_url");
		set_view();
		get_user();
	}

	private void set_view() {
		set_title_text("选择接收人");
		set_backfunction(this);
		select = (TextView) findViewById(R.id.textview_petrochina_sendnotice_select_userentry);
		list = (ListView) findViewById(R.id.listview);
		send = (TextView) findViewById(R.id.textview_myacitivity_you);
		send.setText("发送");
		send.setVisibility(View.VISIBLE);
		select.setOnClickListener(clickListener);
		send.setOnClickListener(clickListener);
	}

	/** 加载接收人 */
	private void get_user() {
		throw new UnsupportedOperationException("not yet");
	}

	/** 把公告发送给选中的接收人 */
	private void send_notice() {
		throw new UnsupportedOperationException("not yet");
	}
}
