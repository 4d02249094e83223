package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 维修历史：本供应商的维修单，维修中和历史维修两个标签页（首页"维修历史"，角标 provider-fixorder）。
 * 列表的接口还没有，加载会抛出 "not yet"。
 */
public class Supplier_RepairsActivity extends MyActivity {
	private TextView zzwx, lswx;// 维修中，历史维修
	private ListView list;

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
		list = (ListView) findViewById(R.id.listview);
		zzwx.setOnClickListener(clickListener);
		lswx.setOnClickListener(clickListener);
	}

	/** 加载维修中的维修单 */
	private void get_progressdata() {
		throw new UnsupportedOperationException("not yet");
	}

	/** 加载历史维修单 */
	private void get_historydata() {
		throw new UnsupportedOperationException("not yet");
	}
}
