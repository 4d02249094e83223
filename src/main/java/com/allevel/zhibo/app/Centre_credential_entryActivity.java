/*
 * Read-only list of the station's certificates. One GET fills a SimpleAdapter with each
 * certificate's name and a two-way status label.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Order_util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件管理：本站的证件（个人中心"证件管理"，角标 site-certificate）。
 */
public class Centre_credential_entryActivity extends MyActivity {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_credential_management);
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("证件管理");
		set_backfunction(this);
		list = (ListView) findViewById(R.id.listview);
	}

	/** 加载本站的证件：名称和办理状态 */
	private void get_data() {
		Order_util.get(Constant_config.SERVER + "/service/api/site/certificate/list", this,
				new Order_util.Reply() {
					@Override
					public void ok(String json) throws JSONException {
						// Here the body is a plain array with no page wrapper.
						JSONArray arr = new JSONObject(json).getJSONArray("body");
						List<Map<String, String>> data = new ArrayList<Map<String, String>>();
						for (int i = 0; i < arr.length(); i++) {
							Map<String, String> m = new HashMap<String, String>();
							m.put("name", arr.getJSONObject(i).getString("name"));
							// Only the status "done" maps to 已办结. Any other value, including one
							// the app does not know, shows as 办理中.
							m.put("status", "done".equals(arr.getJSONObject(i).getString("status")) ? "已办结" : "办理中");
							data.add(m);
						}
						// A new SimpleAdapter is built for each load. Its from keys must match the
						// map keys above in the same order as the target view ids.
						list.setAdapter(new SimpleAdapter(Centre_credential_entryActivity.this, data,
								R.layout.item_centre_certificate, new String[] { "name", "status" },
								new int[] { R.id.textView_item_centre_certificate_certificatetype,
										R.id.textView_item_centre_certificate_certificate_state }));
					}
				});
	}
}
