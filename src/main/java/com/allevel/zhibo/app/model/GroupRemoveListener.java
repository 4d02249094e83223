/*
 * Adapter with empty removal and destroy callbacks, so subclasses override only the events they
 * handle.
 */
package com.allevel.zhibo.app.model;

import com.easemob.EMGroupChangeListener;

/**
 * 群组变化监听，子类按需覆盖
 */
public abstract class GroupRemoveListener implements EMGroupChangeListener {

	@Override
	public void onUserRemoved(String groupId, String groupName) {
	}

	@Override
	public void onGroupDestroy(String groupId, String groupName) {
	}
}
