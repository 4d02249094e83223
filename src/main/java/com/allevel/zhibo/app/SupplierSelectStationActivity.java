/*
 * Shows the notice receiver groups fetched for the intent's "type", lets the user toggle them, and
 * posts the chosen contact ids to send the notice whose id came in the intent. get_station_user
 * loads the list once on creation through the shared Volley queue with the token header; each
 * entry keeps its own contact id list. The send button calls verify_user, which merges the ids of
 * all selected entries and either calls send_notice or shows a toast asking for a selection first.
 * On a success response the activity returns RESULT_OK with its starting intent and closes.
 */
package com.allevel.zhibo.app;

import com.allevel.zhibo.app.config.Constant_config;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.adapter.Supplier_station_notice_user_adapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Supplier_station_notice_user;
import com.allevel.zhibo.app.util.Myutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierSelectStationActivity extends MyActivity {

	private ImageView back;
	private TextView send;
	private ListView list;
	private Supplier_station_notice_user_adapter adapter;
	/**
	 * Filled with every parsed entry and handed to the adapter once, after parsing finishes.
	 */
	private List<Supplier_station_notice_user> data;
	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_myacitity_zuo:
				SupplierSelectStationActivity.this.finish();
				Myutil.set_activity_close(SupplierSelectStationActivity.this);
				break;
			case R.id.textview_supplier_select_station:
				verify_user();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Flips select_ck on the tapped entry, then redraws so the row shows its new state.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (adapter.getData().get(position).select_ck) {
				adapter.getData().get(position).select_ck = false;
			} else {
				adapter.getData().get(position).select_ck = true;
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_select_station);
		setview();
	}

	private void setview() {
		this.set_title_text("发送公告");
		back = (ImageView) this.findViewById(R.id.imageView_myacitity_zuo);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(l);
		list = (ListView) this
				.findViewById(R.id.listView_supplier_select_station_entry);
		adapter = new Supplier_station_notice_user_adapter(this);
		list.setAdapter(adapter);
		send = (TextView) this.findViewById(R.id.textview_supplier_select_station);
		data = new ArrayList<Supplier_station_notice_user>();
		send.setOnClickListener(l);
		list.setOnItemClickListener(listener);
		get_station_user();
	}

	private void get_station_user() {
		// Which receivers come back depends on the "type" extra.
		String url=Constant_config.SERVER + "/cnpcmms/api/notice/receiver?type=" + getIntent().getStringExtra("type");
		JsonObjectRequest re = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Expects response.type equal to "success" and a body array of entries
							// with a name and a contacts array of objects with an id. Any other
							// type adds nothing, and a missing key stops parsing before
							// addDataBottom, so entries parsed earlier are not shown either.
							if (response.getJSONObject("response")
									.getString("type").equals("success")) {
								JSONArray js2 = response.getJSONArray("body");
								for (int i = 0; i < js2.length(); i++) {
									JSONObject json = js2.getJSONObject(i);
									JSONArray js3 = json
											.getJSONArray("contacts");
									List<String> data_user = new ArrayList<String>();
									for (int j = 0; j < js3.length(); j++) {
										data_user.add(js3.getJSONObject(j)
												.getString("id"));
									}
									data.add(new Supplier_station_notice_user(
											json.getString("name"), data_user));
								}
								adapter.addDataBottom(data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(SupplierSelectStationActivity.this,
								"加载数据失败，请重新登录", Toast.LENGTH_SHORT).show();
					}
				}) {

			// Each request carries the session token from SysApplication in the api_key header.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("accept", "application/json");
				map.put("api_key", SysApplication.getInstance().token);
				return map;
			}
		};
		SysApplication.getHttpQueues().add(re);
	}

	/**
	 * select_ck becomes true only when a selected entry has at least one contact, so selecting
	 * only empty entries counts as nothing selected. E.g. A selected with ids [1, 2] and B
	 * unselected with [3] gives toProviders ["1", "2"].
	 */
	private void verify_user() {
		boolean select_ck = false;
		List<String> data_string = new ArrayList<String>();
		for (int i = 0; i < adapter.getData().size(); i++) {
			if (adapter.getData().get(i).select_ck) {
				for (int j = 0; j < adapter.getData().get(i).data_user.size(); j++) {
					data_string.add(adapter.getData().get(i).data_user.get(j));
					select_ck = true;
				}
			}
		}
		final String[] toProviders = new String[data_string.size()];
		for (int i = 0; i < data_string.size(); i++) {
			toProviders[i] = data_string.get(i);
		}
		if (select_ck) {
			send_notice(this.getIntent().getStringExtra("id"), toProviders);
		} else {
			Toast.makeText(SupplierSelectStationActivity.this,
					"请先选择公司，在进行公告的发送", Toast.LENGTH_SHORT).show();
		}
	}

	private void send_notice(String id, final String[] toProviders) {
		String url=Constant_config.SERVER + "/cnpcmms/api/notice/send?id=";
		// The notice id is added to the query string; the receivers go in the body.
		StringRequest re=new StringRequest(Request.Method.POST, url+id,
				new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					if (new JSONObject(response)
							.getJSONObject("response").getString("type")
							.equals("success")) {
						Toast.makeText(SupplierSelectStationActivity.this,
								"公告发送成功", Toast.LENGTH_SHORT).show();
						// Hands back the intent that started this activity as the result data.
						SupplierSelectStationActivity.this.setResult(
								RESULT_OK,
								SupplierSelectStationActivity.this.getIntent());
						SupplierSelectStationActivity.this.finish();
						Myutil.set_activity_close(SupplierSelectStationActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		}){
			// The body is Arrays.toString of the ids, so ["1", "2"] becomes "[1, 2]", encoded with
			// the platform default charset and sent as application/json.
			@Override
			public byte[] getBody() throws AuthFailureError {
				return Arrays.toString(toProviders).getBytes();
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("accept", "application/json");
				headers.put("api_key", SysApplication.getInstance().token);
				return headers;
			}
			
		};
		SysApplication.getHttpQueues().add(re);
	}

}
