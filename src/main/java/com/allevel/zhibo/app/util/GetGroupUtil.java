/*
 * Wraps chat-SDK group calls; for delete and exit the SDK exception is only logged, so callers get
 * no signal that the operation failed.
 */
package com.allevel.zhibo.app.util;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 群组操作：解散、退出、获取
 */
public class GetGroupUtil {

	public interface Request_getGroup {
		/**
		 * 设置数据
		 * 
		 * @param group
		 */
		void setdata(EMGroup group);
	}

	/**
	 * 群主解散群组
	 */
	public static void deleteGroup(String groupId) {
		try {
			EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 成员退出群组
	 */
	public static void exitGroup(String groupId) {
		try {
			EMGroupManager.getInstance().exitFromGroup(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取群组，在调用线程上回调
	 */
	public static void getGroup(String groupId, Request_getGroup request_op) {
		// The callback runs synchronously, before getGroup returns.
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		request_op.setdata(group);
	}
}
