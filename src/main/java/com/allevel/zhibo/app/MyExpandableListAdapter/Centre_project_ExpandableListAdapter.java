/*
 * Feeds a two-level expandable list: each Centre_project_group gives a header row, and its
 * data_child list gives the rows beneath it. The caller hands over the whole group list through
 * setdatatop, and every count, item and view lookup then indexes straight into that list by group
 * and child position. Group rows show the group name and one of two icons picked by its check
 * flag. Child rows show a checkbox labelled and ticked from the child's own fields.
 */
package com.allevel.zhibo.app.MyExpandableListAdapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.Centre_project_child;
import com.allevel.zhibo.app.entity.Centre_project_group;

import java.util.ArrayList;
import java.util.List;

public class Centre_project_ExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Starts empty, so getGroupCount returns zero and nothing is drawn before setdatatop is first
	 * called.
	 */
	private List<Centre_project_group> data_group = new ArrayList<>();
	private Activity activity;

	public Centre_project_ExpandableListAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list reach the screen only after
	 * another notifyDataSetChanged. Passing null makes the next getGroupCount throw.
	 */
	public void setdatatop(List<Centre_project_group> data_group) {
		this.data_group = data_group;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data_group.get(groupPosition).data_child.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		hoderview_child h = null;
		// Only freshly inflated rows get a new holder; recycled rows already carry one in their
		// tag, and the getTag call below reads it back in both cases.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_centre_project_child, null);
			h = new hoderview_child(convertView);
			convertView.setTag(h);
		}
		h = (hoderview_child) convertView.getTag();
		Centre_project_child c = (Centre_project_child) getChild(groupPosition, childPosition);
		h.check.setText(c.name);
		// The checked state is set on every bind, so a recycled checkbox never keeps the tick of
		// the row it showed before.
		h.check.setChecked(c.check);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data_group.get(groupPosition).data_child.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data_group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data_group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		hoderview_group h = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_centre_project_group, null);
			h = new hoderview_group(convertView);
			convertView.setTag(h);
		}
		h = (hoderview_group) convertView.getTag();
		Centre_project_group g = (Centre_project_group) getGroup(groupPosition);
		h.name.setText(g.name);
		// A true check flag selects xsicon and false selects xxicon; both branches set an image,
		// so a recycled row never keeps its old icon.
		if(g.check)
			h.icon.setImageResource(R.drawable.xsicon);
		else h.icon.setImageResource(R.drawable.xxicon);  
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class hoderview_child {
		private CheckBox check;

		public hoderview_child(View v) {
			check = (CheckBox) v.findViewById(R.id.checkBox_centre_project_child);
		}
	}

	private class hoderview_group {
		private TextView name;
		private ImageView icon;
		public hoderview_group(View v) {
			name = (TextView) v.findViewById(R.id.textView_centre_project_group_name);
			icon = (ImageView) v.findViewById(R.id.imageView_centre_project_group_icon);
		}
	}

}
