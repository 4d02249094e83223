/*
 * Lists orders already distributed to workers, loaded page by page through an Order_util.Pager.
 * Order_util.rows fills an Item_order_adapter whose rows show number, station, title, time and
 * state, plus the worker's name and phone.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ListView;

import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.allevel.zhibo.app.adapter.Item_order_adapter;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Order_util;

/**
 * 分配记录：已分配给维修员的订单（首页"分配记录"）。
 */
public class Supplier_fenpeiguanliActivity extends MyActivity {
	private ListView list;
	private Item_order_adapter adapter;
	private Order_util.Pager pager;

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
		PullToRefreshListView pull = (PullToRefreshListView) findViewById(R.id.listview);
		list = pull.getRefreshableView();
		// Besides the five ids the reimbursement screen passes, the last two ids receive the
		// worker's name and phone.
		adapter = new Item_order_adapter(this, R.layout.item_supplier_fenpeiguanlii, R.id.textView_item_supplier_fpjl_number,
				R.id.textView_item_supplier_fpjl_stationname, R.id.textView_item_supplier_fpjl_title,
				R.id.textView_item_supplier_fpjl_time, R.id.textView_item_supplier_fpjl_state,
				R.id.textView_item_supplier_fpjl_wxyname, R.id.textView_item_supplier_fpjl_phone);
		list.setAdapter(adapter);
		pager = new Order_util.Pager(this, pull);
	}

	/** 加载已分配的订单 */
	private void get_data() {
		// There is a single list with no tabs, so it is loaded once at creation; the pager handles
		// later pages and refreshes.
		pager.load(Constant_config.SERVER + "/cnpcmms/api/provider/fixorder/page/distributed", Order_util.rows(adapter));
	}
}
