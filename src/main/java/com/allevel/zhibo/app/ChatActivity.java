/*
 * Shows one EaseMob conversation as a plain list and sends text messages into it. onCreate reads
 * the target id and chat type from the intent, fetches the conversation once, and wires the send
 * button, the title-bar action and item clicks. onResume registers eventListener and onPause
 * unregisters it, so any SDK event while the screen is visible triggers refresh. refresh is the
 * single path that rebuilds the adapter from the conversation. It also marks everything read, so
 * viewing the screen clears the unread count.
 */
package com.allevel.zhibo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.zhibo.app.activity.ComPersonDetailActivity;
import com.allevel.zhibo.app.activity.ComQunDetailActivity;
import com.allevel.zhibo.app.adapter.MyBaseAdapter;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天界面。extra：userId（对方用户名、群id，"admin"为系统消息），chatType（1单聊，2群聊）。
 * 标题栏右侧：单聊看对方资料（可由此发起群聊），群聊添加成员；群聊里点一条消息看发送人资料。
 */
public class ChatActivity extends MyActivity {
	private String toChatUsername;
	private int chatType;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText editText;

	/**
	 * Every delivered event reloads the whole list, with no filtering by conversation. refresh
	 * touches views, so it is posted to the UI thread.
	 */
	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// Defaults to 1 when the extra is missing. Only the value 2 is treated as a group anywhere
		// in this class.
		chatType = getIntent().getIntExtra("chatType", 1);
		// This same conversation object is read by every later refresh.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		set_backfunction(this);
		set_title_text(chat_name(toChatUsername, chatType == 2));
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		editText = (EditText) findViewById(R.id.editText1);
		Button send = (Button) findViewById(R.id.btn_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(editText.getText().toString().trim());
			}
		});
		// For admin the input row is hidden and the right title action is never wired, so the
		// conversation is read-only.
		if ("admin".equals(toChatUsername)) {// 系统消息只看不回
			findViewById(R.id.edittext_layout).setVisibility(View.GONE);
		} else {
			TextView right = (TextView) findViewById(R.id.textview_myacitivity_you);
			right.setText(chatType == 2 ? "加人" : "详情");
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the label and the target switch on chatType. A group opens
					// SelectContactsActivity with groupId; a single chat opens
					// ComQunDetailActivity with the peer's userId.
					startActivity(chatType == 2
							? new Intent(ChatActivity.this, SelectContactsActivity.class).putExtra("groupId", toChatUsername)
							: new Intent(ChatActivity.this, ComQunDetailActivity.class).putExtra("userId", toChatUsername));
				}
			});
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into the adapter data that refresh fills in
				// conversation order. In a single chat, clicks do nothing.
				if (chatType == 2) {
					startActivity(new Intent(ChatActivity.this, ComPersonDetailActivity.class).putExtra("userId",
							adapter.getData().get(position).getFrom()));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is active only while resumed. The refresh right after it picks up messages
		// that arrived while the screen was paused.
		EMChatManager.getInstance().registerEventListener(eventListener);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(eventListener);
	}

	/** 聊天（会话）名称：系统消息 / 群名 / 昵称，找不到时为username */
	public static String chat_name(String username, boolean group) {
		// Example: chat_name("admin", true) returns 系统消息 before the group flag is looked at. A
		// group id unknown to EMGroupManager, or a user whose EaseUser or nick is null, falls back
		// to the raw id.
		if ("admin".equals(username)) {
			return "系统消息";
		}
		if (group) {
			EMGroup g = EMGroupManager.getInstance().getGroup(username);
			return g != null ? g.getGroupName() : username;
		}
		EaseUser user = EaseUserUtils.getUserInfo(username);
		return user != null && user.getNick() != null ? user.getNick() : username;
	}

	// 重新读取会话消息并标为已读
	private void refresh() {
		// Marking read happens on every refresh, including event-driven ones, so messages arriving
		// while the screen is visible do not stay unread.
		conversation.markAllMessagesAsRead();
		adapter.getData().clear();
		adapter.getData().addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, the last row.
		listView.setSelection(adapter.getCount() - 1);
	}

	private void sendText(String text) {
		// Blank input is ignored; the caller trims before passing it in.
		if (text.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		// The receipt is the chat id. The chat type is set only for groups; otherwise it is left
		// as the message was created.
		message.setReceipt(toChatUsername);
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		try {
			// On success the box is cleared and the list reloaded so the sent message appears. On
			// EaseMobException the text stays in the box and a toast is shown.
			EMChatManager.getInstance().sendMessage(message);
			editText.setText("");
			refresh();
		} catch (EaseMobException e) {
			e.printStackTrace();
			Toast.makeText(this, "消息发送失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 消息列表：第一行发送人和时间，第二行内容
	class MessageAdapter extends MyBaseAdapter<EMMessage> {
		/**
		 * One formatter per adapter, reused for every row. It renders getMsgTime millis in the
		 * device's default time zone.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		MessageAdapter(Context context) {
			super(context);
		}

		@Override
		public View setView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: simple_list_item_2 is inflated only when there is no view to
			// reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			EMMessage message = data.get(position);
			String from = message.getFrom();
			// Own messages show as 我 and admin's as 系统消息. Any other sender shows as the raw id,
			// not the nick that chat_name would use.
			if (from != null && from.equals(EMChatManager.getInstance().getCurrentUser())) {
				from = "我";
			} else if ("admin".equals(from)) {
				from = "系统消息";
			}
			String content;
			// Text bodies show their full text; other message types fall back to the
			// EaseCommonUtils digest.
			if (message.getBody() instanceof TextMessageBody) {
				content = ((TextMessageBody) message.getBody()).getMessage();
			} else {
				content = EaseCommonUtils.getMessageDigest(message, ChatActivity.this);
			}
			((TextView) convertView.findViewById(android.R.id.text1))
					.setText(from + "  " + format.format(new Date(message.getMsgTime())));
			((TextView) convertView.findViewById(android.R.id.text2)).setText(content);
			return convertView;
		}
	}
}
