/*
 * Fetches the joined groups from the Easemob server on a new thread, so getGroupList returns at
 * once; a failed fetch only prints its stack trace.
 */
package com.allevel.zhibo.app.entity.contracts;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

/**
 * 获取联系人列表
 */
public class GetGroup {

	public void getGroupList() {
		new Thread() {
			private List<EMGroup> grouplist;

			@Override
			public void run() {
				try {
					// 需异步调用
					grouplist = EMGroupManager.getInstance()
							.getJoinedGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
