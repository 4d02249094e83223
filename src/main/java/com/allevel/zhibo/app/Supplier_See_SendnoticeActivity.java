package com.allevel.zhibo.app;

import android.os.Bundle;
import android.webkit.WebView;

import com.azy.app.news.view.pullrefresh.PullToRefreshListView;

/**
 * 已发公告详情（供应商）：发出的公告（noticeId）及其接收人的阅读情况。
 * 详情的接口还没有，加载会抛出 "not yet"。
 */
public class Supplier_See_SendnoticeActivity extends MyActivity {
	private WebView webView;
	private PullToRefreshListView mPullListView;// 接收人
	private String noticeId;// 公告id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_see_sendnotice);
		noticeId = getIntent().getStringExtra("noticeId");
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("公告详情");
		set_backfunction(this);
		webView = (WebView) findViewById(R.id.webview_supplier_see_sendnotice);
		mPullListView = (PullToRefreshListView) findViewById(R.id.PullToRefreshListView_supplier_see_sendnotice);
	}

	/** 加载公告详情和接收人 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
