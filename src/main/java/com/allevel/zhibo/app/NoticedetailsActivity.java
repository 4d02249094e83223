/*
 * onCreate reads noticeId and state from the intent. get_data then fetches the notice through
 * Petrochina_seeannounce_messageActivity.get_notice and fills the three text views from
 * body.title, time and content. Only after the notice is shown, and only when state is not yes,
 * set_read posts the read mark and refreshes the site-notice and notice badges.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.TextView;

import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Request_util;
import com.allevel.zhibo.app.util.Order_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的公告详情：显示公告（noticeId）并在服务器上标为已读（state="yes" 表示已读）。
 * 调用者以 startActivityForResult(…, 2012) 打开，返回后刷新收到的公告列表。
 */
public class NoticedetailsActivity extends MyActivity {
	private TextView title;// 标题
	private TextView time;// 时间
	private TextView content;// 内容
	private String noticeId;// 公告id
	private String state;// 是否已读

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetails);
		noticeId = getIntent().getStringExtra("noticeId");
		state = getIntent().getStringExtra("state");
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("公告详情");
		set_backfunction(this);
		title = (TextView) findViewById(R.id.textView_fragment_notice_title);
		time = (TextView) findViewById(R.id.textView_fragment_notice_time);
		content = (TextView) findViewById(R.id.textView_fragment_notice_content);
	}

	/** 加载公告，未读的再标为已读 */
	private void get_data() {
		Petrochina_seeannounce_messageActivity.get_notice(this, noticeId, new Petrochina_seeannounce_messageActivity.Notice_operation() {
			@Override
			public void setnotice(JSONObject body) throws JSONException {
				title.setText(body.getString("title"));
				time.setText(body.getString("time"));
				content.setText(body.getString("content"));
				// Marking waits for a successful load, so a notice that fails to load is not
				// marked read. A missing state extra counts as unread.
				if (!"yes".equals(state)) {
					set_read();
				}
			}
		});
	}

	/** 标为已读，并让首页的公告角标重新获取数量 */
	private void set_read() {
		Request_util.Post_data(Constant_config.SERVER + "/cnpcmms/api/notice/read?id=" + noticeId, null, this, new Request_util.Request_operation() {
			@Override
			public void setdata(String json) {
				// The local state is updated to match the server once the read mark succeeds.
				state = "yes";
				Order_util.refreshBadges("site-notice", "notice");
			}
		});
	}
}
