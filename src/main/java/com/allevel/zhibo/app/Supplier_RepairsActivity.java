/*
 * Lists this supplier's repair orders in two tabs, in progress and history, loaded page by page
 * through an Order_util.Pager. Each page's JSON is converted by Centre_parser_util into the same
 * row type that the station-side repair list uses. A new load clears the adapter before its first
 * page is added.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ListView;

import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.allevel.zhibo.app.adapter.Item_centre_page_examine_adapter;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.parser.Centre_parser_util;
import com.allevel.zhibo.app.util.Order_util;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 维修历史：本供应商的维修单，维修中和历史维修两个标签页（首页"维修历史"，角标 provider-fixorder）。
 * 行与加油站的维修单相同（Item_centre_page_examine_adapter）。
 */
public class Supplier_RepairsActivity extends TabsActivity {
	private ListView list;
	private Item_centre_page_examine_adapter adapter;
	private Order_util.Pager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		set_tabs(R.layout.activity_supplier_repairs, "维修历史",
				R.id.textview_supplier_repairs_zzwx,// 维修中
				R.id.textview_supplier_repairs_lswx);// 历史维修
		set_view();
		show_tab(0);
	}

	private void set_view() {
		PullToRefreshListView pull = (PullToRefreshListView) findViewById(R.id.listview);
		list = pull.getRefreshableView();
		adapter = new Item_centre_page_examine_adapter(this);
		list.setAdapter(adapter);
		pager = new Order_util.Pager(this, pull);
	}

	/** 加载维修中（0）或历史（1）维修单 */
	@Override
	protected void show_tab(int tab) {
		// Passes the selected tab and the other one, for two tabs only.
		Order_util.tab(tabs[tab], tabs[1 - tab]);
		pager.load(Constant_config.SERVER + "/cnpcmms/api/provider/fixorder/page/" + (tab == 0 ? "progress" : "history"),
				new Order_util.Rows() {
					@Override
					public void add(JSONArray content, boolean first) throws JSONException {
						// first marks the first page of a load: the adapter is emptied and reset,
						// while later pages only append.
						if (first) {
							adapter.getData().clear();
							adapter.setinitializedata();
						}
						adapter.addDataBottom(Centre_parser_util.Parser_service_history(content));
					}
				});
	}
}
