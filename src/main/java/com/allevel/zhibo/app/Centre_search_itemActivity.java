package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 设备搜索：按名称查找本站的设备，点击结果打开报修单（Centre_ItemDetailsActivity）。
 * 搜索还没有做，搜索会抛出 "not yet"。
 */
public class Centre_search_itemActivity extends MyActivity {
	private EditText message;// 搜索内容
	private TextView search;// 搜索
	private ListView list;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_myacitivity_you:// 搜索
				search_item(message.getText().toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grabble);
		set_view();
	}

	private void set_view() {
		set_title_text("设备搜索");
		set_backfunction(this);
		message = (EditText) findViewById(R.id.editText_centre_search_grabble_message);
		list = (ListView) findViewById(R.id.listview);
		search = (TextView) findViewById(R.id.textview_myacitivity_you);
		search.setText("搜索");
		search.setVisibility(View.VISIBLE);
		search.setOnClickListener(clickListener);
	}

	/** 按名称搜索设备 */
	private void search_item(String text) {
		throw new UnsupportedOperationException("not yet");
	}
}
