/*
 * Lists orders waiting to be distributed, page by page, and assigns one to a worker when its row
 * is tapped. Each order's id is kept in the ids list in step with the adapter rows. A tap fetches
 * this supplier's workers, shows their names, and passes the chosen worker's id together with the
 * row's order id to distribute. A successful distribution reloads the list and refreshes the
 * badges.
 */
package com.allevel.zhibo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.allevel.zhibo.app.adapter.Item_supplier_page_dingdanfenpei_adapter;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Supplier_page_dingdanfenpei;
import com.allevel.zhibo.app.util.Order_util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单分配：等待分配给维修员的订单（首页"订单分配"，角标 provider-distribute）。
 * 点一行选择本供应商的维修员，分配后列表和角标随之更新。
 */
public class Supplier_dingdanfenpeiActivity extends MyActivity {
	private ListView list;
	private Item_supplier_page_dingdanfenpei_adapter adapter;
	private Order_util.Pager pager;
	/**
	 * Kept in the same order as the adapter rows; it is cleared and filled together with them in
	 * Rows.add, so ids.get(position) is the tapped order.
	 */
	private List<String> ids = new ArrayList<String>();// 各行订单的id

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
		PullToRefreshListView pull = (PullToRefreshListView) findViewById(R.id.listview);
		list = pull.getRefreshableView();
		adapter = new Item_supplier_page_dingdanfenpei_adapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		pager = new Order_util.Pager(this, pull);
	}

	/** 加载待分配的订单 */
	private void get_data() {
		pager.load(Constant_config.SERVER + "/cnpcmms/api/provider/fixorder/page/wait", new Order_util.Rows() {
			@Override
			public void add(JSONArray content, boolean first) throws JSONException {
				if (first) {
					adapter.getData().clear();
					ids.clear();
					adapter.setattrs();
				}
				List<Supplier_page_dingdanfenpei> data = new ArrayList<Supplier_page_dingdanfenpei>();
				for (int i = 0; i < content.length(); i++) {
					JSONObject js = content.getJSONObject(i);
					ids.add(js.getString("id"));
					// The fifth field is always empty and the seventh is always "true" for rows on
					// this screen.
					data.add(new Supplier_page_dingdanfenpei(js.getString("number"), js.getString("statetime"),
							js.getString("stationName"), js.getString("title"), "", js.getString("time"), "true",
							js.getString("icon")));
				}
				adapter.addDataBottom(data);
			}
		});
	}

	// 点一行：选择维修员并分配
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The worker list is fetched again on every tap rather than cached.
			Order_util.request(Constant_config.SERVER + "/cnpcmms/api/provider/worker/list", null,
					Supplier_dingdanfenpeiActivity.this, new Order_util.Reply() {
						@Override
						public void ok(String json) throws JSONException {
							JSONArray workers = new JSONObject(json).getJSONArray("body");
							// names and workerIds share indexes, so the dialog's position which
							// selects the matching worker id.
							String[] names = new String[workers.length()];
							final String[] workerIds = new String[workers.length()];
							for (int i = 0; i < names.length; i++) {
								names[i] = workers.getJSONObject(i).getString("name");
								workerIds[i] = workers.getJSONObject(i).getString("id");
							}
							new AlertDialog.Builder(Supplier_dingdanfenpeiActivity.this).setTitle("选择维修员")
									.setItems(names, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// position is the tapped row, captured as final when
											// the row was clicked.
											distribute(ids.get(position), workerIds[which]);
										}
									}).show();
						}
					});
		}
	};

	private void distribute(String id, String workerId) {
		Order_util.request(Constant_config.SERVER + "/cnpcmms/api/provider/fixorder/distribute",
				Order_util.form("id", id, "workerId", workerId), this, new Order_util.Reply() {
					@Override
					public void ok(String json) {
						pager.reload();
						// After a successful distribution, both the distribute and fix-order
						// badges are refreshed.
						Order_util.refreshBadges("provider-distribute", "provider-fixorder");
					}
				});
	}
}
