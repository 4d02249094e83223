// Stand-in for the chat UI kit's controller: keeps the profile provider and the notifier, counts started activities.
package com.easemob.easeui.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

public class EaseUI {

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	private static final EaseUI instance = new EaseUI();

	private Context appContext;
	private EaseUserProfileProvider userProfileProvider;
	private EaseNotifier notifier;
	private int startedActivities;

	private EaseUI() {
	}

	public static EaseUI getInstance() {
		return instance;
	}

	/**
	 * Every call returns true and only records the context, the activity counter and a new
	 * notifier; the UI kit's init also initializes the chat SDK and returns false when called
	 * outside the app's main process.
	 */
	public synchronized boolean init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (appContext != app) {
			appContext = app;
			startedActivities = 0;
			if (appContext instanceof Application) {
				((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityStarted(Activity activity) {
						synchronized (EaseUI.this) {
							startedActivities++;
						}
					}

					@Override
					public void onActivityStopped(Activity activity) {
						synchronized (EaseUI.this) {
							if (startedActivities > 0) {
								startedActivities--;
							}
						}
					}

					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					}

					@Override
					public void onActivityResumed(Activity activity) {
					}

					@Override
					public void onActivityPaused(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
					}
				});
			}
			notifier = new EaseNotifier(appContext);
		}
		return true;
	}

	public synchronized void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
		this.userProfileProvider = userProfileProvider;
	}

	public synchronized EaseUserProfileProvider getUserProfileProvider() {
		return userProfileProvider;
	}

	public synchronized EaseNotifier getNotifier() {
		if (notifier == null) {
			notifier = new EaseNotifier(appContext);
		}
		return notifier;
	}

	public synchronized boolean hasForegroundActivies() {
		return startedActivities > 0;
	}
}
