/*
 * Binds each sent or draft notice row from its status and age. The status decides the label,
 * whether the unread count shows, and whether the action button sends or retracts. One click
 * listener per bind handles both buttons by view id: it opens the editor or the recipient picker,
 * or retracts through the inherited set_notice_retreat. Section headers depend on state kept
 * across getView calls, so a header lands on the first row bound in each age range. That is the
 * top row of the range only when binding starts after setattrs and runs downward.
 */
package com.allevel.zhibo.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.SupplierSelectStationActivity;
import com.allevel.zhibo.app.UpdateNoticeActivity;
import com.allevel.zhibo.app.entity.Supplier_notice;
import com.allevel.zhibo.app.util.Myutil;

/**
 * Sent-notice rows of the provider and site notice screens: the same statuses and headers as
 * Item_petrochina_notice_adapter (whose retreat call it reuses), plus the unread count. Send and
 * edit are started for result 2011, on which the host reloads its sent list.
 */
public class Item_supplier_notice_adapter extends Item_petrochina_notice_adapter {

	private Activity activity;
	/**
	 * ck1 and ck2 turn true once a recent row (7 days or less) or an older row has taken its
	 * header.
	 */
	private boolean ck1 = false, ck2 = false;
	/**
	 * tag1 and tag2 hold the position of the row that took each header, so that row shows the
	 * header again when it is rebound.
	 */
	private int tag1 = 0, tag2 = 0;

	public Item_supplier_notice_adapter(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public View setView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_supplier_notice, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			// A recycled row starts with its header hidden; only the header branches below make it
			// visible again.
			holder.item_title.setVisibility(View.GONE);
		}
		final Supplier_notice notice = (Supplier_notice) getItem(position);
		holder.noticeTitle.setText(notice.noticeTitle);
		holder.content.setText(notice.content);
		holder.time.setText(notice.time);
		// These are the defaults for a sent notice: unread count shown and both buttons hidden.
		// Each status branch then changes only what differs.
		holder.unreadcount.setText(notice.unreadcount + "人未读");
		holder.unreadcount.setVisibility(View.VISIBLE);
		holder.send.setVisibility(View.GONE);
		holder.amend.setVisibility(View.GONE);
		// status is compared by calling equals on the field, so a null status throws. The string
		// "null" reads as sent but never offers retract, and any other unknown value reads as
		// retracted.
		if (notice.status.equals("unsent")) {
			holder.status.setText("未发送");
			holder.unreadcount.setVisibility(View.GONE);
			holder.send.setVisibility(View.VISIBLE);
			holder.send.setText("发送");
			holder.amend.setVisibility(View.VISIBLE);
		} else if (notice.status.equals("sent")) {
			holder.status.setText("已发送");
			// A difference of 10 or less keeps the button as retract; 11 or more leaves it hidden,
			// as set above.
			if (Myutil.get_delta_t_minutes(Myutil.get_current_time(), notice.time) <= 10) {// 10分钟内可撤销
				holder.send.setVisibility(View.VISIBLE);
				holder.send.setText("撤 销");
			}
		} else if (notice.status.equals("null")) {
			holder.status.setText("已发送");
		} else {
			holder.status.setText("已撤销");
		}
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.textView_item_supplier_notice_xiugai:
					Intent update = new Intent(activity, UpdateNoticeActivity.class);
					update.putExtra("id", notice.id);
					update.putExtra("title", notice.noticeTitle);
					update.putExtra("content", notice.content);
					update.putExtra("activity_type", activity.getClass().getSimpleName());
					activity.startActivityForResult(update, 2011);
					Myutil.set_activity_open(activity);
					break;
				case R.id.textView_item_supplier_notice_send:
					// The send button doubles as retract. Only an unsent notice opens the picker;
					// otherwise the button is visible only inside the ten-minute window, and a
					// click retracts.
					if (notice.status.equals("unsent")) {
						Intent send = new Intent(activity, SupplierSelectStationActivity.class);
						send.putExtra("id", notice.id);
						send.putExtra("type", notice.sendnotice_type);
						activity.startActivityForResult(send, 2011);
						Myutil.set_activity_open(activity);
					} else {
						set_notice_retreat(position, notice.id);
					}
					break;
				}
			}
		};
		holder.send.setOnClickListener(listener);
		holder.amend.setOnClickListener(listener);
		// 每组（最近一周 / 更早）的第一行显示组标题
		long days = Myutil.get_delta_t_data(Myutil.get_current_time(), notice.time);
		// Example after setattrs, with rows 0-2 recent and rows 3-5 older. Row 0 shows the recent
		// header and sets tag1 = 0, and rows 1-2 skip it. Row 3 shows the older header and sets
		// tag2 = 3. Scrolling back to row 0 shows its header again because position == tag1.
		if (days <= 7 && (!ck1 || position == tag1)) {
			holder.item_title.setVisibility(View.VISIBLE);
			holder.item_title.setText("最近一周的公告");
			ck1 = true;
			tag1 = position;
		} else if (days > 7 && (!ck2 || position == tag2)) {
			holder.item_title.setVisibility(View.VISIBLE);
			holder.item_title.setText("最近一个月的公告");
			ck2 = true;
			tag2 = position;
		}
		return view;
	}

	/**
	 * Resets the group headers; call before new data is bound.
	 */
	@Override
	public void setattrs() {
		ck1 = false;
		ck2 = false;
		tag1 = 0;
		tag2 = 0;
	}

	/**
	 * Cached in each row's tag, so the eight lookups run only when the row is inflated.
	 */
	private class ViewHolder {
		private TextView noticeTitle;
		private TextView content;
		private TextView time;
		private TextView unreadcount;
		private TextView status;
		private TextView send;
		private TextView amend;
		private TextView item_title;

		public ViewHolder(View view) {
			noticeTitle = (TextView) view.findViewById(R.id.textView_item_petrochina_notice_noticetitle);
			content = (TextView) view.findViewById(R.id.textView_item_petrochina_notice_content);
			time = (TextView) view.findViewById(R.id.textView_item_petrochina_notice_time);
			unreadcount = (TextView) view.findViewById(R.id.textview_supplier_unreadcount);
			status = (TextView) view.findViewById(R.id.textView_item_supplier_notice_status);
			send = (TextView) view.findViewById(R.id.textView_item_supplier_notice_send);
			amend = (TextView) view.findViewById(R.id.textView_item_supplier_notice_xiugai);
			item_title = (TextView) view.findViewById(R.id.textView_item_supplier_page_approve_item_title1);
		}
	}
}
