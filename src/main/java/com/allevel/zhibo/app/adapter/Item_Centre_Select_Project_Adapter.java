/*
 * Lists repair projects by name and styles the one whose ck flag is set. The adapter only reads
 * ck, so to change the selection the caller sets the flags in the data and calls
 * notifyDataSetChanged.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Centre_Repairs_item;

/**
 * 我要报修 项目列表; the selected project (ck) is highlighted.
 */
public class Item_Centre_Select_Project_Adapter extends MyBaseAdapter<Centre_Repairs_item> {

	public Item_Centre_Select_Project_Adapter(Context context) {
		super(context);
	}

	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_centre_select_project, null);
		}
		name = (TextView) convertView.findViewById(R.id.textView_item_centre_select_project_name);
		Centre_Repairs_item item = (Centre_Repairs_item) getItem(position);
		name.setText(item.name);
		// Both branches set the background and the text colour. Otherwise a recycled highlighted
		// row would stay highlighted when reused for an unselected project.
		if (item.ck) {
			name.setBackgroundResource(R.drawable.item_select_ck_shape);
			name.setTextColor(Color.parseColor("#1E88E5"));
		} else {
			name.setBackgroundResource(R.drawable.select_project_icon_no);
			name.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}
}
