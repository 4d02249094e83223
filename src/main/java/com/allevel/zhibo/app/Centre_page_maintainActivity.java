package com.allevel.zhibo.app;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 维修单详情：维修单（id）的详情，按 WorkStatus 决定是否可以评价。
 * 详情的接口还没有，加载会抛出 "not yet"。
 */
public class Centre_page_maintainActivity extends MyActivity {
	private WebView webView;
	private String id;// 维修单id
	private String WorkStatus;// 维修单状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_page_maintain);
		id = getIntent().getStringExtra("id");
		WorkStatus = getIntent().getStringExtra("WorkStatus");
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("维修单详情");
		set_backfunction(this);
		webView = (WebView) findViewById(R.id.webView_Centre_page_maintain);
	}

	/** 加载维修单详情 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
