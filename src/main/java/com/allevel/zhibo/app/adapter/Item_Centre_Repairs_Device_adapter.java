/*
 * Binds one row per project, with its name above a grid of that project's devices. Each bind
 * builds a new grid adapter filled with c.device_data. Two click paths lead to
 * Centre_ItemDetailsActivity: tapping the project name sends "select_ck" false with the project
 * name and the first device's ids. Tapping a grid cell sends that device's fields, with
 * "select_ck" false when its id is "-1" and true otherwise. Only the name click also calls
 * Myutil.set_activity_open with the stored activity.
 */
package com.allevel.zhibo.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.allevel.zhibo.app.Centre_ItemDetailsActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Centre_Select_Project_Equipment;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.view.NoScrollGridView;

public class Item_Centre_Repairs_Device_adapter extends
		MyBaseAdapter<Centre_Select_Project_Equipment> {
	private Context context;
	private Activity activity;

	public Item_Centre_Repairs_Device_adapter(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
	}

	@Override
	public View setView(int position, View v, ViewGroup parent) {
		Hoderview h;
		if (v == null) {
			v = inflater.inflate(
					R.layout.item_centre_repairs_select_device, null);
			h = new Hoderview(v);
			v.setTag(h);

		} else {
			h = (Hoderview) v.getTag();
		}
		// Declared final so both listeners capture this row's item; each bind replaces the
		// listeners, so a recycled row never acts on an earlier item.
		final Centre_Select_Project_Equipment c = (Centre_Select_Project_Equipment) getItem(position);
		h.device.setText(c.project_name);

		// A new grid adapter per bind means a recycled row shows only the current project's
		// devices.
		Item_Centre_Repairs_Gridview_Device_adapter adapter = new Item_Centre_Repairs_Gridview_Device_adapter(context);
		h.grid.setAdapter(adapter);
		adapter.addDataBottom(c.device_data);
		//全部设备名字点击
		h.device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// device_data must hold at least one entry, since get(0) throws on an empty list;
				// the provider fields are sent as the supplier extras.
				Intent in = new Intent(context, Centre_ItemDetailsActivity.class);
				in.putExtra("select_ck", false);
				in.putExtra("device_name", c.project_name);
				in.putExtra("device_id", c.device_data.get(0).id);
				in.putExtra("project_id", c.device_data.get(0).project_id);
				in.putExtra("supplier_id", c.device_data.get(0).provider_id);
				in.putExtra("supplier_name",c.device_data.get(0).provider_name);
				context.startActivity(in);
				Myutil.set_activity_open(activity);
			}
		});

		//设备gridview里面的
		h.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(context, Centre_ItemDetailsActivity.class);
				// Compares the id as a string; both branches send the same fields and differ only
				// in "select_ck". A null id makes equals throw.
				if (c.device_data.get(position).id.equals("-1")) {
					in.putExtra("select_ck", false);
					in.putExtra("device_name", c.device_data.get(position).name);
					in.putExtra("device_id",c.device_data.get(position).id);
					in.putExtra("project_id", c.device_data.get(position).project_id);
					in.putExtra("supplier_id", c.device_data.get(position).provider_id);
					in.putExtra("supplier_name",c.device_data.get(position).provider_name);
				}else {
					in.putExtra("select_ck", true);
					in.putExtra("device_name", c.device_data.get(position).name);
					in.putExtra("device_id", c.device_data.get(position).id);
					in.putExtra("project_id", c.device_data.get(position).project_id);
					in.putExtra("supplier_id", c.device_data.get(position).provider_id);
					in.putExtra("supplier_name",c.device_data.get(position).provider_name);
				}
				context.startActivity(in);
			}
		});
		return v;
	}

	private class Hoderview {
		private TextView device;
		private NoScrollGridView grid;

		public Hoderview(View v) {
			device = (TextView) v
					.findViewById(R.id.textView_item_centre_rapairs_device_name);
			grid = (NoScrollGridView) v
					.findViewById(R.id.gridView_centre_rapairs_device_gridview);
		}

	}
}
