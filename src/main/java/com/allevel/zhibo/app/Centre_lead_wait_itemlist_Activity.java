/*
 * List of repair orders waiting for this station's approval, plus two static helpers that other
 * screens reuse. approve shows an agree/disagree dialog, posts the decision through post, then
 * refreshes the named home badges and runs the caller's reload. post sends an id plus one
 * key/value form to a server path and runs a callback when the reply succeeds. The screen itself
 * loads through Centre_see_repairs_entryActivity.load and reloads itself after each approval.
 */
package com.allevel.zhibo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.adapter.MyBaseAdapter;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Centre_page_approve;
import com.allevel.zhibo.app.parser.Centre_parser_util;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 待审批列表：等待本站审批的维修单（首页"待审批列表"，角标 site-approve）。点击一行审批：同意或不同意。
 */
public class Centre_lead_wait_itemlist_Activity extends MyActivity {
	private ListView list;
	private MyBaseAdapter<Centre_page_approve> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_lead_wait_itemlist_);
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("待审批列表");
		set_backfunction(this);
		list = (ListView) findViewById(R.id.listview);
		// The anonymous adapter binds number, title, time, state time and a coloured state for
		// each row, reusing convertView when the list passes one in.
		adapter = new MyBaseAdapter<Centre_page_approve>(this) {
			@Override
			public View setView(int position, View v, ViewGroup parent) {
				if (v == null) {
					v = inflater.inflate(R.layout.item_centre_page_approve, null);
				}
				Centre_page_approve c = (Centre_page_approve) getItem(position);
				((TextView) v.findViewById(R.id.textView_item_centre_page_approve_number)).setText(c.number);
				((TextView) v.findViewById(R.id.textView_item_centre_page_approve_title)).setText(c.title);
				((TextView) v.findViewById(R.id.textView_item_centre_page_approve_time)).setText(c.time);
				((TextView) v.findViewById(R.id.textView_item_centre_page_approve_statetime)).setText(c.statetime);
				TextView state = (TextView) v.findViewById(R.id.textView_item_centre_page_approve_state);
				// getjudgestatuscolour both styles the state view and returns the text to show in
				// it.
				state.setText(Myutil.getjudgestatuscolour(c.state, state, Centre_lead_wait_itemlist_Activity.this));
				return v;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The fixorder approval also refreshes the site-repairorder badge, because
				// approving moves the order between lists.
				approve(Centre_lead_wait_itemlist_Activity.this, "/mms/api/site/fixorder/approve",
						adapter.getData().get(position).id, new Runnable() {
							@Override
							public void run() {
								get_data();
							}
						}, "site-approve", "site-repairorder");
			}
		});
	}

	/** 加载待审批的维修单 */
	private void get_data() {
		// Same loader and page size as the other lists. The reply body may be a page whose content
		// array holds the rows.
		Centre_see_repairs_entryActivity.load(this, "/mms/api/site/fixorder/page/approve?pageNumber=1&pageSize=1000",
				new Centre_see_repairs_entryActivity.Rows() {
					@Override
					public void setrows(JSONArray jsa) throws JSONException {
						adapter.getData().clear();
						adapter.addDataBottom(Centre_parser_util.Parser_approve(jsa));
					}
				});
	}

	/** 审批对话框：同意/不同意提交后，重新获取首页types角标的数量，再执行reload */
	static void approve(final Activity a, final String url, final String id, final Runnable reload, final String... types) {
		// One listener serves both buttons. The positive button sends result "true" and any other
		// button sends "false".
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				post(a, url, id, "result", String.valueOf(which == DialogInterface.BUTTON_POSITIVE), new Runnable() {
					@Override
					public void run() {
						// The badges are refreshed before reload runs.
						Order_util.refreshBadges(types);
						reload.run();
					}
				});
			}
		};
		new AlertDialog.Builder(a).setTitle("审批").setMessage("是否同意？").setPositiveButton("同意", l)
				.setNegativeButton("不同意", l).show();
	}

	/** POST表单（id和key=value，带token），提示服务器的内容，成功时执行done */
	static void post(Activity a, String url, String id, String key, String value, final Runnable done) {
		// The path is appended to Constant_config.SERVER, so callers pass only the /mms/api part.
		// done runs only from ok, and other outcomes are left to Order_util.
		Order_util.post(Constant_config.SERVER + url, Order_util.form("id", id, key, value), a, new Order_util.Reply() {
			@Override
			public void ok(String json) {
				done.run();
			}
		});
	}
}
