package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 审批管理：待审批和审批记录两个标签页（首页"审批管理"，角标 site-approveorder）。
 * 列表的接口还没有，加载会抛出 "not yet"。
 */
public class Centre_Examine_ManageActivity extends MyActivity {
	private TextView wait, record;// 待审批，审批记录
	private ListView list;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_fragment_centre_examine_wait_examine:// 待审批
				get_waitdata();
				break;
			case R.id.textview_fragment_centre_examine_record_examine:// 审批记录
				get_recorddata();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_examine_manage);
		set_view();
		get_waitdata();
	}

	private void set_view() {
		set_title_text("审批管理");
		set_backfunction(this);
		wait = (TextView) findViewById(R.id.textview_fragment_centre_examine_wait_examine);
		record = (TextView) findViewById(R.id.textview_fragment_centre_examine_record_examine);
		list = (ListView) findViewById(R.id.listview);
		wait.setOnClickListener(clickListener);
		record.setOnClickListener(clickListener);
	}

	/** 加载待审批列表 */
	private void get_waitdata() {
		throw new UnsupportedOperationException("not yet");
	}

	/** 加载审批记录 */
	private void get_recorddata() {
		throw new UnsupportedOperationException("not yet");
	}
}
