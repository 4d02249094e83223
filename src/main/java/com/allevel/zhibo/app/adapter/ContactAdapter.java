/*
 * Binds flat contact rows. getView inflates the constructor's row layout only when no recycled
 * view is passed, writes the contact's name, and loads the avatar from Constant_config.SERVER plus
 * "/cnpcmms/" plus the image path. It falls back to the launcher icon when that path is null.
 */
package com.allevel.zhibo.app.adapter;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.view.CircleImageView;

import java.util.List;

/**
 * Contact rows (avatar, name) from the given row layout; getItem / getCount read the list last
 * given to the constructor or updateListView.
 */
public class ContactAdapter extends ArrayAdapter<ContractsOneBody> {

	private int res;
	/**
	 * getCount and getItem are overridden to read this field. After updateListView the rows follow
	 * the new list, while ArrayAdapter's own reference still points at the constructor's list.
	 */
	private List<ContractsOneBody> list;
	private LayoutInflater layoutInflater;

	public ContactAdapter(Context context, int resource, List<ContractsOneBody> list) {
		super(context, resource, list);
		this.res = resource;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows the given list (kept by reference) instead of the current one.
	 */
	public void updateListView(List<ContractsOneBody> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContractsOneBody getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the root's layout params from the XML are not
			// applied.
			convertView = layoutInflater.inflate(res, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.contact_list_item_name);
		CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
		ContractsOneBody contact = getItem(position);
		name.setText(contact.getName());
		// Both branches set the avatar, so a recycled row never shows the previous contact's
		// picture.
		if (contact.getHeadeImage() != null) {
			// Example: a head image "a.jpg" loads SERVER + "/cnpcmms/a.jpg".
			avatar.setImageUrl(Constant_config.SERVER + "/cnpcmms/" + contact.getHeadeImage());
		} else {
			avatar.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

}
