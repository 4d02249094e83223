/*
 * Shows the user's chat conversations, newest first and with unread counts, and links to the
 * role's address book and to group creation. The host home screen's class name arrives through the
 * fragment arguments and picks which address book opens. While its view exists, the fragment
 * records itself in the static current field, so other code can call the static refresh to rebuild
 * the list. Each rebuild also sends message 100 to the host home activity's handler, and onResume
 * rebuilds the list every time the page is shown again.
 */
package com.allevel.zhibo.app.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.Centre_HomeActivity;
import com.allevel.zhibo.app.ChatActivity;
import com.allevel.zhibo.app.MaintainNHomeActivity;
import com.allevel.zhibo.app.NewGroupActivity;
import com.allevel.zhibo.app.Petrochina_HomeActivity;
import com.allevel.zhibo.app.R;
import com.allevel.zhibo.app.Supplier_HomeActivity;
import com.allevel.zhibo.app.Supplier_HomeActivity2;
import com.allevel.zhibo.app.activity.CentreContactsActivity;
import com.allevel.zhibo.app.activity.MaintainContactsActivity;
import com.allevel.zhibo.app.activity.PetrochinaContactsActivity;
import com.allevel.zhibo.app.activity.SupplerContactsActivity;
import com.allevel.zhibo.app.adapter.MyBaseAdapter;
import com.allevel.zhibo.app.util.Myutil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 各首页的联系人页：会话列表（含未读数）、进入本角色通讯录的入口和发起群聊
 */
public class CommonalityContactFragment extends Fragment {
	/** 当前显示的联系人页，供静态refresh()使用 */
	private static CommonalityContactFragment current;
	private String hostName;
	private ConversationAdapter adapter;

	/**
	 * Used when the platform recreates the fragment, in which case the saved arguments still carry
	 * the host. Created directly with no arguments, hostName is null and the supplier address book
	 * is used.
	 */
	public CommonalityContactFragment() {
	}

	/**
	 * @param hostSimpleName 所在首页的类名，决定进入哪个通讯录界面
	 */
	public CommonalityContactFragment(String hostSimpleName) {
		// The host name goes into the arguments Bundle rather than a field, so it survives the
		// platform recreating the fragment.
		Bundle b = new Bundle();
		b.putString("host", hostSimpleName);
		setArguments(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_centre_contacts, container, false);
		hostName = getArguments() != null ? getArguments().getString("host") : null;
		((TextView) v.findViewById(R.id.textView_myactity_titlebar)).setText("联系人");
		// 通讯录入口，标题栏右侧发起群聊
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One listener serves both views: the contact_list entry opens the role's address
				// book, and any other view (the title-bar text) opens NewGroupActivity.
				startActivity(new Intent(getActivity(),
						view.getId() == R.id.contact_list ? get_contacts_activity() : NewGroupActivity.class));
				Myutil.set_activity_open(getActivity());
			}
		};
		v.findViewById(R.id.contact_list).setOnClickListener(open);
		TextView newGroup = (TextView) v.findViewById(R.id.textview_myacitivity_you);
		newGroup.setText("发起群聊");
		newGroup.setOnClickListener(open);
		ListView listView = (ListView) v.findViewById(R.id.list);
		adapter = new ConversationAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight into the adapter's list, which refresh_conversations
				// keeps in the same newest-first order that is displayed.
				EMConversation conversation = adapter.getData().get(position);
				Intent in = new Intent(getActivity(), ChatActivity.class);
				in.putExtra("userId", conversation.getUserName());
				// chatType is 2 for group conversations and 1 for one-to-one chats.
				in.putExtra("chatType", conversation.isGroup() ? 2 : 1);
				startActivity(in);
				Myutil.set_activity_open(getActivity());
			}
		});
		// Set only after adapter exists, because refresh_conversations dereferences adapter.
		current = this;
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only when this instance is still current; a newer page may already have replaced
		// it, and clearing then would stop that page's refreshes.
		if (current == this) {
			current = null;
		}
	}

	/**
	 * 刷新会话列表，并通知所在首页刷新联系人角标
	 */
	public static void refresh() {
		// Does nothing while no contact page view exists, so callers need not check first.
		if (current != null) {
			current.refresh_conversations();
		}
	}

	private void refresh_conversations() {
		List<EMConversation> conversations = adapter.getData();
		conversations.clear();
		// Conversations without a last message are skipped, because the sort below and setView
		// both read getLastMessage.
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		// 最近的会话在前
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// The arguments are swapped to sort by descending time: last messages at 200 and
				// 100 put the 200 conversation first.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
		// Hosts that are not one of the five home activities get no badge message.
		Handler handler = get_host_handler();
		if (handler != null) {
			handler.sendEmptyMessage(100);
		}
	}

	// 本角色的通讯录界面
	private Class<?> get_contacts_activity() {
		// Matched against simple class names; an unknown or null host falls through to
		// SupplerContactsActivity.
		if ("Centre_HomeActivity".equals(hostName)) {
			return CentreContactsActivity.class;
		} else if ("MaintainNHomeActivity".equals(hostName)) {
			return MaintainContactsActivity.class;
		} else if ("Petrochina_HomeActivity".equals(hostName)) {
			return PetrochinaContactsActivity.class;
		}
		return SupplerContactsActivity.class;// Supplier_HomeActivity, Supplier_HomeActivity2
	}

	// 所在首页用于刷新联系人角标的handler
	private Handler get_host_handler() {
		Activity a = getActivity();
		if (a instanceof Centre_HomeActivity) {
			return ((Centre_HomeActivity) a).handler;
		} else if (a instanceof Supplier_HomeActivity) {
			return ((Supplier_HomeActivity) a).handler;
		} else if (a instanceof Supplier_HomeActivity2) {
			return ((Supplier_HomeActivity2) a).handler;
		} else if (a instanceof MaintainNHomeActivity) {
			return ((MaintainNHomeActivity) a).handler;
		} else if (a instanceof Petrochina_HomeActivity) {
			return ((Petrochina_HomeActivity) a).handler;
		}
		return null;
	}

	class ConversationAdapter extends MyBaseAdapter<EMConversation> {
		/**
		 * Formats times as month-day hour:minute with no year, in the device's default time zone.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

		ConversationAdapter(Context context) {
			super(context);
		}

		@Override
		public View setView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one; every field below is reset, so nothing
			// from another conversation stays visible.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_contracts_company, parent, false);
			}
			EMConversation conversation = data.get(position);
			EMMessage last = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.contracts_name)).setText(ChatActivity.chat_name(conversation.getUserName(), conversation.isGroup()));
			((TextView) convertView.findViewById(R.id.contracts_time)).setText(format.format(new Date(last.getMsgTime())));
			((TextView) convertView.findViewById(R.id.contracts_message))
					.setText(EaseCommonUtils.getMessageDigest(last, getActivity()));
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_contracts_number);
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			// The count text is always set but only shown when it is above zero.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
