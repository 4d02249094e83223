/*
 * Fills each grid cell with one device's name. Items live in MyBaseAdapter's data list, which
 * callers fill through getData or addDataBottom. A recycled cell is reused as it is, with only its
 * text rewritten.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Centre_select_device_entity;

/**
 * One grid cell per device name, inside a project row of the repair screen.
 */
public class Item_Centre_Repairs_Gridview_Device_adapter extends MyBaseAdapter<Centre_select_device_entity> {

	public Item_Centre_Repairs_Gridview_Device_adapter(Context context) {
		super(context);
	}

	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_centre_repairs_gridview_device, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.textView_item_centre_repairs_gridview_device);
		// The cast is needed because MyBaseAdapter.getItem returns Object.
		name.setText(((Centre_select_device_entity) getItem(position)).name);
		return convertView;
	}
}
