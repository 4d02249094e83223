/*
 * Two-tab approval screen for expense orders: tab 0 lists orders waiting for this station's
 * approval and tab 1 lists past approvals. show_tab records which tab is showing in waittab and
 * reloads the shared list through Centre_see_repairs_entryActivity.load_service. A row click reads
 * waittab to decide between opening the order detail and opening the shared approve dialog, whose
 * completion refreshes the "site-approveorder" badge and reloads tab 0.
 */
package com.allevel.zhibo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevel.zhibo.app.adapter.Item_centre_page_examine_adapter;

/**
 * 审批管理：待审批和审批记录两个标签页（首页"审批管理"，角标 site-approveorder）：等待本站审批的报销单和已审批的报销单。
 * 待审批的一行点击后审批（同意或不同意），审批记录的一行打开维修单详情。
 */
public class Centre_Examine_ManageActivity extends TabsActivity {
	private ListView list;
	private Item_centre_page_examine_adapter adapter;
	/**
	 * Set only by show_tab and read by the row click, so a click always acts on the tab that was
	 * loaded last.
	 */
	private boolean waittab;// 当前是待审批

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		set_tabs(R.layout.activity_centre_examine_manage, "审批管理",
				R.id.textview_fragment_centre_examine_wait_examine,// 待审批
				R.id.textview_fragment_centre_examine_record_examine);// 审批记录
		set_view();
		show_tab(0);
	}

	private void set_view() {
		list = (ListView) findViewById(R.id.listview);
		adapter = new Item_centre_page_examine_adapter(this);
		list.setAdapter(adapter);
		// Built once and reused for history rows, so they open the same detail screen as the
		// repair lists.
		final AdapterView.OnItemClickListener detail = Centre_see_repairs_entryActivity.open_detail(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!waittab) {
					detail.onItemClick(parent, view, position, id);
					return;
				}
				// The id comes from the adapter's data at the clicked position, so it depends on
				// the list not changing between load and click.
				Centre_lead_wait_itemlist_Activity.approve(Centre_Examine_ManageActivity.this,
						"/mms/api/site/expenseorder/approve", adapter.getData().get(position).id, new Runnable() {
							@Override
							public void run() {
								// After an approval the waiting list is reloaded, which drops the
								// order that was just handled.
								show_tab(0);
							}
						}, "site-approveorder");
			}
		});
	}

	/** 加载待审批列表（0）或审批记录（1） */
	@Override
	protected void show_tab(int tab) {
		// Only 0 counts as the waiting tab, and any other value loads history. pageSize=1000
		// brings everything back in a single page.
		waittab = tab == 0;
		Centre_see_repairs_entryActivity.load_service(this, "/mms/api/site/approve/page/"
				+ (waittab ? "progress" : "history") + "?pageNumber=1&pageSize=1000", adapter);
	}
}
