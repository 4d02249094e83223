/*
 * Binds each Centre_equipment_entity in the adapter's list to one row of the item_centre_equipment
 * layout, showing the name, number, purchase date, warranty-expiry date, supplier and a remote
 * icon. setView reuses a recycled row when the list passes one in, and otherwise inflates a new
 * row. Either way it then fills that row's cached views from the item at the given position.
 */
package com.allevel.zhibo.app.adapter;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Centre_equipment_entity;
import com.allevel.zhibo.app.view.Myroundcacheimageview;

public class Item_centre_equipment_adapter extends MyBaseAdapter<Centre_equipment_entity>
{

	public Item_centre_equipment_adapter(Context context)
	{
		super(context);
	}

	@Override
	public View setView(int position, View convertView, final ViewGroup parent)
	{
		Hoderview hoderview;
		Centre_equipment_entity c_equipment;
		// A new row gets a Hoderview stored in its tag, so findViewById runs once per inflated row
		// rather than on every bind; recycled rows just read the holder back.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_centre_equipment, null);
			hoderview = new Hoderview(convertView);
			convertView.setTag(hoderview);
			
		}else
		{
			hoderview=(Hoderview)convertView.getTag();
			
		}
		c_equipment=(Centre_equipment_entity)getItem(position);
		hoderview.name.setText("设备名称："+c_equipment.name);
		hoderview.sn.setText("设备编号："+c_equipment.sn);
		// Keeps only the first ten characters of each date string; a value shorter than ten throws
		// StringIndexOutOfBoundsException, and a null one throws NullPointerException.
		hoderview.buyDate.setText("购买日期："+c_equipment.buyDate.substring(0, 10));
		hoderview.expireDate.setText("过保日期："+c_equipment.expireDate.substring(0, 10));
		hoderview.icon.setDefaultImageResId(R.drawable.iconfont_jiayouzhan);
		hoderview.icon.setErrorImageResId(R.drawable.iconfont_jiayouzhan);
		// The icon path from the entity is appended to the server base plus "/mms/", and both the
		// default and the error image fall back to the same drawable.
		hoderview.icon.setImageUrl(Constant_config.SERVER + "/mms/" + c_equipment.icon);
		
		hoderview.supplier.setText("供 应 商："+c_equipment.supplier);
		
		return convertView;
	}
	private class Hoderview{
		private TextView name;//设备名称
		private TextView sn;//设备编号
		private TextView buyDate;//设备购买日期
		private TextView expireDate;//设备过保日期
		private TextView supplier;//供应商
		private Myroundcacheimageview icon;//设备图标
		public Hoderview(View view){
			name=(TextView)view.findViewById(R.id.textView_item_centre_equipment_name);
			sn=(TextView)view.findViewById(R.id.textView_item_centre_equipment_sn);
			buyDate=(TextView)view.findViewById(R.id.textView_item_centre_equipment_buyDate);
			expireDate=(TextView)view.findViewById(R.id.textView_item_centre_equipment_expireDate);
			supplier=(TextView)view.findViewById(R.id.textView_item_centre_equipment_supplier);
			icon=(Myroundcacheimageview)view.findViewById(R.id.myroundcacheimageview_item_centre_equipment_icon);
		}
	}

}
