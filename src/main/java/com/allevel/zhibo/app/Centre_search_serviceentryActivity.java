/*
 * Repair-order search: the keyword is trimmed, encoded and sent through the shared repair-order
 * loader into the same adapter type used by the progress list, and taps open the shared detail
 * screen.
 */
package com.allevel.zhibo.app;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.allevel.zhibo.app.adapter.Item_centre_page_examine_adapter;

/**
 * 维修单搜索：在本站的维修单中按单号、标题或设备名称搜索（activityname="repairs"，由维修单页面打开），点击结果打开详情。
 */
public class Centre_search_serviceentryActivity extends MyActivity {
	private EditText message;// 搜索内容
	private ListView list;
	private String activityname;// 从哪个页面打开
	private Item_centre_page_examine_adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_page_search);
		activityname = getIntent().getStringExtra("activityname");
		set_view();
	}

	private void set_view() {
		set_title_text("维修单搜索");
		set_backfunction(this);
		message = (EditText) findViewById(R.id.editText_centre_search_serviceentry_message);
		list = (ListView) findViewById(R.id.listview);
		set_right_text("搜索", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_service(message.getText().toString());
			}
		});
		adapter = new Item_centre_page_examine_adapter(this);
		// Set up the same way as the repair progress list, so both screens show the same row
		// layout.
		adapter.servicestate();
		list.setAdapter(adapter);
		list.setOnItemClickListener(Centre_see_repairs_entryActivity.open_detail(this));
	}

	/** 搜索维修单 */
	private void search_service(String text) {
		// Each search replaces the list, using the same body-or-content handling as the other
		// lists.
		Centre_see_repairs_entryActivity.load_service(this, "/mms/api/site/fixorder/search?keyword=" + Uri.encode(text.trim()),
				adapter);
	}
}
