package com.allevel.zhibo.app.adapter;

import com.allevel.zhibo.app.config.Constant_config;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;
import com.allevel.zhibo.app.entity.contracts.ContractsTowChildren;
import com.allevel.zhibo.app.view.CircleImageView;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.List;

/**
 * Two-level contact tree: a group per organisation (getName), its contacts (getContacts) as
 * children with name and avatar. Base of the station / provider contact adapters.
 */
public class ContractsTowAdapter extends BaseExpandableListAdapter {

	protected Context context;
	protected List<ContractsTowBody> list;
	protected IphoneTreeView iphoneTreeView;

	public ContractsTowAdapter(Context context, List<ContractsTowBody> list,
			IphoneTreeView iphoneTreeView) {
		this.context = context;
		this.list = list;
		this.iphoneTreeView = iphoneTreeView;
	}

	/**
	 * Index of the first group whose upper-cased sort letter is section, or -1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getGroupCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getContacts().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getContacts().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_constact_group, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.catalog);
		name.setText(list.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_constact_child, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.contact_list_item_name);
		CircleImageView icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
		ContractsTowChildren contact = (ContractsTowChildren) getChild(groupPosition, childPosition);
		name.setText(contact.getName());
		// Both branches set the icon, so a recycled row never keeps another contact's image.
		if (contact.getHeadeImage() != null) {
			icon.setImageUrl(Constant_config.SERVER + "/cnpcmms/" + contact.getHeadeImage());
		} else {
			icon.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
