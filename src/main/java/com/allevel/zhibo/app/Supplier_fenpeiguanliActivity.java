package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ListView;

/**
 * 分配记录：已分配的订单（首页"分配记录"）。
 * 列表的接口还没有，加载会抛出 "not yet"。
 */
public class Supplier_fenpeiguanliActivity extends MyActivity {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_fenpeiguanli);
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("分配记录");
		set_backfunction(this);
		list = (ListView) findViewById(R.id.listview);
	}

	/** 加载已分配的订单 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
