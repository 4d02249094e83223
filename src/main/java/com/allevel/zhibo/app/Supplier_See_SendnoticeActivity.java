/*
 * Shows one sent notice to the supplier: the notice HTML in a WebView and the receivers as list
 * rows whose checkbox marks whether each has read it. The request and the notice HTML come from
 * the static helpers in Petrochina_seeannounce_messageActivity, so both screens show a notice the
 * same way. Pulling down fetches everything again and replaces the receiver rows.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.adapter.MyBaseAdapter;
import com.allevel.zhibo.app.entity.Supplier_notice_contacts;
import com.azy.app.news.view.pullrefresh.PullToRefreshBase;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已发公告详情（供应商）：发出的公告（noticeId）及其接收人的阅读情况（勾选 = 已读），下拉刷新。
 */
public class Supplier_See_SendnoticeActivity extends MyActivity {
	private WebView webView;
	private PullToRefreshListView mPullListView;// 接收人
	private MyBaseAdapter<Supplier_notice_contacts> adapter;
	private String noticeId;// 公告id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_see_sendnotice);
		noticeId = getIntent().getStringExtra("noticeId");
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("公告详情");
		set_backfunction(this);
		webView = (WebView) findViewById(R.id.webview_supplier_see_sendnotice);
		mPullListView = (PullToRefreshListView) findViewById(R.id.PullToRefreshListView_supplier_see_sendnotice);
		adapter = new MyBaseAdapter<Supplier_notice_contacts>(this) {
			@Override
			public View setView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are safe to reuse because both the text and the check state are
				// set on every call below.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_supplier_notice_contacts, null);
				}
				Supplier_notice_contacts contacts = (Supplier_notice_contacts) getItem(position);
				((TextView) convertView.findViewById(R.id.textView_item_petrochina_selectuserentry_username)).setText(contacts.department_name);
				((CheckBox) convertView.findViewById(R.id.checkbox_item_supplier_notice_contacts)).setChecked(contacts.ched);
				return convertView;
			}
		};
		mPullListView.getRefreshableView().setAdapter(adapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				get_data();
				// The request is asynchronous, so the refresh indicator closes right away rather
				// than when the data arrives.
				mPullListView.onPullDownRefreshComplete();
			}

			// Pull-up does nothing here, because all receivers come in one response.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/** 加载公告详情和接收人 */
	private void get_data() {
		Petrochina_seeannounce_messageActivity.get_notice(this, noticeId, new Petrochina_seeannounce_messageActivity.Notice_operation() {
			@Override
			public void setnotice(JSONObject body) throws JSONException {
				webView.loadDataWithBaseURL(null, Petrochina_seeannounce_messageActivity.notice_html(body), "text/html", "utf-8", null);
				List<Supplier_notice_contacts> data = new ArrayList<Supplier_notice_contacts>();
				JSONArray receivers = body.getJSONArray("receivers");
				for (int i = 0; i < receivers.length(); i++) {
					JSONObject r = receivers.getJSONObject(i);
					// The label has the same "name（organisation）" form as the receiver lines on
					// the other notice screen.
					Supplier_notice_contacts contacts = new Supplier_notice_contacts(r.getString("name") + "（" + r.getString("organiztionName") + "）");
					// Only a state of exactly "yes" checks the box.
					contacts.ched = r.getString("state").equals("yes");
					data.add(contacts);
				}
				// Clearing first makes each refresh replace the rows instead of adding duplicates.
				adapter.getData().clear();
				adapter.addDataBottom(data);
			}
		});
	}
}
