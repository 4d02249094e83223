/*
 * Shows the group's projects as one flat list in which each project row is followed by its
 * supplier rows and then its station service-count rows, and lets the user narrow the list to one
 * project. get_data fetches the project array once into projects. show then rebuilds every row
 * from that cached array, for all projects or for a single index, so filtering never goes back to
 * the server. The adapter tells the three row kinds apart by their Java type: a String[] for a
 * project, and Petrochina_suppliers_entry or Petrochina_servicerate for the others.
 */
package com.allevel.zhibo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.adapter.MyBaseAdapter;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Petrochina_servicerate;
import com.allevel.zhibo.app.entity.Petrochina_suppliers_entry;
import com.allevel.zhibo.app.util.Order_util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目列表：集团的项目，及其供应商和服务评分（个人中心"wxlcx"一行）。
 * 每个项目一行（名称、维修单数），其下是供应商（维修单数、评分）和各加油站的服务次数；筛选只看一个项目。
 */
public class Petrochina_project_entryActivity extends MyActivity {
	private TextView select;// 筛选
	private ListView list;
	/**
	 * Starts as an empty array so the filter dialog and show still work before the response
	 * arrives; get_data replaces it as a whole.
	 */
	private JSONArray projects = new JSONArray();
	private MyBaseAdapter<Object> adapter;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_petrochina_project_entry_select:// 筛选
				// One extra slot so that entry 0 is "all projects" and entry i is project i-1. For
				// example, three projects give four names, and tapping the second name (which = 1)
				// calls show(0).
				String[] names = new String[projects.length() + 1];
				names[0] = "全部项目";
				for (int i = 1; i < names.length; i++) {
					names[i] = projects.optJSONObject(i - 1).optString("name");
				}
				new AlertDialog.Builder(Petrochina_project_entryActivity.this).setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Shifts the dialog position back to a project index; position 0 becomes
						// -1, which show treats as all projects.
						show(which - 1);
					}
				}).show();
				break;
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
		adapter = new MyBaseAdapter<Object>(this) {
			@Override
			public View setView(int position, View convertView, ViewGroup parent) {
				Object o = getItem(position);
				if (o instanceof Petrochina_suppliers_entry) {
					Petrochina_suppliers_entry s = (Petrochina_suppliers_entry) o;
					return row(R.layout.item_petrochina_supplier, R.id.textView_item_petrochina_supplier_suppliernname, s.name,
							R.id.textView_item_petrochina_supplier_suppliernumber, "维修单：" + s.number,
							R.id.textView_item_petrochina_supplier_suppliergrade, "评分：" + s.grade);
				}
				if (o instanceof Petrochina_servicerate) {
					Petrochina_servicerate r = (Petrochina_servicerate) o;
					return row(R.layout.item_petrochina_servicerate, R.id.textView_item_petrochina_servicerate_stationname,
							r.stationname, R.id.textView_item_petrochina_servicerate_servicenumber, "服务次数：" + r.servicenumber);
				}
				// Anything that is neither a supplier nor a service rate is the two-element
				// project array built in show: [name, number].
				String[] p = (String[]) o;
				return row(R.layout.item_petrochina_project, R.id.textView_item_petrochina_project_name, p[0],
						R.id.textView_item_petrochina_project_number, "维修单：" + p[1]);
			}

			// 一行：布局，再依次是控件id和文字
			private View row(int layout, Object... idText) {
				// Inflates a fresh view on every call instead of reusing convertView, so no old
				// text can remain on a row.
				View v = inflater.inflate(layout, null);
				// idText is read as alternating pairs, an Integer view id followed by the String
				// to put in it; for example (nameId, "A", numberId, "维修单：3") fills two TextViews.
				for (int i = 0; i < idText.length; i += 2) {
					((TextView) v.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
				}
				return v;
			}
		};
		list.setAdapter(adapter);
	}

	/** 加载项目列表 */
	private void get_data() {
		Order_util.request(Constant_config.SERVER + "/mms/api/customer/project/list", null, this, new Order_util.Reply() {
			@Override
			public void ok(String json) throws JSONException {
				// Replaces the cached projects, then shows all of them, which also resets the
				// filter label.
				projects = new JSONObject(json).getJSONArray("body");
				show(-1);
			}
		});
	}

	/** 显示第index个项目，-1为全部 */
	private void show(int index) {
		// Rows are added in display order: the project, then its suppliers, then its service
		// rates.
		List<Object> rows = new ArrayList<Object>();
		try {
			for (int i = 0; i < projects.length(); i++) {
				// With index -1 every project passes; otherwise only the project at that index is
				// expanded.
				if (index >= 0 && index != i) {
					continue;
				}
				JSONObject p = projects.getJSONObject(i);
				rows.add(new String[] { p.getString("name"), p.getString("number") });
				JSONArray suppliers = p.getJSONArray("suppliers");
				for (int j = 0; j < suppliers.length(); j++) {
					JSONObject s = suppliers.getJSONObject(j);
					rows.add(new Petrochina_suppliers_entry(s.getString("name"), s.getString("number"), s.getString("grade"),
							s.getString("id")));
				}
				JSONArray rates = p.getJSONArray("servicerates");
				for (int j = 0; j < rates.length(); j++) {
					JSONObject r = rates.getJSONObject(j);
					rows.add(new Petrochina_servicerate(r.getString("stationname"), r.getString("servicenumber"), r.getString("id")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When filtered, the first row is always the chosen project's String[], because it is
		// added before its suppliers and rates, so its name labels the filter button.
		select.setText(index < 0 ? "全部项目" : ((String[]) rows.get(0))[0]);
		// Clearing before adding makes each call replace the list rather than append to it.
		adapter.getData().clear();
		adapter.addDataBottom(rows);
	}
}
