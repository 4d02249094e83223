/*
 * Shows one sent notice (title, time and content) in a WebView, followed by each receiver's name,
 * organisation and read state. get_notice and notice_html are static so that
 * Supplier_See_SendnoticeActivity reuses the same request and the same notice HTML.
 * Notice_operation hands the parsed body back to whichever screen asked for it.
 */
package com.allevel.zhibo.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Order_util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已发公告详情：发出的公告（noticeId）及其接收人。
 */
public class Petrochina_seeannounce_messageActivity extends MyActivity {
	private WebView webView;
	private String noticeId;// 公告id

	/** 已发公告的回调：body 是公告及其接收人 */
	interface Notice_operation {
		void setnotice(JSONObject body) throws JSONException;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petrochina_seeannounce_message);
		noticeId = getIntent().getStringExtra("noticeId");
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("公告详情");
		set_backfunction(this);
		webView = (WebView) findViewById(R.id.webView_petrochina_seenounce_message);
	}

	/** 加载公告详情和接收人 */
	private void get_data() {
		get_notice(this, noticeId, new Notice_operation() {
			@Override
			public void setnotice(JSONObject body) throws JSONException {
				// A horizontal rule separates the notice from the receiver list built below it.
				StringBuilder html = new StringBuilder(notice_html(body)).append("<hr/>");
				JSONArray receivers = body.getJSONArray("receivers");
				for (int i = 0; i < receivers.length(); i++) {
					JSONObject r = receivers.getJSONObject(i);
					// Name and organisation are HTML-escaped; a state of "yes" shows as read, and
					// any other value shows as unread.
					html.append("<p>").append(TextUtils.htmlEncode(r.getString("name") + "（" + r.getString("organiztionName") + "）"))
							.append(r.getString("state").equals("yes") ? " 已读" : " 未读").append("</p>");
				}
				// The page is loaded from a string with no base URL, so it is plain UTF-8 HTML
				// with no relative links.
				webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
			}
		});
	}

	/** 加载一条公告（发送人看到其接收人），成功时交给回调，失败时提示 */
	static void get_notice(Activity activity, String noticeId, final Notice_operation op) {
		// noticeId is appended to the query unchanged.
		Order_util.get(Constant_config.SERVER + "/cnpcmms/api/notice/get?id=" + noticeId, activity, new Order_util.Reply() {
			@Override
			public void ok(String json) throws JSONException {
				op.setnotice(new JSONObject(json).getJSONObject("body"));
			}
		});
	}

	/** 公告的标题、时间、内容 */
	static String notice_html(JSONObject body) throws JSONException {
		// Title and content are HTML-escaped; the time is inserted as it comes.
		return "<h3>" + TextUtils.htmlEncode(body.getString("title")) + "</h3><p>" + body.getString("time") + "</p><p>"
				+ TextUtils.htmlEncode(body.getString("content")) + "</p>";
	}
}
