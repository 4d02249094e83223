/*
 * Device search screen. The right-hand "搜索" action sends the trimmed, URL-encoded keyword through
 * the shared list loader. Each result row becomes a device entity with its nested provider, and
 * tapping one opens the single-device repair form with that device's ids and provider.
 */
package com.allevel.zhibo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.allevel.zhibo.app.adapter.Item_Centre_Repairs_Gridview_Device_adapter;
import com.allevel.zhibo.app.entity.Centre_select_device_entity;
import com.allevel.zhibo.app.util.Myutil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备搜索：按名称查找本站的设备，点击结果打开报修单（Centre_ItemDetailsActivity）。
 */
public class Centre_search_itemActivity extends MyActivity {
	private EditText message;// 搜索内容
	private ListView list;
	private Item_Centre_Repairs_Gridview_Device_adapter adapter;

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
		set_right_text("搜索", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box still searches, sending an empty keyword.
				search_item(message.getText().toString());
			}
		});
		adapter = new Item_Centre_Repairs_Gridview_Device_adapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is taken from the adapter's data by position, so it relies on the data
				// that the list is currently showing.
				Centre_select_device_entity c = adapter.getData().get(position);
				Intent in = new Intent(Centre_search_itemActivity.this, Centre_ItemDetailsActivity.class);
				// true makes the repair form send this device's id instead of "-1".
				in.putExtra("select_ck", true);
				in.putExtra("device_name", c.name);
				in.putExtra("device_id", c.id);
				in.putExtra("project_id", c.project_id);
				in.putExtra("supplier_id", c.provider_id);
				in.putExtra("supplier_name", c.provider_name);
				startActivity(in);
				Myutil.set_activity_open(Centre_search_itemActivity.this);
			}
		});
	}

	/** 按名称搜索设备 */
	private void search_item(String text) {
		// The keyword is trimmed and then encoded, so spaces and non-ASCII text are safe in the
		// query.
		Centre_see_repairs_entryActivity.load(this, "/mms/api/device/search?keyword=" + Uri.encode(text.trim()),
				new Centre_see_repairs_entryActivity.Rows() {
					@Override
					public void setrows(JSONArray jsa) throws JSONException {
						List<Centre_select_device_entity> data = new ArrayList<Centre_select_device_entity>();
						for (int i = 0; i < jsa.length(); i++) {
							JSONObject js = jsa.getJSONObject(i);
							// The provider id and name come from a nested provider object, and the
							// project id from the device itself.
							data.add(new Centre_select_device_entity(js.getString("name"), js.getString("id"),
									js.getJSONObject("provider").getString("id"),
									js.getJSONObject("provider").getString("name"), js.getString("projectId")));
						}
						// Each search replaces the previous results.
						adapter.getData().clear();
						adapter.addDataBottom(data);
					}
				});
	}
}
