package com.allevel.zhibo.app;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 收到的公告详情：显示公告（noticeId）并在服务器上标为已读（state="yes" 表示已读）。
 * 调用者以 startActivityForResult(…, 2012) 打开，返回后刷新收到的公告列表。
 * 详情和标为已读的接口还没有，加载会抛出 "not yet"。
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

	/** 加载公告并标为已读 */
	private void get_data() {
		throw new UnsupportedOperationException("not yet");
	}
}
