// Stand-in for the chat SDK's group manager: in-memory, no network. Groups are shared by every user of the
// process (like the chat cloud would hold them); the current user is EMChatManager.getCurrentUser().
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<EMGroupChangeListener> listeners = new ArrayList<EMGroupChangeListener>();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	synchronized void clear() {
		groups.clear();
		listeners.clear();
	}

	public void loadAllGroups() {
		// everything is kept in memory already
	}

	public synchronized List<EMGroup> getAllGroups() {
		return joinedGroups(EMChatManager.getInstance().getCurrentUser());
	}

	/**
	 * No server is contacted in this stub: the result comes from the same in-memory groups as
	 * getAllGroups, except that being signed out throws instead of giving an empty list.
	 */
	public synchronized List<EMGroup> getJoinedGroupsFromServer() throws EaseMobException {
		String user = currentUser();
		return joinedGroups(user);
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public synchronized void addGroupChangeListener(EMGroupChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeGroupChangeListener(EMGroupChangeListener listener) {
		listeners.remove(listener);
	}

	public synchronized EMGroup createPrivateGroup(String name, String desc, String[] members, boolean allowInvite)
			throws EaseMobException {
		String owner = currentUser();
		EMGroup group = new EMGroup(String.valueOf(sequence.incrementAndGet()), name, desc, owner, allowInvite);
		if (members != null) {
			for (String member : members) {
				group.addMember(member);
			}
		}
		groups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized void addUsersToGroup(String groupId, String[] members) throws EaseMobException {
		String user = currentUser();
		EMGroup group = existingGroup(groupId);
		if (!user.equals(group.getOwner())) {
			throw new EaseMobException(-2, "only the owner may add members");
		}
		addMembers(group, members);
	}

	/**
	 * The reason argument is ignored in this stub, and the listed users become members at once; no
	 * invitation is sent.
	 */
	public synchronized void inviteUser(String groupId, String[] members, String reason) throws EaseMobException {
		String user = currentUser();
		EMGroup group = existingGroup(groupId);
		if (!group.isMember(user) || (!group.allowInvite && !user.equals(group.getOwner()))) {
			throw new EaseMobException(-2, "not allowed to invite");
		}
		addMembers(group, members);
	}

	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		EMGroup group;
		List<EMGroupChangeListener> copy;
		synchronized (this) {
			String user = currentUser();
			group = existingGroup(groupId);
			if (!user.equals(group.getOwner())) {
				throw new EaseMobException(-2, "only the owner may delete the group");
			}
			groups.remove(groupId);
			copy = new ArrayList<EMGroupChangeListener>(listeners);
		}
		for (EMGroupChangeListener listener : copy) {
			listener.onGroupDestroy(group.getGroupId(), group.getGroupName());
		}
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		EMGroup group;
		List<EMGroupChangeListener> copy;
		synchronized (this) {
			String user = currentUser();
			group = existingGroup(groupId);
			if (user.equals(group.getOwner())) {
				throw new EaseMobException(-2, "the owner cannot leave the group");
			}
			if (!group.isMember(user)) {
				throw new EaseMobException(-2, "not a member of the group");
			}
			group.removeMember(user);
			copy = new ArrayList<EMGroupChangeListener>(listeners);
		}
		for (EMGroupChangeListener listener : copy) {
			listener.onUserRemoved(group.getGroupId(), group.getGroupName());
		}
	}

	private String currentUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException(-1001, "not logged in");
		}
		return user;
	}

	private EMGroup existingGroup(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException(-3, "group " + groupId + " not found");
		}
		return group;
	}

	private void addMembers(EMGroup group, String[] members) {
		if (members != null) {
			for (String member : members) {
				group.addMember(member);
			}
		}
	}

	private List<EMGroup> joinedGroups(String user) {
		List<EMGroup> result = new ArrayList<EMGroup>();
		if (user != null) {
			for (EMGroup group : groups.values()) {
				if (group.isMember(user)) {
					result.add(group);
				}
			}
		}
		return result;
	}
}
