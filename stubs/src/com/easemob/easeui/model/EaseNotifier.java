// Stand-in for the chat UI kit's notifier: posts one status-bar notification per new message through
// NotificationManager, with the texts/icon/intent of the app's provider; no network.
package com.easemob.easeui.model;

import java.util.HashSet;
import java.util.List;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.chat.EMMessage;

public class EaseNotifier {

	public interface EaseNotificationInfoProvider {
		String getDisplayedText(EMMessage message);

		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		Intent getLaunchIntent(EMMessage message);
	}

	private static final String TAG = "EaseNotifier";
	private static final int NOTIFY_ID = 341;

	public HashSet<String> fromUsers = new HashSet<String>();

	private final Context appContext;
	private EaseNotificationInfoProvider notificationInfoProvider;
	private int notifyNum;

	public EaseNotifier(Context context) {
		appContext = context;
	}

	public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	/**
	 * No tone or vibration is ever played here, while the UI kit's notifier also rings and
	 * vibrates for a new message.
	 */
	public synchronized void onNewMsg(EMMessage message) {
		if (message == null) {
			return;
		}
		notifyNum++;
		fromUsers.add(message.getFrom());
		sendNotification(message);
	}

	public synchronized void onNewMesg(List<EMMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		for (EMMessage message : messages) {
			notifyNum++;
			fromUsers.add(message.getFrom());
		}
		sendNotification(messages.get(messages.size() - 1));
	}

	private void sendNotification(EMMessage message) {
		if (appContext == null) {
			return;
		}
		try {
			String ticker = null;
			String text = null;
			String title = null;
			int icon = 0;
			Intent intent = null;
			EaseNotificationInfoProvider provider = notificationInfoProvider;
			if (provider != null) {
				ticker = provider.getDisplayedText(message);
				text = provider.getLatestText(message, fromUsers.size(), notifyNum);
				title = provider.getTitle(message);
				icon = provider.getSmallIcon(message);
				intent = provider.getLaunchIntent(message);
			}
			if (title == null) {
				title = String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
			}
			if (text == null) {
				text = fromUsers.size() + "个联系人发来" + notifyNum + "条消息";
			}
			if (icon == 0) {
				icon = appContext.getApplicationInfo().icon;
			}
			if (intent == null) {
				intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
			}
			Notification.Builder builder = new Notification.Builder(appContext)
					.setSmallIcon(icon)
					.setContentTitle(title)
					.setContentText(text)
					.setTicker(ticker)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);
			if (intent != null) {
				builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
			}
			NotificationManager manager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(NOTIFY_ID, builder.build());
		} catch (Exception e) {
			Log.w(TAG, "notification dropped: " + e);
		}
	}
}
