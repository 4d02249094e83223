/*
 * Renders Centre_page_service records as approval-list rows, each with number, time, state, title,
 * an icon and a rating bar. It also adds section headers, one above the first item within seven
 * days and one above the first older item. The header placement is stateful: the latches ck1 and
 * ck2 and the positions tag1 and tag2 live in the adapter, so setinitializedata must be called
 * before rebinding a new list. setviewstate switches rows into a mode where the rating bar stays
 * hidden.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Centre_page_service;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.view.Myroundcacheimageview;

public class Item_centre_page_examine_adapter extends
		MyBaseAdapter<Centre_page_service>
{
	private Context context;
	private String count[];
	/**
	 * Latches meaning the week header (ck1) or the older header (ck2) has already been given to
	 * some position.
	 */
	private boolean ck1 = false, ck2 = false;
	private EditText message;
	private PopupWindow pop;
	private boolean alterviewstate = false;
	
	private boolean servicestate = false;
	
	/**
	 * Clears both header latches and stored positions so the next bind pass picks the first
	 * matching items again.
	 */
	public void setinitializedata()
	{
		ck1 = false;
		ck2 = false;
		tag1 = 0;
		tag2 = 0;
	}

	/**
	 * One-way switch; nothing in the adapter sets alterviewstate back to false.
	 */
	public void setviewstate()
	{
		alterviewstate = true;
	}
	public void servicestate()
	{
		servicestate = true;
	}

	
	
	public Item_centre_page_examine_adapter(Context context)
	{
		super(context);
		this.context = context;
		count = new String[3];
		count[0] = "1";
		count[1] = "1";
		count[2] = "1";
		
	}

	/**
	 * Positions that own the week and older headers, so the header reappears when those rows are
	 * rebound after scrolling.
	 */
	private int tag1 = 0, tag2 = 0;

	@Override
	public View setView(final int position, View convertView,
			final ViewGroup parent)
	{
		Hoderview hoderview;
		Centre_page_service list_data;
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.item_centre_page_examine, null);
			hoderview = new Hoderview(convertView);
			convertView.setTag(hoderview);
		} else
		{
			hoderview = (Hoderview) convertView.getTag();
			// A recycled row may have shown a header for another position, so it is hidden first
			// and only re-shown by the checks below; a freshly inflated row keeps the layout's own
			// visibility.
			hoderview.item_title.setVisibility(View.GONE);
		}

		list_data = (Centre_page_service) getItem(position);

		hoderview.number.setText(list_data.number);
		hoderview.state.setText(Myutil.getjudgestatuscolour(list_data.state,
				hoderview.state, context));
		hoderview.statetime.setText(list_data.statetime);
		hoderview.time.setText(list_data.time);
		hoderview.title.setText(list_data.title);

		hoderview.select.setVisibility(View.VISIBLE);
		hoderview.rat.setVisibility(View.INVISIBLE);
		
		hoderview.icon.setDefaultImageResId(R.drawable.centre_maintenance_process);
		hoderview.icon.setErrorImageResId(R.drawable.centre_maintenance_process);
		hoderview.icon.setImageUrl(list_data.icon);
		
		// The rating bar is shown only when WorkStatus is "evaluated", "expenseing" or "expensed"
		// and alterviewstate is still false; any other status leaves it invisible.
		if(!list_data.WorkStatus.equals("evaluated")&&!list_data.WorkStatus.equals("expenseing")&&!list_data.WorkStatus.equals("expensed"))
		{
			hoderview.select.setVisibility(View.GONE);
		}else if(!alterviewstate){
			hoderview.select.setVisibility(View.VISIBLE);
			hoderview.rat.setVisibility(View.VISIBLE);
			
			// A missing score, including the literal text "null" or an empty string, shows one
			// star; otherwise "4.5" becomes 4.5 stars, and non-numeric text throws
			// NumberFormatException.
			if(list_data.score==null||list_data.score.equals("null")||list_data.score.equals(""))
			{
				hoderview.rat.setRating(1);
			}else
			{
				hoderview.rat.setRating(Float.parseFloat(list_data.score));
			}

		}

		
		
		// In the altered view state, the rating bar is hidden whatever the work status.
		if(alterviewstate)
		{
			hoderview.select.setVisibility(View.VISIBLE);
			hoderview.rat.setVisibility(View.INVISIBLE);
		}
		hoderview.select.setVisibility(View.GONE);

		// Section header: shown on the first item within the last week and on the first older item
		if (Myutil.get_delta_t_data(Myutil.get_current_time(), list_data.time) <= 7
				&& !ck1)
		{

			hoderview.item_title.setVisibility(View.VISIBLE);
			hoderview.item_title.setText("最近一周的审批单");
			ck1 = true;
			// Example with item ages 2, 3, 10 and 20 days: position 0 takes the week header and
			// sets tag1 to 0, position 1 gets none, and position 2 takes the older header with
			// tag2 = 2.
			tag1 = position;

		} else if (Myutil.get_delta_t_data(Myutil.get_current_time(),
				list_data.time) <= 7
				&& position == tag1)
		{

			// Reached when the owning row is rebound after the latch is set, so the header
			// survives scrolling away and back.
			hoderview.item_title.setVisibility(View.VISIBLE);
			hoderview.item_title.setText("最近一周的审批单");

		} else if (Myutil.get_delta_t_data(Myutil.get_current_time(),
				list_data.time) > 7
				)
		{
			if (Myutil.get_delta_t_data(Myutil.get_current_time(),
					list_data.time) > 7
					&& !ck2)
			{

				hoderview.item_title.setVisibility(View.VISIBLE);
				hoderview.item_title.setText("最近一个月的审批单");
				ck2 = true;
				tag2 = position;

			} else if (position == tag2)
			{
				// Same rebinding case for the older-items header at its recorded position.
				hoderview.item_title.setVisibility(View.VISIBLE);
				hoderview.item_title.setText("最近一个月的审批单");
			}

		}

		return convertView;
	}

	private class Hoderview
	{
		private TextView number;
		private TextView time;
		private TextView state;// 状态
		private TextView statetime;// 状态变化
		private TextView title;// 标题
		private TextView item_title;
		private LinearLayout select;
		private Myroundcacheimageview icon;
		
		private RatingBar rat;
		
		public Hoderview(View view)
		{

			number = (TextView) view
					.findViewById(R.id.textView_item_centre_page_examine_number);
			time = (TextView) view
					.findViewById(R.id.textView_item_centre_page_examine_time);
			title = (TextView) view
					.findViewById(R.id.textView_item_centre_page_examine_title);
			state = (TextView) view
					.findViewById(R.id.textView_item_centre_page_examine_state);
			statetime = (TextView) view
					.findViewById(R.id.textView_item_centre_page_examine_statetime);
			item_title = (TextView) view
					.findViewById(R.id.textView_item_centre_page_examine_item_title);
			select = (LinearLayout) view
					.findViewById(R.id.linearlayout_item_centre_page_examine_select);
			
			icon=(Myroundcacheimageview)view.findViewById(R.id.imageview_item_centre_page_examine_icon);
			rat=(RatingBar)(view.findViewById(R.id.ratingBar_item_centre_page_examine));

		}

	}

}
