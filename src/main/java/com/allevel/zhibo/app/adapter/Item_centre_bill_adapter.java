/*
 * Binds each Centre_bill to a row showing its money, time and title, plus a weekday label that
 * Myutil.setdata_toweek derives from the same time text. Rows are reused through a holder kept in
 * the view tag.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Centre_bill;
import com.allevel.zhibo.app.util.Myutil;

public class Item_centre_bill_adapter extends MyBaseAdapter<Centre_bill> {
	public Item_centre_bill_adapter(Context context) {
		super(context);
	}
	@Override
	public View setView(int position, View v, ViewGroup parent) {
		Hoderview h;
		// Inflates and looks up the four text views only for a new row; recycled rows reuse the
		// holder from the tag.
		if (v==null) {
			v=inflater.inflate(R.layout.item_centre_bill, null);
			h=new Hoderview(v);
			v.setTag(h);
		}else {
			h=(Hoderview) v.getTag();
		}
		Centre_bill b=(Centre_bill) getItem(position);
		h.money.setText(b.money);
		h.time.setText(b.time);
		h.title.setText(b.title);
		// The weekday is computed from b.time on every bind, so it always matches the time shown
		// in the same row.
		h.week.setText(Myutil.setdata_toweek(b.time));
		return v;
	}
   	private class Hoderview{
		private TextView time,money,title,week;
		public Hoderview(View v) {
			time=(TextView) v.findViewById(R.id.textView_item_centre_bill_time);
			money=(TextView) v.findViewById(R.id.textView_item_centre_bill_money);
			title=(TextView) v.findViewById(R.id.textView_item_centre_bill_title);
			week=(TextView) v.findViewById(R.id.textView_item_centre_bill_week);
		}
		
	}
}
