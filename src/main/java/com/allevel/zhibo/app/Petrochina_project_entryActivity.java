package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 项目列表：集团的项目，及其供应商和服务评分（个人中心"wxlcx"一行）。
 * 列表的接口还没有，加载会抛出 "not yet"。
 */
public class Petrochina_project_entryActivity extends MyActivity {
	private TextView select;// 筛选
	private ListView list;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_petrochina_project_entry_select:// 筛选
				throw new UnsupportedOperationException("not yet");
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petrochina_project_entry);
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("项目列表");
		set_backfunction(this);
		select = (TextView) findViewById(R.id.textview_petrochina_project_entry_select);
		list = (ListView) findViewById(R.id.listview);
		select.setOnClickListener(clickListener);
	}

	/** 加载项目列表 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
