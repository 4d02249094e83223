/*
 * Robolectric tests that drive the app's splash, guide, login, register, password-change and
 * logout screens against the `server` and helpers inherited from AppTestSupport. Each test builds
 * or launches activities, fills fields and clicks views, then checks where the app went by
 * comparing the started Intent's short class name, along with toasts, `SysApplication.token` and
 * the chat manager's current user. State carried between steps is the `isUsed` preference written
 * by `setUsed` and the static fields of SysApplication, so each test's order of login, flag
 * setting and restart decides which branch the splash takes.
 */
package com.allevel.zhibo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.easemob.chat.EMChatManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest extends AppTestSupport {

	/**
	 * Marks the guide as already seen; commit() writes synchronously, so a startApp() call
	 * straight after reads the flag and skips WelcomeActivity.
	 */
	private static void setUsed() {
		RuntimeEnvironment.getApplication().getSharedPreferences(Constant_config.ENTERINTO_SAVE, Context.MODE_PRIVATE)
				.edit().putBoolean("isUsed", true).commit();
	}

	/**
	 * setup() runs LoadingActivity through create, start and resume; the Intent that waitForStart
	 * returns is read as the screen the splash routed to.
	 */
	private static Intent startApp() throws InterruptedException {
		return waitForStart(Robolectric.buildActivity(LoadingActivity.class).setup().get());
	}

	/**
	 * Gives null when loggedIn yields no Intent, which the register and password tests read as a
	 * refused login.
	 */
	private static String loginAndRoute(String mobile, String pwd) throws Exception {
		Intent next = loggedIn(login(mobile, pwd));
		// The short class name is relative to the app package, hence expected values like
		// ".Centre_HomeActivity" with a leading dot.
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void firstRunShowsTheGuideWhichEndsInLogin() throws Exception {
		// With no `isUsed` flag yet, the splash must show the guide first.
		Intent next = startApp();
		assertEquals(".WelcomeActivity", next.getComponent().getShortClassName());
		Activity welcome = launch(next);
		((ViewPager) welcome.findViewById(R.id.vpid)).setCurrentItem(2);
		// The image is clicked with the pager on its third page (index 2), where it must open the
		// login screen.
		welcome.findViewById(R.id.activity_welcome_imageView).performClick();
		assertEquals(".EnterintoActivity", shadowOf(welcome).getNextStartedActivity().getComponent().getShortClassName());
		// Once `isUsed` is set, a second start skips the guide.
		setUsed();
		assertEquals(".EnterintoActivity", startApp().getComponent().getShortClassName());
	}

	@Test
	public void loginRoutesEachRoleToItsHome() throws Exception {
		// Four accounts with one shared password, each expected to land on a different home
		// screen.
		assertEquals(".Centre_HomeActivity", loginAndRoute("13800000001", "123456"));
		assertEquals(".MaintainNHomeActivity", loginAndRoute("13800000002", "123456"));
		assertEquals(".Supplier_HomeActivity2", loginAndRoute("13800000003", "123456"));
		assertEquals(".Petrochina_HomeActivity", loginAndRoute("13800000004", "123456"));
		// The chat session follows the latest login, so after the fourth account its chat user
		// must be "C0004".
		assertEquals("C0004", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void adminIsRefused() throws Exception {
		assertEquals(".EnterintoActivity", loginAndRoute("13800000005", "123456"));
		// The toast says admin accounts cannot log in on the app and must use the PC side.
		assertEquals("管理员账号无法在app登录，请在PC端登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		login("", "123456");
		// The toast is read without waiting, so the empty-mobile check must finish before the
		// click handler returns.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		Activity login = login("13800000001", "654321");
		// Counting past 1 tells the wrong-password toast apart from the empty-field toast shown
		// earlier in this test.
		assertTrue(waitUntil(() -> ShadowToast.shownToastCount() > 1));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	/**
	 * Login first stores the credentials, then clearing the token and restarting checks that the
	 * splash logs in again by itself.
	 */
	@Test
	public void restartLogsInAutomatically() throws Exception {
		setUsed();
		assertEquals(".Supplier_HomeActivity2", loginAndRoute("13800000003", "123456"));
		// Clearing the static token proves the non-empty token checked afterwards was fetched anew
		// by the splash.
		SysApplication.token = null;
		assertEquals(".Supplier_HomeActivity2", startApp().getComponent().getShortClassName());
		assertTrue(SysApplication.token.length() > 0);
	}

	@Test
	public void splashGoesToLoginWhenTheServerFails() throws Exception {
		setUsed();
		assertEquals(".Centre_HomeActivity", loginAndRoute("13800000001", "123456"));
		// With the server down, the splash's automatic login fails and must fall back to the login
		// screen, not the remembered home.
		server.stop();
		assertEquals(".EnterintoActivity", startApp().getComponent().getShortClassName());
	}

	@Test
	public void unmatchedUserPicksOnTheMatchingScreenThenGoesHomeTitledWithThePick() throws Exception {
		// This account has no provider match yet, so login leads to the provider selection screen
		// instead of a home.
		Intent next = waitForStart(login("13800000007", "123456"));
		assertEquals(".Maintain_select_providerActivity", next.getComponent().getShortClassName());
		Activity matching = launch(next);
		ListView list = (ListView) matching.findViewById(R.id.list);
		// The list fills from the server later, so the test waits for a row before reading it.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() > 0));
		String firm = (String) list.getAdapter().getItem(0);
		// A null view still fires the list's item-click listener for position 0.
		list.performItemClick(null, 0, 0);
		Intent home = waitForStart(matching);
		assertEquals(".MaintainNHomeActivity", home.getComponent().getShortClassName());
		assertTrue(visibleTexts(launch(home)).contains(firm));
		// A second login goes straight home, so the pick was saved on the server.
		assertEquals(".MaintainNHomeActivity", loginAndRoute("13800000007", "123456"));
	}

	@Test
	public void registerWithTheRightCodeCreatesALogin() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(register, R.id.editText_register_phone, "13900000001");
		register.findViewById(R.id.textView_register_sendyzm).performClick();
		// The code is read from the test server, waiting until the send request has reached it.
		assertTrue(waitUntil(() -> server.smsCode("13900000001") != null));
		// Picks a code sure to be wrong: "111111" if the real code is "000000", otherwise
		// "000000".
		fill(register, R.id.editText_register_yzm, "000000".equals(server.smsCode("13900000001")) ? "111111" : "000000");
		fill(register, R.id.editText_register_username, "S0100");
		fill(register, R.id.editText_register_name, "新站员");
		fill(register, R.id.editText_register_identification, "11010519491231002X");
		fill(register, R.id.editText_register_password, "abc123");
		// The count taken before the click lets the wait detect the new refusal toast.
		int toasts = ShadowToast.shownToastCount();
		register.findViewById(R.id.textView_register_register).performClick();
		assertTrue(waitUntil(() -> ShadowToast.shownToastCount() > toasts));
		assertFalse(register.isFinishing());
		// A wrong code must create no account, so login with the new credentials is refused.
		assertEquals(null, loginAndRoute("13900000001", "abc123"));

		// Only the code changes; the other fields keep their values for the second attempt.
		fill(register, R.id.editText_register_yzm, server.smsCode("13900000001"));
		register.findViewById(R.id.textView_register_register).performClick();
		assertTrue(waitUntil(register::isFinishing));
		// A new account's first login leads to the address screen, not a home.
		assertEquals(".Centre_AddressActivity", loginAndRoute("13900000001", "abc123"));
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		Activity change = Robolectric.buildActivity(Change_PasswordActivity.class).setup().get();
		fill(change, R.id.editText_change_password_phone, "13800000002");
		change.findViewById(R.id.textView_register_sendyzm).performClick();
		assertTrue(waitUntil(() -> server.smsCode("13800000002") != null));
		fill(change, R.id.editText_change_password_yzm, server.smsCode("13800000002"));
		fill(change, R.id.editText_change_password_pwd, "newpwd1");
		change.findViewById(R.id.textview_myacitivity_you).performClick();
		assertEquals(".EnterintoActivity", waitForStart(change).getComponent().getShortClassName());
		// The old password must now be refused and the new one accepted.
		assertEquals(null, loginAndRoute("13800000002", "123456"));
		assertEquals(".MaintainNHomeActivity", loginAndRoute("13800000002", "newpwd1"));
	}

	@Test
	public void logoutClearsTheLoginAndTheNextStartAsksForIt() throws Exception {
		setUsed();
		Intent home = waitForStart(login("13800000001", "123456"));
		Activity centre = launch(home);
		centre.findViewById(R.id.centre_btn_menu_my_mine).performClick();
		// Idling the main looper runs work posted by the tab switch before the exit view is
		// clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		centre.findViewById(R.id.textview_fragment_centre_usercenter_exit).performClick();
		assertEquals(".EnterintoActivity", shadowOf(centre).getNextStartedActivity().getComponent().getShortClassName());
		// Logout overwrites the token with a fixed marker string ("make the token value invalid")
		// rather than null.
		assertEquals("让token值失效", SysApplication.token);
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals(".EnterintoActivity", startApp().getComponent().getShortClassName());
	}

	@Test
	public void anAdminMessageBeforeAnyHomeIsOpenIsNotified() throws Exception {
		// Only a login is made and no home is launched, so the admin message must surface as a
		// system notification.
		loggedIn(login(SITE, "123456"));
		adminMessage("notice");
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void aClosedScreenIsNoLongerKeptForTheExitAndTheExitKeepsNone() throws Exception {
		Field f = SysApplication.class.getDeclaredField("mList");
		f.setAccessible(true);
		// The static field is read with a null receiver; the test keeps this list object itself,
		// so it passes only if exit empties that same list rather than replacing it.
		List<?> kept = (List<?>) f.get(null);
		Activity closed = Robolectric.buildActivity(About_usActivity.class).setup().get();
		SysApplication.addActivity(closed);
		closed.finish();
		Activity open = Robolectric.buildActivity(About_usActivity.class).setup().get();
		SysApplication.addActivity(open);
		// The screen finished before the next addActivity must no longer be in the list.
		assertFalse(kept.contains(closed));
		assertTrue(kept.contains(open));
		// exit must finish every kept screen and leave the list empty.
		SysApplication.exit();
		assertTrue(open.isFinishing());
		assertTrue(kept.isEmpty());
	}
}
