package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 报修进度查询：本站报修单的进度（首页"报修进度查询"，角标 site-repairorder）。
 * 列表的接口还没有，加载会抛出 "not yet"。
 */
public class Centre_see_repairs_entryActivity extends MyActivity {
	private TextView progress, history;// 报修中，历史报修
	private ListView list;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_centre_itemlist_progressentry:// 报修中
				get_progressdata();
				break;
			case R.id.textview_centre_itemlist_historyentry:// 历史报修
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
		setContentView(R.layout.activity_centre_itemlist_);
		set_view();
		get_progressdata();
	}

	private void set_view() {
		set_title_text("报修进度查询");
		set_backfunction(this);
		progress = (TextView) findViewById(R.id.textview_centre_itemlist_progressentry);
		history = (TextView) findViewById(R.id.textview_centre_itemlist_historyentry);
		list = (ListView) findViewById(R.id.listview);
		progress.setOnClickListener(clickListener);
		history.setOnClickListener(clickListener);
	}

	/** 加载进行中的报修单 */
	private void get_progressdata() {
		throw new UnsupportedOperationException("not yet");
	}

	/** 加载历史报修单 */
	private void get_historydata() {
		throw new UnsupportedOperationException("not yet");
	}
}
