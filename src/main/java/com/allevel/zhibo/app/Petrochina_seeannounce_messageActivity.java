package com.allevel.zhibo.app;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 已发公告详情：发出的公告（noticeId）及其接收人。
 * 详情的接口还没有，加载会抛出 "not yet"。
 */
public class Petrochina_seeannounce_messageActivity extends MyActivity {
	private WebView webView;
	private String noticeId;// 公告id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petrochina_seeannounce_message);
		noticeId = getIntent().getStringExtra("noticeId");
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("公告详情");
		set_backfunction(this);
		webView = (WebView) findViewById(R.id.webView_petrochina_seenounce_message);
	}

	/** 加载公告详情和接收人 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
