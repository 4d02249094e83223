/*
 * Shows selectable recipients as rows with a name, a checkbox and an icon chosen by the adapter's
 * type. Each checkbox change is written straight into the bound item's check flag, so the
 * selection can be read back from the data list.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Petrochina_sendnoticeuser;

public class Item_petrochina_sendnotice_user_adapter extends MyBaseAdapter<Petrochina_sendnoticeuser> {

	private String type;

	public Item_petrochina_sendnotice_user_adapter(Context context,String type) {
		super(context);
		this.type=type;
	}
	@Override
	public View setView(int position, View view, ViewGroup parent) {
		final Hoderview hoderview;
		if (view == null) {
			view = inflater.inflate(R.layout.item_petrochina_selectuserentry, null);
			hoderview=new Hoderview(view);
			view.setTag(hoderview);
		} else {
			hoderview = (Hoderview) view.getTag();
		}
		final Petrochina_sendnoticeuser user=(Petrochina_sendnoticeuser) getItem(position);
		hoderview.name.setText(user.name);
		// The listener is replaced before setChecked so that, on a recycled row, restoring this
		// user's state does not write into the previously bound user through the old listener.
		hoderview.ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				user.check=isChecked;
			}
		});
		hoderview.ch.setChecked(user.check);
		// type is fixed for the whole list: "station" gives every row the station icon, and any
		// other value gives the supplier icon.
		if(type.equals("station")){
			hoderview.icon.setImageResource(R.drawable.petrochina_station);
		}else{
			hoderview.icon.setImageResource(R.drawable.petrochina_suppliermessage);
		}
		return view;
	}
	private class Hoderview{
		private CheckBox ch;
		private TextView name;
		private ImageView icon;
		public Hoderview(View view) {
			ch=(CheckBox) view.findViewById(R.id.checkBox_item_petrochina_selectuserentry);
			name=(TextView) view.findViewById(R.id.textView_item_petrochina_selectuserentry_username);
			icon=(ImageView) view.findViewById(R.id.imageView_item_petrochina_selectuserentry_usericon);
		}
	}
}
