// Stand-in for the chat SDK's message: in-memory, no network.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {

	/**
	 * Only text, image and command types exist in this stub, whereas the SDK also defines voice,
	 * video, location and file message types.
	 */
	public enum Type {
		TXT, IMAGE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

	private final Type type;
	private final boolean send;
	private final String msgId;
	private final long msgTime;
	private String from;
	private String to;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private boolean acked;
	private boolean delivered;
	/** unread flag, kept by EMChatManager / EMConversation */
	boolean unread;

	private EMMessage(Type type, boolean send) {
		this.type = type;
		this.send = send;
		this.msgId = String.valueOf(sequence.incrementAndGet());
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, true);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, false);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public synchronized void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public synchronized String getStringAttribute(String key, String def) {
		String value = attributes.get(key);
		return value == null ? def : value;
	}

	public synchronized String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAcked(boolean acked) {
		this.acked = acked;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}

	@Override
	public String toString() {
		return "msg{id:" + msgId + ", from:" + from + ", to:" + to + ", type:" + type + ", chatType:" + chatType
				+ ", direct:" + (send ? "send" : "receive") + ", acked:" + acked + ", delivered:" + delivered
				+ ", body:" + body + "}";
	}
}
