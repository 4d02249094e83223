/*
 * Robolectric tests for the four role homes: pages and tab buttons, tiles that start screens,
 * count badges, the admin dot, background services, and resume, back and destroy behaviour. HOMES
 * holds one row per role, and most tests loop over it or index it (0 for site, 2 for provider). A
 * test logs in through the login screen and starts the home it routes to; badges are then compared
 * with counts fetched from the server using the same token. Static state such as
 * SysApplication.token and the homes' static handlers is shared across tests, so setUp and some
 * tests reset or check it.
 */
package com.allevel.zhibo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.allevel.zhibo.app.activity.MaintainContactsActivity;
import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.service.ServiceOne;
import com.allevel.zhibo.app.service.ServiceTwo;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The four role homes (pages, tiles, count badges, admin dot, services, resume/back). */
@RunWith(RobolectricTestRunner.class)
public class HomesTest extends AppTestSupport {
	/** mobile, home, pager, tab buttons (home / contacts / mine), home-page title (the member's organisation) */
	private static final Object[][] HOMES = {
			{ SITE, Centre_HomeActivity.class, R.id.centre_home_viewPager,
					new int[] { R.id.centre_btn_menu_home, R.id.centre_btn_menu_content, R.id.centre_btn_menu_my_mine }, "中石油第一加油站" },
			{ WORKER, MaintainNHomeActivity.class, R.id.maintain_home_viewPager,
					new int[] { R.id.btn_menu_home, R.id.btn_menu_content, R.id.btn_menu_my_mine }, "华北设备维修公司" },
			{ PROVIDER, Supplier_HomeActivity2.class, R.id.supplier_home_viewPager,
					new int[] { R.id.btn_menu_home, R.id.btn_menu_content, R.id.btn_menu_my_mine }, "华北设备维修公司" },
			{ CUSTOMER, Petrochina_HomeActivity.class, R.id.petrochina_home_viewPager,
					new int[] { R.id.petrochina_btn_menu_home, R.id.petrochina_btn_menu_content, R.id.petrochina_btn_menu_my_mine }, "中石油销售分公司" } };

	@Before
	public void setUp() throws Exception {
		// Each test starts with an empty token, so a token left by an earlier test cannot carry
		// into login or resume checks.
		SysApplication.token = "";
	}

	/** Logs in on the login screen and opens the home it routes to. */
	private static ActivityController<Activity> open(String mobile) throws Exception {
		// Every role uses the same password; the started controller lets tests pause, resume and
		// destroy the home.
		return start(loggedIn(login(mobile, "123456")));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a tile: it must start a screen with the open animation; returns the started intent. */
	private static Intent tap(Activity home, View tile) {
		// Clearing the pending transition first means the animation checked next can only come
		// from this click.
		home.overridePendingTransition(0, 0);
		tile.performClick();
		// Every tile must open its screen with the slide-in-from-right animation; only the enter
		// animation is checked.
		assertEquals(R.anim.slide_in_from_right, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
		return shadowOf(home).getNextStartedActivity();
	}

	private static void assertTile(Activity home, View page, int tile, Class<?> screen) {
		assertEquals(screen.getName(), tap(home, page.findViewById(tile)).getComponent().getClassName());
	}

	/** Each badge of the open home shows what the server counts for the logged-in member. */
	private static void assertBadges(String... typeAndPath) throws Exception {
		// Arguments come in pairs of a badge type and the server path that counts it, so the index
		// steps by 2.
		for (int i = 0; i < typeAndPath.length; i += 2) {
			// The count is fetched with the app's own token, so it is the number the app should
			// display.
			String type = typeAndPath[i], n = http("GET", typeAndPath[i + 1], SysApplication.token, null).getString("body");
			assertTrue(type + " " + n, waitUntil(() -> shows(type, n)));
		}
	}


	@Test
	public void eachRoleLogsInToItsHomeWithThreePages() throws Exception {
		for (Object[] role : HOMES) {
			Activity home = open((String) role[0]).get();
			assertEquals(role[1], home.getClass());
			int pager = (Integer) role[2];
			int[] tabs = (int[]) role[3];
			assertEquals(3, ((ViewPager) home.findViewById(pager)).getAdapter().getCount());
			// The tabs are clicked 2, 1, 0 because the pager starts on page 0; clicking that tab
			// first would not prove that the click moves the pager.
			for (int i : new int[] { 2, 1, 0 }) {
				home.findViewById(tabs[i]).performClick();
				idle();
				assertEquals(i, ((ViewPager) home.findViewById(pager)).getCurrentItem());
				assertTrue(page(home, pager, i).isShown());
				// Only the clicked tab button may be selected.
				for (int j = 0; j < 3; j++) assertEquals(i == j, home.findViewById(tabs[j]).isSelected());
			}
			assertTrue(visibleTexts(home).contains(role[4]));
		}
	}

	@Test
	public void siteBadgesShowTheServerCounts() throws Exception {
		open(SITE);
		assertBadges("site-repairorder", "/mms/api/site/repairorder/count/progress", "site-approve", "/mms/api/site/fixorder/count/approve",
				"site-notice", "/mms/api/notice/member/count/wait", "site-fixorder", "/mms/api/site/fixorder/count/progress",
				"site-approveorder", "/mms/api/site/approve/count/progress");
	}

	@Test
	public void providerBadgesShowTheServerCounts() throws Exception {
		open(PROVIDER);
		assertBadges("provider-distribute", "/cnpcmms/api/repairorder/provider/count/wait", "notice", "/cnpcmms/api/notice/member/count/wait",
				"provider-fixorder", "/cnpcmms/api/provider/fixorder/count/progress", "provider-expenseorder",
				"/cnpcmms/api/provider/expenseorder/count/progress");
	}

	@Test
	public void anAdminMessageOfABadgeTypeCountsAgainAndZeroHides() throws Exception {
		open(WORKER);
		assertBadges("notice", "/cnpcmms/api/notice/member/count/wait");
		String provider = token(PROVIDER);
		// Sending notice 5 with body [2] adds one waiting notice for the logged-in worker.
		http("POST", "/cnpcmms/api/notice/send?id=5", provider, "[2]");
		// The admin message of type "notice" makes the home count again, and the badge goes from
		// the earlier count to "1".
		adminMessage("notice");
		assertTrue(waitUntil(() -> shows("notice", "1")));
		// Retreating the notice takes it back, so the next recount must show "0".
		http("POST", "/app/api/notice/retreat?id=5", provider, null);
		adminMessage("notice");
		assertTrue(waitUntil(() -> shows("notice", "0")));
	}

	@Test
	public void aNonSuccessCountShowsItsContent() throws Exception {
		// This member has no station chosen, so login routes to the address screen instead of a
		// home.
		assertEquals(Centre_AddressActivity.class, open("13800000006").get().getClass());
		// Building the site home directly makes its count requests fail with a non-success
		// response.
		Robolectric.buildActivity(Centre_HomeActivity.class).setup();
		assertTrue(waitUntil(() -> "尚未选择加油站".equals(ShadowToast.getTextOfLatestToast())));
		// The failed count shows its content as a toast and leaves the approval badge hidden.
		assertFalse(badge("site-approve").isShown());
	}

	@Test
	public void siteTilesStartTheirScreens() throws Exception {
		Activity home = open(SITE).get();
		View page = page(home, R.id.centre_home_viewPager, 0);
		assertTile(home, page, R.id.linearlayout_fragment_centre_home_wybx, Centre_Repairs_SelectProjectActivity.class);
		assertTile(home, page, R.id.linearlayout_fragment_centre_home_bxgl, Centre_repairs_manageActivity.class);
		assertTile(home, page, R.id.linearlayout_fragment_centre_home_wysp, Centre_lead_wait_itemlist_Activity.class);
		assertTile(home, page, R.id.linearlayout_fragment_centre_home_bxjd, Centre_see_repairs_entryActivity.class);
		assertTile(home, page, R.id.linearlayout_fragment_centre_home_spgl, Centre_Examine_ManageActivity.class);
		assertTile(home, page, R.id.linearlayout_fragment_centre_home_gggl, Centre_NoticeManager_EntryActivity.class);
	}

	@Test
	public void providerTilesStartTheirScreens() throws Exception {
		Activity home = open(PROVIDER).get();
		View page = page(home, R.id.supplier_home_viewPager, 0);
		assertTile(home, page, R.id.ll_supplier_home_order, Supplier_dingdanfenpeiActivity.class);
		assertTile(home, page, R.id.ll_supplier_home_fenpeijilu, Supplier_fenpeiguanliActivity.class);
		assertTile(home, page, R.id.ll_supplier_home_history, Supplier_RepairsActivity.class);
		assertTile(home, page, R.id.ll_supplier_home_baoxiaoshenpi, Supplier_ReimbursementActivity.class);
		assertTile(home, page, R.id.ll_supplier_home_noticemanager, Supplier_gonggaoActivity.class);
	}

	@Test
	public void workerAndCustomerTilesStartTheirScreens() throws Exception {
		Activity home = open(WORKER).get();
		View page = page(home, R.id.maintain_home_viewPager, 0);
		assertTile(home, page, R.id.imageView_fragment_maintain_home_xiaoxitongzhi, MaintainContactsActivity.class);

		home = open(CUSTOMER).get();
		page = page(home, R.id.petrochina_home_viewPager, 0);
		assertTile(home, page, R.id.textview_petrochina_project_entry_select, Petrochina_project_entryActivity.class);
		// The approval tile opens a popup; each pass taps one of its two entries.
		for (int target : new int[] { R.id.textView_popup_petrochina_select_user_station, R.id.textView_popup_petrochina_select_user_supplier }) {
			page.findViewById(R.id.textView_fragment_petrochina_home_wysp).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Intent send = tap(home, pop.getContentView().findViewById(target));
			assertEquals(Petrochina_sendallActivity.class.getName(), send.getComponent().getClassName());
			// The station entry passes type "station" and the supplier entry passes "provider".
			assertEquals(target == R.id.textView_popup_petrochina_select_user_station ? "station" : "provider", send.getStringExtra("type"));
			// Tapping an entry must also dismiss the popup.
			assertFalse(pop.isShowing());
		}
	}

	@Test
	public void theAdminDotFollowsUnreadAdminMessagesAndTheIconOpensTheirChat() throws Exception {
		for (Object[] role : HOMES) {
			ActivityController<Activity> c = open((String) role[0]);
			View page = page(c.get(), (Integer) role[2], 0), dot = page.findViewById(R.id.right_message);
			// The dot starts hidden and an unread admin message must show it.
			assertFalse(dot.isShown());
			adminMessage(null);
			assertTrue(dot.isShown());
			Intent chat = tap(c.get(), page.findViewById(R.id.imageView_myactity_you));
			assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals("admin", chat.getStringExtra("userId"));
			// Pausing, opening the admin chat and resuming replays leaving the home and coming
			// back; reading the chat must hide the dot.
			c.pause();
			launch(chat);
			c.resume();
			assertFalse(dot.isShown());
		}
	}

	@Test
	public void homeStartsBothServicesAndLogoutStopsThem() throws Exception {
		Activity home = open(WORKER).get();
		// ServiceOne starts before ServiceTwo.
		assertEquals(ServiceOne.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		assertEquals(ServiceTwo.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		home.findViewById(R.id.btn_menu_my_mine).performClick();
		idle();
		page(home, R.id.maintain_home_viewPager, 2).findViewById(R.id.textview_fragment_maintain_me_exit).performClick();
		Intent logout = shadowOf(home).getNextStartedService();
		// Logout sends ServiceOne an intent with operation 101; starting the service with that
		// intent makes it stop itself, while ServiceTwo is stopped directly.
		assertEquals(101, logout.getIntExtra("operation", 0));
		ServiceController<ServiceOne> one = Robolectric.buildService(ServiceOne.class, logout).create().startCommand(0, 1);
		assertTrue(shadowOf(one.get()).isStoppedBySelf());
		assertEquals(ServiceTwo.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void resumeLogsInAgainWhileTheTokenIsValid() throws Exception {
		ActivityController<Activity> c = open(SITE);
		assertBadges("site-approve", "/mms/api/site/fixorder/count/approve");
		// A short token makes resume log in again and store a fresh token longer than 10
		// characters.
		SysApplication.token = "old";
		c.pause().resume();
		assertTrue(waitUntil(() -> SysApplication.token.length() > 10));
		// With this marker as token, resume must not log in again.
		SysApplication.token = "让token值失效";
		c.pause().resume();
		// The looper is idled for about a second so any login posted by resume would have run
		// before the token is checked.
		for (int i = 0; i < 10; i++, Thread.sleep(100)) idle();
		assertEquals("让token值失效", SysApplication.token);
	}

	@Test
	public void backMovesTheTaskToTheBack() throws Exception {
		for (Object[] role : HOMES) {
			@SuppressWarnings("unchecked")
			Activity home = Robolectric.buildActivity((Class<Activity>) role[1]).setup().get();
			// Back on any home must move the task to the back instead of finishing the activity.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(shadowOf(home).isTaskMovedToBack());
			assertFalse(home.isFinishing());
		}
	}

	@Test
	public void destroyedHomeNoLongerFollowsChatEvents() throws Exception {
		ActivityController<Activity> c = open(WORKER);
		View dot = page(c.get(), R.id.maintain_home_viewPager, 0).findViewById(R.id.right_message);
		c.pause().stop().destroy();
		adminMessage(null);
		// After destroy the home ignores the admin message, so the dot keeps its hidden state.
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void olderSupplierHomeOpensAndBackOffersItsExitPopup() throws Exception {
		// Logging in as provider first gives the older home a token to work with.
		open(PROVIDER);
		Activity home = Robolectric.buildActivity(Supplier_HomeActivity.class).setup().get();
		assertEquals(3, ((ViewPager) home.findViewById(R.id.supplier_home_viewPager)).getAdapter().getCount());
		home.findViewById(R.id.rl_supplier_home_contacts).performClick();
		idle();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.supplier_home_viewPager)).getCurrentItem());
		// The contacts tab button is given the grey rounded background when its page is shown.
		assertEquals(R.drawable.bg_gray_radius,
				shadowOf(home.findViewById(R.id.ll_supplier_home_contacts).getBackground()).getCreatedFromResId());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.button_popup_exit_app_exit).performClick();
		// Exiting from the popup finishes the home, sets the token to the invalid marker and logs
		// out of the chat.
		assertTrue(home.isFinishing());
		assertEquals("让token值失效", SysApplication.token);
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void aHomeBannerStopsWithItsViewAndScrollsAgainWhenTheViewIsBack() throws Exception {
		// site and provider homes, with the id of their home page's banner
		int[][] banners = { { 0, R.id.fragment_centre_home_viewPager }, { 2, R.id.supplierhome3_viewPager } };
		for (int[] b : banners) {
			Object[] role = HOMES[b[0]];
			int pager = (Integer) role[2];
			ActivityController<Activity> c = open((String) role[0]);
			View first = page(c.get(), pager, 0);
			// swiped to the "mine" page (the home page's view is destroyed) and back
			((ViewPager) c.get().findViewById(pager)).setCurrentItem(2, false);
			idle();
			((ViewPager) c.get().findViewById(pager)).setCurrentItem(0, false);
			idle();
			View again = page(c.get(), pager, 0);
			// A new page view proves the banner checked below was created again.
			assertNotSame(first, again);
			ViewPager banner = (ViewPager) again.findViewById(b[1]);
			int shown = banner.getCurrentItem();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// Within 4 seconds the new banner must move on by itself.
			assertTrue(banner.getCurrentItem() > shown);
			c.pause().stop().destroy();
			shown = banner.getCurrentItem();
			// After the home is destroyed, the banner must not move at all over 7 seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
			assertEquals(shown, banner.getCurrentItem());
		}
	}

	@Test
	public void aDestroyedHomeNoLongerHoldsItsBadgeHandler() throws Exception {
		ActivityController<Activity> c = open(WORKER);
		// While open, the home publishes its own handler in the static field for others to reach.
		assertSame(((MaintainNHomeActivity) c.get()).handler, MaintainNHomeActivity.handlers);
		c.pause().stop().destroy();
		// Destroying the home clears the static field, so it no longer holds the destroyed home's
		// handler.
		assertNull(MaintainNHomeActivity.handlers);
		open(PROVIDER);
		Supplier_HomeActivity.hanlers = null; // a home of an earlier test may still hold it
		ActivityController<Supplier_HomeActivity> older = Robolectric.buildActivity(Supplier_HomeActivity.class).setup();
		// The older home publishes its handler after starting, so the test waits for it.
		assertTrue(waitUntil(() -> Supplier_HomeActivity.hanlers == older.get().handler));
		older.pause().stop().destroy();
		// Destroying the older home clears its static field as well.
		assertNull(Supplier_HomeActivity.hanlers);
	}
}
