package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
public class Supplier_RepairsActivity extends MyActivity {
	private TextView zzwx, lswx;// 维修中，历史维修
	private ListView list;
	private Item_centre_page_examine_adapter adapter;
	private Order_util.Pager pager;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_supplier_repairs_zzwx:// 维修中
				get_progressdata();
				break;
			case R.id.textview_supplier_repairs_lswx:// 历史维修
				get_historydata();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_repairs);
		set_view();
		get_progressdata();
	}

	private void set_view() {
		set_title_text("维修历史");
		set_backfunction(this);
		zzwx = (TextView) findViewById(R.id.textview_supplier_repairs_zzwx);
		lswx = (TextView) findViewById(R.id.textview_supplier_repairs_lswx);
		PullToRefreshListView pull = (PullToRefreshListView) findViewById(R.id.listview);
		list = pull.getRefreshableView();
		adapter = new Item_centre_page_examine_adapter(this);
		list.setAdapter(adapter);
		pager = new Order_util.Pager(this, pull);
		zzwx.setOnClickListener(clickListener);
		lswx.setOnClickListener(clickListener);
	}

	/** 加载维修中的维修单 */
	private void get_progressdata() {
		Order_util.tab(zzwx, lswx);
		load("progress");
	}

	/** 加载历史维修单 */
	private void get_historydata() {
		Order_util.tab(lswx, zzwx);
		load("history");
	}

	private void load(String page) {
		pager.load(Constant_config.SERVER + "/cnpcmms/api/provider/fixorder/page/" + page, new Order_util.Rows() {
			@Override
			public void add(JSONArray content, boolean first) throws JSONException {
				if (first) {
					adapter.getData().clear();
					adapter.setinitializedata();
				}
				adapter.addDataBottom(Centre_parser_util.Parser_service_history(content));
			}
		});
	}
}
