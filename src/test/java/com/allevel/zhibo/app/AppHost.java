package com.allevel.zhibo.app;

import android.app.Activity;
import android.content.Intent;

import com.allevel.zhibo.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part only: starts the app's launcher activity under Robolectric against the server replacement,
 * runs the main looper, follows each activity started and prints the activity reached and its visible texts.
 * Run: mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void launch() throws Exception {
		StubServer server = AppTestSupport.startServer();
		Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		for (int step = 0; activity != null && step < 10; step++) {
			System.out.println("== " + activity.getClass().getSimpleName() + " " + AppTestSupport.visibleTexts(activity));
			Intent next = AppTestSupport.waitForStart(activity);
			activity = next == null ? null : AppTestSupport.launch(next);
		}
		AppTestSupport.stopServer(server);
	}
}
