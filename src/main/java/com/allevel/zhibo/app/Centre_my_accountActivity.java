/*
 * Read-only list of the station's bills, loaded once in onCreate from a plain JSON array into the
 * bill adapter.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ListView;

import com.allevel.zhibo.app.adapter.Item_centre_bill_adapter;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Centre_bill;
import com.allevel.zhibo.app.util.Order_util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户：本站的账单（个人中心"我的账户"）。
 */
public class Centre_my_accountActivity extends MyActivity {
	private ListView list;
	private Item_centre_bill_adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_myaccount);
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("我的账户");
		set_backfunction(this);
		list = (ListView) findViewById(R.id.listview);
		adapter = new Item_centre_bill_adapter(this);
		list.setAdapter(adapter);
	}

	/** 加载本站的账单 */
	private void get_data() {
		Order_util.get(Constant_config.SERVER + "/mms/api/site/bill/list", this, new Order_util.Reply() {
			@Override
			public void ok(String json) throws JSONException {
				// The body is a bare array with no page wrapper.
				JSONArray arr = new JSONObject(json).getJSONArray("body");
				List<Centre_bill> bills = new ArrayList<Centre_bill>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject b = arr.getJSONObject(i);
					// Every bill field is read with getString, so one missing key throws before
					// any row is added.
					bills.add(new Centre_bill(b.getString("time"), b.getString("money"), b.getString("title"), b.getString("id")));
				}
				// get_data runs only from onCreate on a new adapter, so these rows are the first
				// and only ones.
				adapter.addDataBottom(bills);
			}
		});
	}
}
