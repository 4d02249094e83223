/*
 * Reuses GroupAdapter's tree and keeps its own Group-typed reference to the same list. This lets
 * the side-bar lookup call getSortLetters without casting items from the base class's wildcard
 * list.
 */
package com.allevel.zhibo.app.adapter;

import android.content.Context;

import com.allevel.zhibo.app.entity.contracts.Group;
import com.allevel.zhibo.app.view.IphoneTreeView;

import java.util.ArrayList;

/**
 * Group tree over Group (a Group2 with a sort letter), with the side-bar lookup.
 */
public class CentreOilAdapter extends GroupAdapter {

	private ArrayList<Group> groups;

	public CentreOilAdapter(Context context, ArrayList<Group> groups,
			IphoneTreeView iphoneTreeView) {
		super(context, groups, iphoneTreeView);
		this.groups = groups;
	}

	/**
	 * Index of the first group whose upper-cased sort letter is section, or -1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < groups.size(); i++) {
			String sortStr = groups.get(i).getSortLetters();
			// section is compared as a char code. For example, the sort string "abc" upper-cases
			// to 'A' (65) and matches section 65. A null or empty sort string throws here.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

}
