/*
 * Shared engine for the expandable contact trees. Subclasses supply four hooks (a group's
 * children, the group name, the child name and the child avatar URL), and this class answers the
 * ExpandableListView callbacks by indexing list and calling those hooks. Counts and items are read
 * from list on every call, so replacing or editing list and then calling notifyDataSetChanged
 * changes the display. Ids are plain positions.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.view.CircleImageView;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.List;

/**
 * Two-level tree of groups G (name in R.id.catalog of groupLayout) and their children C (name and
 * avatar in fragment_constact_child). getChildId is the child position: the long-press handlers
 * index their lists with (int) id.
 */
public abstract class TreeAdapter<G, C> extends BaseExpandableListAdapter {

	protected Context context;
	protected List<? extends G> list;
	protected IphoneTreeView iphoneTreeView;
	private int groupLayout;

	public TreeAdapter(Context context, List<? extends G> list,
			IphoneTreeView iphoneTreeView, int groupLayout) {
		this.context = context;
		this.list = list;
		this.iphoneTreeView = iphoneTreeView;
		this.groupLayout = groupLayout;
	}

	protected abstract List<C> children(G group);

	protected abstract String groupName(G group);

	protected abstract String childName(C child);

	/** Full avatar URL, or null for the default icon. */
	protected abstract String childImage(C child);

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// children is called again for every count, lookup and bind. A hook that returns null
		// makes this throw.
		return children(list.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(list.get(groupPosition)).get(childPosition);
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
		// Positional ids are not tied to items, so the list is told not to rely on them across
		// data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(groupLayout, null);
		}
		// groupLayout must contain R.id.catalog, or findViewById returns null and setText throws.
		TextView name = (TextView) convertView.findViewById(R.id.catalog);
		name.setText(groupName(list.get(groupPosition)));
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
		// The child is fetched fresh through the hook on each bind rather than cached in the view.
		C child = children(list.get(groupPosition)).get(childPosition);
		name.setText(childName(child));
		// Both branches set the icon, so a recycled row never keeps another child's image.
		String image = childImage(child);
		if (image != null) {
			icon.setImageUrl(image);
		} else {
			icon.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive clicks and long presses.
		return true;
	}

}
