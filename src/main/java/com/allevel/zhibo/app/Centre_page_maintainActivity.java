/*
 * Repair-order detail screen. It loads one order by the id from the intent, renders its fields as
 * an HTML table (plus an optional image) in a WebView, and shows an evaluate action only while the
 * order's WorkStatus is "completed". The WorkStatus from the intent decides the button before the
 * load, and the loaded value then replaces it. Evaluating posts a whole-star score through the
 * shared post helper and reloads the detail.
 */
package com.allevel.zhibo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修单详情：维修单（id）的详情；维修完成（completed）的维修单可以评价（1-5星）。
 */
public class Centre_page_maintainActivity extends MyActivity {
	private WebView webView;
	private TextView evaluate;// 评价
	private String id;// 维修单id
	private String WorkStatus;// 维修单状态
	/**
	 * Labels for the table, in parallel with KEYS. Both arrays must keep the same length and
	 * order, because entry i labels field i.
	 */
	private static final String[] NAMES = { "维修单号", "标题", "设备", "故障描述", "备注", "状态", "加油站", "服务商", "维修人员",
			"报修时间", "状态时间", "评分" };
	private static final String[] KEYS = { "number", "title", "deviceName", "problem", "remarks", "state", "stationName",
			"providerName", "workerName", "time", "statetime", "score" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_page_maintain);
		id = getIntent().getStringExtra("id");
		// Used to decide whether the evaluate button shows before the detail loads. A missing
		// extra hides it.
		WorkStatus = getIntent().getStringExtra("WorkStatus");
		set_view();
		get_data();
	}

	private void set_view() {
		set_title_text("维修单详情");
		set_backfunction(this);
		webView = (WebView) findViewById(R.id.webView_Centre_page_maintain);
		evaluate = (TextView) findViewById(R.id.textview_myacitivity_you);
		evaluate.setText("评价");
		evaluate.setVisibility("completed".equals(WorkStatus) ? View.VISIBLE : View.GONE);
		evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluate();
			}
		});
	}

	/** 加载维修单详情 */
	private void get_data() {
		Order_util.get(Constant_config.SERVER + "/mms/api/fixorder/get/" + id, this, latest.of(new Order_util.Reply() {
			@Override
			public void ok(String json) throws JSONException {
				JSONObject b = new JSONObject(json).getJSONObject("body");
				// The server's value replaces the intent's, so the button follows the order's
				// current state after every load.
				WorkStatus = b.getString("WorkStatus");
				evaluate.setVisibility("completed".equals(WorkStatus) ? View.VISIBLE : View.GONE);
				StringBuilder html = new StringBuilder("<table>");
				for (int i = 0; i < KEYS.length; i++) {
					// getString throws if a key in KEYS is missing, which stops the whole render.
					String v = b.getString(KEYS[i]);
					if (KEYS[i].equals("state")) {
						// A throwaway TextView is passed because only the returned state text goes
						// into the HTML.
						v = Myutil.getjudgestatuscolour(v, new TextView(Centre_page_maintainActivity.this),
								Centre_page_maintainActivity.this);
					}
					// A JSON null arrives as the string "null" and is shown as an empty cell.
					// Values are appended to the HTML without escaping.
					html.append("<tr><td>").append(NAMES[i]).append("</td><td>").append(v.equals("null") ? "" : v)
							.append("</td></tr>");
				}
				html.append("</table>");
				// The image is added only when icon is non-empty and is scaled to the WebView
				// width.
				if (b.getString("icon").length() > 0) {
					html.append("<img width=\"100%\" src=\"").append(b.getString("icon")).append("\"/>");
				}
				// The base URL is null, so the icon must be an absolute URL to load.
				webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
			}
		}));
	}

	/** 评价对话框：选星级后提交，成功后重新加载详情 */
	private void evaluate() {
		final RatingBar bar = new RatingBar(this);
		bar.setId(R.id.ratingBar_item_centre_page_examine);
		bar.setNumStars(5);
		// With step size 1 the rating is a whole number. For example, 4.0 is cast to 4 and sent as
		// "4".
		bar.setStepSize(1);
		LinearLayout box = new LinearLayout(this);
		box.setGravity(Gravity.CENTER);
		box.addView(bar);
		new AlertDialog.Builder(this).setTitle("评价维修").setView(box)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Centre_lead_wait_itemlist_Activity.post(Centre_page_maintainActivity.this,
								"/mms/api/site/fixorder/evaluate", id, "score", String.valueOf((int) bar.getRating()),
								new Runnable() {
									@Override
									public void run() {
										// Reloads the detail so the new score shows in the table.
										get_data();
									}
								});
					}
				}).show();
	}
}
