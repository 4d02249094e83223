/*
 * Lists possible notice receivers of one type, lets the user check some or toggle all of them, and
 * sends the notice to those checked. Each row is an organisation whose id holds its member ids
 * joined with ", ", so List.toString over the checked rows yields a bracketed array string such as
 * "[12, 15, 20]", which send posts as the JSON body. For sendtype "2" the notice is first saved by
 * a background multipart upload. The returned id then replaces id, and sendtype becomes "1", so a
 * later tap only resends instead of saving again. A successful send returns to the home screen.
 */
package com.allevel.zhibo.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.allevel.zhibo.app.adapter.Item_petrochina_sendnotice_user_adapter;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Petrochina_sendnoticeuser;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;
import com.allevel.zhibo.app.util.Request_util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择公告接收人：列出接收人（type：station 加油站 / provider 供应商，每行是一个单位及其成员id），选中后发送公告。
 * sendtype="1"：发送已保存的公告 id；sendtype="2"：先保存 title、content、file_url 的新公告再发送。发送后回到首页。
 */
public class Petrochina_sendnotice_selce_userentryActivity extends MyActivity {
	private TextView select;// 全选
	private TextView send;// 发送
	private ListView list;
	private Item_petrochina_sendnotice_user_adapter adapter;
	private String id;// 公告id（sendtype 1）
	private String type;// 接收人类型
	private String sendtype;
	private String title, content, file_url;// 新公告（sendtype 2）

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// all stays true only if every row is already checked; in that case every row is
			// unchecked, otherwise every row is checked. On an empty list nothing changes.
			case R.id.textview_petrochina_sendnotice_select_userentry:// 全选，已全选时全不选
				boolean all = true;
				for (Petrochina_sendnoticeuser user : adapter.getData()) {
					all = all && user.check;
				}
				for (Petrochina_sendnoticeuser user : adapter.getData()) {
					user.check = !all;
				}
				adapter.notifyDataSetChanged();
				break;
			// This is the title bar's right-hand text, which set_view wires to this listener
			// through set_right_text.
			case R.id.textview_myacitivity_you:// 发送
				send_notice();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petrochina_sendnotice_selce_userentry);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		sendtype = getIntent().getStringExtra("sendtype");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		file_url = getIntent().getStringExtra("file_url");
		set_view();
		get_user();
	}

	private void set_view() {
		set_title_text("选择接收人");
		set_backfunction(this);
		select = (TextView) findViewById(R.id.textview_petrochina_sendnotice_select_userentry);
		select.setText("全选");
		list = (ListView) findViewById(R.id.listview);
		adapter = new Item_petrochina_sendnotice_user_adapter(this, type);
		list.setAdapter(adapter);
		select.setOnClickListener(clickListener);
		send = set_right_text("发送", clickListener);
	}

	/** 加载接收人：每个单位一行，id 是其成员id（", " 连接） */
	private void get_user() {
		Order_util.get(Constant_config.SERVER + "/cnpcmms/api/notice/receiver?type=" + type, this, new Order_util.Reply() {
			@Override
			public void ok(String json) throws JSONException {
				List<Petrochina_sendnoticeuser> data = new ArrayList<Petrochina_sendnoticeuser>();
				JSONArray orgs = new JSONObject(json).getJSONArray("body");
				for (int i = 0; i < orgs.length(); i++) {
					JSONArray contacts = orgs.getJSONObject(i).getJSONArray("contacts");
					List<String> ids = new ArrayList<String>();
					for (int j = 0; j < contacts.length(); j++) {
						ids.add(contacts.getJSONObject(j).getString("id"));
					}
					// Example: an organisation with contacts 12 and 15 gets the id "12, 15"; one
					// with no contacts gets an empty id.
					data.add(new Petrochina_sendnoticeuser(TextUtils.join(", ", ids), orgs.getJSONObject(i).getString("name")));
				}
				adapter.addDataBottom(data);
			}
		});
	}

	/** 把公告发送给选中的接收人；sendtype 2 先保存公告 */
	private void send_notice() {
		// Holds one joined id string per checked organisation, for example "12, 15" and "20",
		// which toString later turns into "[12, 15, 20]".
		final List<String> ids = new ArrayList<String>();
		for (Petrochina_sendnoticeuser user : adapter.getData()) {
			if (user.check) {
				ids.add(user.id);
			}
		}
		// With nothing checked, only the toast is shown and no request is made.
		if (ids.isEmpty()) {
			Toast.makeText(this, "请先选择接收人，再发送公告", Toast.LENGTH_SHORT).show();
		} else if ("2".equals(sendtype)) {
			// Disabled during the save so a second tap cannot start a second upload; onPostExecute
			// re-enables it whatever the outcome.
			send.setClickable(false);
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("type", type);
					map.put("title", title);
					map.put("content", content);
					// An empty file_url means there is no attachment, so the file part is added
					// only when a path was given.
					if (file_url.length() > 0) {
						map.put("file", new File(file_url));
					}
					// Runs on the background thread because the upload is a blocking call that
					// returns the raw response text.
					return Commonality_Save_NoticeActivity.postFileToString(Constant_config.SERVER + "/cnpcmms/api/notice/save", map);
				}

				@Override
				protected void onPostExecute(String result) {
					send.setClickable(true);
					try {
						// On success, response.type is "success" and body is the new notice id;
						// otherwise response.content carries the server's message. A result that
						// cannot be parsed shows the save-failed toast.
						JSONObject js = new JSONObject(result);
						if (js.getJSONObject("response").getString("type").equals("success")) {
							id = js.getString("body");
							// Switching to "1" after the save means that if send fails, the next
							// tap sends the saved notice instead of saving a duplicate.
							sendtype = "1";
							send(ids.toString());
						} else {
							Toast.makeText(Petrochina_sendnotice_selce_userentryActivity.this, js.getJSONObject("response").getString("content"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(Petrochina_sendnotice_selce_userentryActivity.this, "公告保存失败，请重新保存", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		} else {
			send(ids.toString());
		}
	}

	/** 发送公告 id，body 是接收人id 数组，如 [12, 15] */
	private void send(final String body) {
		// The notice id travels in the query, and the receiver ids travel in the body supplied by
		// getBody.
		StringRequest re = new StringRequest(Request.Method.POST, Constant_config.SERVER + "/cnpcmms/api/notice/send?id=" + id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject js = new JSONObject(response).getJSONObject("response");
					if (js.getString("type").equals("success")) {
						Toast.makeText(Petrochina_sendnotice_selce_userentryActivity.this, "公告发送成功", Toast.LENGTH_SHORT).show();
						Intent in = new Intent(Petrochina_sendnotice_selce_userentryActivity.this, Petrochina_HomeActivity.class);
						// CLEAR_TOP together with SINGLE_TOP brings the existing home screen
						// forward and removes the screens above it, instead of stacking a new home
						// screen.
						in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(in);
						finish();
						Myutil.set_activity_close(Petrochina_sendnotice_selce_userentryActivity.this);
					} else {
						Toast.makeText(Petrochina_sendnotice_selce_userentryActivity.this, js.getString("content"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(Petrochina_sendnotice_selce_userentryActivity.this, "公告发送失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// Sends the bracketed id string as-is, in the platform default charset.
				return body.getBytes();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Starts from the shared request headers, then sets the content type so the server
				// reads the body as JSON.
				Map<String, String> headers = Request_util.headers();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};
		SysApplication.getHttpQueues().add(re);
	}
}
