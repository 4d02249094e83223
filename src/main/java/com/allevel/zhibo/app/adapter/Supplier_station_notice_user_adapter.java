/*
 * Lists stations by name with a check box that mirrors each item's select_ck. Hoderview caches the
 * two views in the row tag, so they are looked up only when a row is inflated.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Supplier_station_notice_user;

/**
 * 供应商发公告 选择加油站; the check box only shows select_ck, the screen toggles it on row click.
 */
public class Supplier_station_notice_user_adapter extends MyBaseAdapter<Supplier_station_notice_user> {

	public Supplier_station_notice_user_adapter(Context context) {
		super(context);
	}

	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		Hoderview h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_supplier_notice_to_user, null);
			h = new Hoderview(convertView);
			convertView.setTag(h);
		} else {
			h = (Hoderview) convertView.getTag();
		}
		Supplier_station_notice_user station = (Supplier_station_notice_user) getItem(position);
		h.name.setText(station.name);
		// The box is set on every bind, so a recycled row never shows another station's state. No
		// listener is attached here, so select_ck changes only from outside the adapter, which
		// must then redraw.
		h.ck.setChecked(station.select_ck);
		return convertView;
	}

	private class Hoderview {
		private TextView name;
		private CheckBox ck;

		public Hoderview(View v) {
			name = (TextView) v.findViewById(R.id.textView_item_petrochina_selectuserentry_username);
			ck = (CheckBox) v.findViewById(R.id.checkBox_item_petrochina_selectuserentry);
		}
	}
}
