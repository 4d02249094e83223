/*
 * Two-tab repair progress screen that also holds the shared loaders used by the other list
 * screens. load GETs a server path, takes the body, and passes either the body array or the
 * content array of a paged body to a Rows callback. load_service adds the parse step that refills
 * an Item_centre_page_examine_adapter with repair orders. open_detail returns a click listener
 * that opens the detail screen for whatever row was clicked. show_tab marks the active tab and
 * loads either the progress or the history list.
 */
package com.allevel.zhibo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevel.zhibo.app.adapter.Item_centre_page_examine_adapter;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Centre_page_service;
import com.allevel.zhibo.app.parser.Centre_parser_util;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修进度查询：本站报修单的进度（首页"报修进度查询"，角标 site-repairorder）。
 * 报修中 = 待审批、待分配；历史报修 = 已审批（分配、维修、完成……或被驳回）。点击一行打开维修单详情。
 */
public class Centre_see_repairs_entryActivity extends TabsActivity {
	private ListView list;
	private Item_centre_page_examine_adapter adapter;

	/** 列表数据（分页的content或数组） */
	interface Rows {
		/**
		 * Called from inside ok with the row array, so a JSONException thrown here goes back to
		 * the same handler as a parse failure.
		 */
		void setrows(JSONArray jsa) throws JSONException;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		set_tabs(R.layout.activity_centre_itemlist_, "报修进度查询",
				R.id.textview_centre_itemlist_progressentry,// 报修中
				R.id.textview_centre_itemlist_historyentry);// 历史报修
		set_view();
		show_tab(0);
	}

	private void set_view() {
		list = (ListView) findViewById(R.id.listview);
		adapter = new Item_centre_page_examine_adapter(this);
		adapter.servicestate();
		list.setAdapter(adapter);
		list.setOnItemClickListener(open_detail(this));
	}

	/** 加载进行中（0）或历史（1）报修单 */
	@Override
	protected void show_tab(int tab) {
		// tab must be 0 or 1, since 1 - tab indexes the other tab. The tab views are passed to
		// Order_util.tab, first the tab being shown, then the other one.
		Order_util.tab(tabs[tab], tabs[1 - tab]);
		load_service(this, "/mms/api/site/repairorder/page/" + (tab == 0 ? "progress" : "history")
				+ "?pageNumber=1&pageSize=1000", adapter);
	}

	/** GET（带token）列表，成功时交给rows，否则提示服务器的内容 */
	static void load(MyActivity a, String url, final Rows rows) {
		Order_util.get(Constant_config.SERVER + url, a, a.latest.of(new Order_util.Reply() {
			@Override
			public void ok(String json) throws JSONException {
				// The body is either a bare array or a page object whose rows are in content.
				// Anything else makes the cast or getJSONArray throw.
				Object body = new JSONObject(json).get("body");
				rows.setrows(body instanceof JSONArray ? (JSONArray) body : ((JSONObject) body).getJSONArray("content"));
			}
		}));
	}

	/** 维修单列表换成url的结果 */
	static void load_service(MyActivity a, String url, final Item_centre_page_examine_adapter adapter) {
		load(a, url, new Rows() {
			@Override
			public void setrows(JSONArray jsa) throws JSONException {
				// The data is cleared and setinitializedata is called before the new rows go in,
				// so the adapter never mixes results from two loads.
				adapter.getData().clear();
				adapter.setinitializedata();
				adapter.addDataBottom(Centre_parser_util.Parser_service_process(jsa));
			}
		});
	}

	/** 点击维修单打开详情 */
	static AdapterView.OnItemClickListener open_detail(final Activity a) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is taken from the parent rather than a captured adapter, so one listener
				// works for every list that holds Centre_page_service rows.
				Centre_page_service s = (Centre_page_service) parent.getItemAtPosition(position);
				Intent in = new Intent(a, Centre_page_maintainActivity.class);
				in.putExtra("id", s.id);
				// The status goes along so the detail screen can decide on the evaluate button
				// before its own load finishes.
				in.putExtra("WorkStatus", s.WorkStatus);
				a.startActivity(in);
				Myutil.set_activity_open(a);
			}
		};
	}
}
