// Stand-in for the chat SDK's group change listener: in-memory, no network.
package com.easemob;

public interface EMGroupChangeListener {

	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroy(String groupId, String groupName);
}
