// Stand-in for the chat SDK's chat manager: in-memory, no network. Login accepts any non-empty user name;
// conversations are kept per signed-in user; deliverMessage(...) is the "incoming message" path.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private volatile String currentUser;
	/** user name ("" while signed out) → that user's conversations */
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Clears users, conversations, groups and listeners (for tests). */
	public static void reset() {
		synchronized (instance) {
			instance.currentUser = null;
			instance.conversations.clear();
			instance.eventListeners.clear();
			instance.connectionListeners.clear();
		}
		EMGroupManager.getInstance().clear();
	}

	/**
	 * The password is ignored and any non-empty user name signs in at once in this stub, with the
	 * callback run on the caller's thread, unlike the real SDK, which checks the account with its
	 * server.
	 */
	public void login(String user, String pwd, EMCallBack callback) {
		if (user == null || user.length() == 0) {
			if (callback != null) {
				callback.onError(-1005, "user name is empty");
			}
			return;
		}
		currentUser = user;
		if (callback != null) {
			callback.onSuccess();
		}
		List<EMConnectionListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener listener : listeners) {
			listener.onConnected();
		}
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
		// everything is kept in memory already
	}

	public synchronized void registerEventListener(EMEventListener listener) {
		if (listener != null && !eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public EMConversation getConversation(String id) {
		boolean group = EMGroupManager.getInstance().getGroup(id) != null;
		synchronized (this) {
			Hashtable<String, EMConversation> table = currentConversations();
			EMConversation conversation = table.get(id);
			if (conversation == null) {
				conversation = new EMConversation(id, group);
				table.put(id, conversation);
			}
			return conversation;
		}
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(currentConversations());
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : currentConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Nothing goes over a network here, unlike the real SDK: a non-command message is only
	 * appended to the local conversation named by its receipt, and a command message is dropped.
	 */
	public void sendMessage(EMMessage message) throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException(-1001, "not logged in");
		}
		if (message.getTo() == null) {
			throw new EaseMobException(-1002, "no receipt");
		}
		if (message.getFrom() == null) {
			message.setFrom(currentUser);
		}
		if (message.getType() == EMMessage.Type.CMD) {
			return; // command messages are not stored
		}
		getConversation(message.getTo()).addMessage(message, false);
	}

	/** Test hook: the "incoming message" path. */
	public void deliverMessage(EMMessage message) {
		EMNotifierEvent.Event event;
		if (message.getType() == EMMessage.Type.CMD) {
			event = EMNotifierEvent.Event.EventNewCMDMessage;
		} else {
			String id = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			getConversation(id).addMessage(message, true);
			event = EMNotifierEvent.Event.EventNewMessage;
		}
		List<EMEventListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<EMEventListener>(eventListeners);
		}
		EMNotifierEvent notifierEvent = new EMNotifierEvent(event, message);
		for (EMEventListener listener : listeners) {
			listener.onEvent(notifierEvent);
		}
	}

	private Hashtable<String, EMConversation> currentConversations() {
		String user = currentUser == null ? "" : currentUser;
		Hashtable<String, EMConversation> table = conversations.get(user);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			conversations.put(user, table);
		}
		return table;
	}
}
