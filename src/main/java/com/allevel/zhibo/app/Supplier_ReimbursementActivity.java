package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 报销审批：维修员的报销单，未报销和已报销两个标签页（首页"报销审批"，角标 provider-expenseorder）。
 * 列表的接口还没有，加载会抛出 "not yet"。
 */
public class Supplier_ReimbursementActivity extends MyActivity {
	private TextView wei, yi;// 未报销，已报销
	private ListView list;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_reimbursement);
		set_view();
		get_waitdata();
	}

	private void set_view() {
		set_title_text("报销审批");
		set_backfunction(this);
		wei = (TextView) findViewById(R.id.textview_fragment_supplier_wei_bao_xiao);
		yi = (TextView) findViewById(R.id.textview_fragment_supplier_yi_bao_xiao);
		list = (ListView) findViewById(R.id.listview);
		wei.setOnClickListener(clickListener);
		yi.setOnClickListener(clickListener);
	}

	/** 加载待审批的报销单 */
	private void get_waitdata() {
		throw new UnsupportedOperationException("not yet");
	}

	/** 加载已报销的报销单 */
	private void get_historydata() {
		throw new UnsupportedOperationException("not yet");
	}
}
