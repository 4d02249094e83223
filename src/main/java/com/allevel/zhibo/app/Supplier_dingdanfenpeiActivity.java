package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ListView;

/**
 * 订单分配：等待分配给维修员的订单（首页"订单分配"，角标 provider-distribute）。
 * 列表的接口还没有，加载会抛出 "not yet"。
 */
public class Supplier_dingdanfenpeiActivity extends MyActivity {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_dingdanfenpei);
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("订单分配");
		set_backfunction(this);
		list = (ListView) findViewById(R.id.listview);
	}

	/** 加载待分配的订单 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
