/*
 * Maps Group2 groups onto TreeAdapter using the second group layout. The title comes from
 * getGroupName, the children from getChildList, and each child is shown by username. The list is
 * typed ? extends Group2, so subclasses such as CentreOilAdapter can pass a list of a Group2
 * subtype.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;

import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.entity.contracts.Child;
import com.allevel.zhibo.app.entity.contracts.Group2;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.List;

/**
 * Group tree (e.g. the single "讨论组" node with one child per chat group).
 */
public class GroupAdapter extends TreeAdapter<Group2, Child> {

	public GroupAdapter(Context context, List<? extends Group2> listGroup,
			IphoneTreeView iphoneTreeView) {
		super(context, listGroup, iphoneTreeView, R.layout.fragment_constact_group2);
	}

	@Override
	protected List<Child> children(Group2 group) {
		return group.getChildList();
	}

	@Override
	protected String groupName(Group2 group) {
		return group.getGroupName();
	}

	@Override
	protected String childName(Child child) {
		return child.getUsername();
	}

	// headphoto is a full URL.
	@Override
	protected String childImage(Child child) {
		// A null headphoto makes TreeAdapter fall back to the launcher icon.
		return child.getHeadphoto();
	}

}
