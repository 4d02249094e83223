package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ListView;

/**
 * 证件管理：本站的证件（个人中心"证件管理"，角标 site-certificate）。
 * 列表的接口还没有，加载会抛出 "not yet"。
 */
public class Centre_credential_entryActivity extends MyActivity {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_credential_management);
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("证件管理");
		set_backfunction(this);
		list = (ListView) findViewById(R.id.listview);
	}

	/** 加载本站的证件 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
