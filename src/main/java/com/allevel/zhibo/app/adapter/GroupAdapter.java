package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.view.CircleImageView;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.List;

/**
 * Group tree (e.g. the single "讨论组" node with one child per chat group). getChildId is the child
 * position: the long-press handlers index their group list with (int) id.
 */
public class GroupAdapter extends BaseExpandableListAdapter {

	protected Context context;
	protected List<? extends Group2> listGroup;
	protected IphoneTreeView iphoneTreeView;

	public GroupAdapter(Context context, List<? extends Group2> listGroup,
			IphoneTreeView iphoneTreeView) {
		this.context = context;
		this.listGroup = listGroup;
		this.iphoneTreeView = iphoneTreeView;
	}

	@Override
	public int getGroupCount() {
		return listGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listGroup.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listGroup.get(groupPosition).getChildList().get(childPosition);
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
					R.layout.fragment_constact_group2, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.catalog);
		name.setText(listGroup.get(groupPosition).getGroupName());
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
		Child child = (Child) getChild(groupPosition, childPosition);
		name.setText(child.getUsername());
		// headphoto is a full URL.
		if (child.getHeadphoto() != null) {
			icon.setImageUrl(child.getHeadphoto());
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
