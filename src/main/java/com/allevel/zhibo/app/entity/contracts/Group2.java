/*
 * A named group and its list of Child entries, used as one parent node of an expandable list;
 * setChildList stores the given list itself.
 */
package com.allevel.zhibo.app.entity.contracts;

import java.util.List;

/**
 * 分组（如"讨论组"）和它的子项
 */
public class Group2 {

	private String groupName;
	private List<Child> childList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Child> getChildList() {
		return childList;
	}

	public void setChildList(List<Child> childList) {
		this.childList = childList;
	}

}
