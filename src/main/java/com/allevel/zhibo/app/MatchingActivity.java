/*
 * Base for the matching screens. A subclass calls init_matching once from onCreate; it sets the
 * layout, remembers the endpoint segment and home screen, and starts loading options at once.
 * get_options GETs /api/{path}/options and fills two parallel lists, data for ids and names for
 * the ArrayAdapter. A tap sends the chosen id to /api/{path}/select. On success the organization
 * name is stored on SysApplication, the home screen opens and this one finishes.
 */
package com.allevel.zhibo.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Centre_gasstation_item;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;
import com.allevel.zhibo.app.util.Request_util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息匹配页面的共用逻辑：列出可选项（加油站/供应商/公司），选中一项告诉服务器，然后进入该身份的首页
 * 前台 station → Centre_HomeActivity，维修工 worker → MaintainNHomeActivity，供应商 provider → Supplier_HomeActivity2
 */
public abstract class MatchingActivity extends MyActivity {
	private ListView list;
	/**
	 * data and names are parallel: list row i maps to data.get(i).id, so both are always cleared
	 * and filled together.
	 */
	private List<Centre_gasstation_item> data;
	private List<String> names;
	private ArrayAdapter<String> adapter;
	private String path;// station | worker | provider
	private Class<?> home;

	/**
	 * 子类在 onCreate 中调用：页面布局、标题、接口路径名、匹配成功后进入的首页
	 */
	protected void init_matching(int layout, String title, String path,
			Class<?> home) {
		setContentView(layout);
		set_title_text(title);
		this.path = path;
		this.home = home;
		list = (ListView) findViewById(R.id.list);
		data = new ArrayList<Centre_gasstation_item>();
		names = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.item_string,
				R.id.textView_item_string, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				select(data.get(position).id);
			}
		});
		get_options();
	}

	// 获取可选项
	private void get_options() {
		// Example: path "worker" gives SERVER + /cnpcmms/api/worker/options.
		String url = Constant_config.SERVER + "/cnpcmms/api/" + path
				+ "/options";
		JsonObjectRequest re = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject js1 = response.getJSONObject("response");
							// Only response.type success replaces the list contents. Any other
							// type toasts response.content and leaves the list as it was. A JSON
							// parse failure is only logged.
							if (js1.getString("type").equals("success")) {
								JSONArray js2 = response.getJSONArray("body");
								data.clear();
								names.clear();
								for (int i = 0; i < js2.length(); i++) {
									JSONObject json = js2.getJSONObject(i);
									data.add(new Centre_gasstation_item(json
											.getString("id"), json
											.getString("name")));
									names.add(json.getString("name"));
								}
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(MatchingActivity.this,
										js1.getString("content"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MatchingActivity.this,
								"加载数据失败，请重新登录", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Volley asks for the headers when the request is sent, so they come from
				// Request_util at that moment.
				return Request_util.headers();
			}
		};
		SysApplication.getHttpQueues().add(re);
	}

	// 提交选中的一项，成功后进入首页
	private void select(final String id) {
		String url = Constant_config.SERVER + "/cnpcmms/api/" + path
				+ "/select";
		Order_util.request(url, Order_util.form("id", id), true, this,
				"因为网络问题，匹配失败。", new Order_util.Reply() {
					@Override
					public void ok(String json) throws JSONException {
						// body.organiztionName is read before navigating. If it is missing, ok
						// throws before startActivity and the home screen is not opened.
						SysApplication.organiztionName = new JSONObject(json).getJSONObject("body").getString("organiztionName");
						startActivity(new Intent(MatchingActivity.this, home));
						Myutil.set_activity_open(MatchingActivity.this);
						finish();
					}
				});
	}
}
