package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ListView;

/**
 * 我的账户：本站的账单（个人中心"我的账户"）。
 * 账户的接口还没有，加载会抛出 "not yet"。
 */
public class Centre_my_accountActivity extends MyActivity {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_myaccount);
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("我的账户");
		set_backfunction(this);
		list = (ListView) findViewById(R.id.listview);
	}

	/** 加载本站的账单 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
