package com.allevel.zhibo.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.allevel.zhibo.app.adapter.Item_order_adapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Order_util;

/**
 * 报销审批：维修员的报销单，未报销和已报销两个标签页（首页"报销审批"，角标 provider-expenseorder）。
 * 点未报销的一行：同意或不同意。
 */
public class Supplier_ReimbursementActivity extends MyActivity {
	private TextView wei, yi;// 未报销，已报销
	private ListView list;
	private Item_order_adapter adapter;
	private Order_util.Pager pager;
	private boolean waiting;// 当前是未报销

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_fragment_supplier_wei_bao_xiao:// 未报销
				get_waitdata();
				break;
			case R.id.textview_fragment_supplier_yi_bao_xiao:// 已报销
				get_historydata();
				break;
			default:
				break;
			}
		}
	};

	// 收到报销单消息时刷新列表
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pager.reload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_reimbursement);
		set_view();
		get_waitdata();
		SysApplication.getInstance().setListHandler("provider-expenseorder", listHandler);
	}

	private void set_view() {
		set_title_text("报销审批");
		set_backfunction(this);
		wei = (TextView) findViewById(R.id.textview_fragment_supplier_wei_bao_xiao);
		yi = (TextView) findViewById(R.id.textview_fragment_supplier_yi_bao_xiao);
		PullToRefreshListView pull = (PullToRefreshListView) findViewById(R.id.listview);
		list = pull.getRefreshableView();
		adapter = new Item_order_adapter(this, R.layout.item_supplier_baoxiao, R.id.textView_item_supplier_baoxiao_number,
				R.id.textView_item_supplier_baoxiao_stationname, R.id.textView_item_supplier_baoxiao_title,
				R.id.textView_item_supplier_baoxiao_time, R.id.textView_item_supplier_baoxiao_state);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		pager = new Order_util.Pager(this, pull);
		wei.setOnClickListener(clickListener);
		yi.setOnClickListener(clickListener);
	}

	/** 加载待审批的报销单 */
	private void get_waitdata() {
		waiting = true;
		Order_util.tab(wei, yi);
		pager.load(Constant_config.SERVER + "/cnpcmms/api/provider/expenseorder/page/progress", Order_util.rows(adapter));
	}

	/** 加载已报销的报销单 */
	private void get_historydata() {
		waiting = false;
		Order_util.tab(yi, wei);
		pager.load(Constant_config.SERVER + "/cnpcmms/api/provider/expenseorder/page/history", Order_util.rows(adapter));
	}

	// 点未报销的一行：同意或不同意报销
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!waiting) {
				return;
			}
			final String orderId = adapter.getData().get(position).id;
			View v = getLayoutInflater().inflate(R.layout.poppup_baoxiaoshenpi, null);
			final AlertDialog dialog = new AlertDialog.Builder(Supplier_ReimbursementActivity.this).setView(v).show();
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View b) {
					dialog.dismiss();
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
