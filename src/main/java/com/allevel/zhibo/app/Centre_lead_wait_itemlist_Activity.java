package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ListView;

/**
 * 待审批列表：等待本站审批的维修单（首页"待审批列表"，角标 site-approve）。
 * 列表的接口还没有，加载会抛出 "not yet"。
 */
public class Centre_lead_wait_itemlist_Activity extends MyActivity {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_lead_wait_itemlist_);
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("待审批列表");
		set_backfunction(this);
		list = (ListView) findViewById(R.id.listview);
	}

	/** 加载待审批的维修单 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
