/*
 * Lists reimbursement orders in two tabs, pending and done, loaded page by page through an
 * Order_util.Pager over the pull-to-refresh list. waiting records which tab is showing, so only
 * pending rows open the approve/reject dialog. A Handler registered with SysApplication under
 * "provider-expenseorder" reloads the list when such a message arrives. An approval decision also
 * reloads the list and refreshes that badge.
 */
package com.allevel.zhibo.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.allevel.zhibo.app.adapter.Item_order_adapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Order_util;

/**
 * 报销审批：维修员的报销单，未报销和已报销两个标签页（首页"报销审批"，角标 provider-expenseorder）。
 * 点未报销的一行：同意或不同意。
 */
public class Supplier_ReimbursementActivity extends TabsActivity {
	private ListView list;
	private Item_order_adapter adapter;
	private Order_util.Pager pager;
	/**
	 * Set by show_tab; the item click listener checks it to ignore taps on already-reimbursed
	 * rows.
	 */
	private boolean waiting;// 当前是未报销

	// 收到报销单消息时刷新列表
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is bound to the thread that created it, the main thread
			// here, so the reload runs where the list can be touched.
			pager.reload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		set_tabs(R.layout.activity_supplier_reimbursement, "报销审批",
				R.id.textview_fragment_supplier_wei_bao_xiao,// 未报销
				R.id.textview_fragment_supplier_yi_bao_xiao);// 已报销
		set_view();
		// Loads tab 0 at once so the screen opens on the pending orders.
		show_tab(0);
		SysApplication.getInstance().setListHandler("provider-expenseorder", listHandler);
	}

	private void set_view() {
		PullToRefreshListView pull = (PullToRefreshListView) findViewById(R.id.listview);
		list = pull.getRefreshableView();
		adapter = new Item_order_adapter(this, R.layout.item_supplier_baoxiao, R.id.textView_item_supplier_baoxiao_number,
				R.id.textView_item_supplier_baoxiao_stationname, R.id.textView_item_supplier_baoxiao_title,
				R.id.textView_item_supplier_baoxiao_time, R.id.textView_item_supplier_baoxiao_state);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		pager = new Order_util.Pager(this, pull);
	}

	/** 加载待审批（0）或已报销（1）的报销单 */
	@Override
	protected void show_tab(int tab) {
		waiting = tab == 0;
		// Passes the selected tab and the other one; 1 - tab maps 0 to 1 and 1 to 0, so this
		// assumes exactly two tabs.
		Order_util.tab(tabs[tab], tabs[1 - tab]);
		pager.load(Constant_config.SERVER + "/cnpcmms/api/provider/expenseorder/page/" + (waiting ? "progress" : "history"),
				Order_util.rows(adapter));
	}

	// 点未报销的一行：同意或不同意报销
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!waiting) {
				return;
			}
			// The order id is read when the row is tapped and captured for the dialog's buttons.
			final String orderId = adapter.getData().get(position).id;
			View v = getLayoutInflater().inflate(R.layout.poppup_baoxiaoshenpi, null);
			final AlertDialog dialog = new AlertDialog.Builder(Supplier_ReimbursementActivity.this).setView(v).show();
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View b) {
					dialog.dismiss();
					// Both buttons share this listener; result is "true" only when the agree
					// button was pressed and "false" for disagree.
					Order_util.request(Constant_config.SERVER + "/cnpcmms/api/provider/expenseorder/approve",
							Order_util.form("id", orderId, "result", String.valueOf(b.getId() == R.id.button__popup_baoxiao_agree)),
							Supplier_ReimbursementActivity.this, new Order_util.Reply() {
								@Override
								public void ok(String json) {
									pager.reload();
									Order_util.refreshBadges("provider-expenseorder");
								}
							});
				}
			};
			v.findViewById(R.id.button__popup_baoxiao_agree).setOnClickListener(l);
			v.findViewById(R.id.button__popup_baoxiao_unagree).setOnClickListener(l);
		}
	};
}
