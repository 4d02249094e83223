/*
 * Shows one row per waste-file category with its name, size text, icon and a check box. Check box
 * changes are written back into the bound Clean_wastefile, so the caller learns the user's picks
 * by reading check on the items in getData. A Hoderview stored in the row tag caches the views, so
 * findViewById runs only when a row is inflated.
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
import com.allevel.zhibo.app.entity.Clean_wastefile;

/**
 * 清理垃圾 文件类别列表; the check box is bound to Clean_wastefile.check.
 */
public class Item_clean_wastefile_adapter extends MyBaseAdapter<Clean_wastefile> {

	public Item_clean_wastefile_adapter(Context context) {
		super(context);
	}

	@Override
	public View setView(int position, View convertView, ViewGroup parent) {
		Hoderview h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_clean_wastefile, null);
			// The holder is created once per inflated row and reused through the tag for every
			// later bind of that view.
			h = new Hoderview(convertView);
			convertView.setTag(h);
		} else {
			h = (Hoderview) convertView.getTag();
		}
		// final so the listener below can capture this exact item; each bind replaces the listener
		// with one bound to the current item.
		final Clean_wastefile file = (Clean_wastefile) getItem(position);
		h.name.setText(file.name);
		h.size.setText(file.size);
		// icon is a drawable resource id, not a URL.
		h.icon.setImageResource(file.icon);
		// The listener is removed first, so setChecked on a recycled row does not write into the
		// previous row's item.
		h.ck.setOnCheckedChangeListener(null);
		h.ck.setChecked(file.check);
		h.ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				file.check = isChecked;
			}
		});
		return convertView;
	}

	private class Hoderview {
		private CheckBox ck;
		private TextView name;
		private TextView size;
		private ImageView icon;

		public Hoderview(View v) {
			ck = (CheckBox) v.findViewById(R.id.checkBox_item_clean_wastefile);
			name = (TextView) v.findViewById(R.id.textView_item_clean_wastefile_name);
			size = (TextView) v.findViewById(R.id.textView_item_clean_wastefile_size);
			icon = (ImageView) v.findViewById(R.id.iv_icon);
		}
	}
}
