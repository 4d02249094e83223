// Stand-in for the chat SDK's conversation: in-memory, no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Messages live only in this list in memory for as long as the process runs; unlike the real SDK,
 * nothing is saved to a local database.
 */
public class EMConversation {

	private final String userName;
	private boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized void removeMessage(String msgId) {
		Iterator<EMMessage> it = messages.iterator();
		while (it.hasNext()) {
			if (it.next().getMsgId().equals(msgId)) {
				it.remove();
			}
		}
	}

	public synchronized boolean isGroup() {
		return group;
	}

	synchronized void addMessage(EMMessage message, boolean unread) {
		message.unread = unread;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			group = true;
		}
		messages.add(message);
	}
}
