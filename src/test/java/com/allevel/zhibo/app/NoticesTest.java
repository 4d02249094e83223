/*
 * Follows notices between the site, provider, worker and customer roles. Tests log in a role and
 * open its notice screen from a home tile, then drive the lists, write screens and pickers. Each
 * checks both the rows shown and what the server replacement returns over HTTP. Notices from other
 * members go in straight through the server with publish, and ageNotices shifts the store's notice
 * times by reflection. Screens started for a result get their answer through receiveResult, and
 * SysApplication.token is swapped for a bad value to make loads fail, then restored before the
 * next request.
 */
package com.allevel.zhibo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.Commonality_notice;
import com.allevel.zhibo.app.entity.Supplier_notice;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Notices between roles — lists, details, publish, send, edit, withdraw and paging. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends AppTestSupport {

	@Before
	public void setUp() throws Exception {
		// External storage is reported as mounted in every test, so screens that check it before
		// handling pictures go on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in on the login screen and opens the home it routes to. */
	private static ActivityController<Activity> open(String mobile) throws Exception {
		Activity login = login(mobile, "123456");
		// The empty loop drains the queue of started activities, so it then holds only what this
		// login starts.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// the started screens of an earlier login are not this login's (the reply comes when the looper runs)
		}
		return start(loggedIn(login));
	}

	/** Logs in, taps the notice tile on the home's first page and opens the screen it starts. */
	private static Activity noticeScreen(String mobile, int pager, int tile) throws Exception {
		// Each call logs in afresh, so SysApplication.token belongs to the last role opened, and
		// later server calls made with it act as that role.
		Activity home = open(mobile).get();
		// The tile sits on page 0 of the home's view pager.
		return open(home, page(home, pager, 0).findViewById(tile));
	}

	private static Activity siteNotices() throws Exception {
		return noticeScreen(SITE, R.id.centre_home_viewPager, R.id.linearlayout_fragment_centre_home_gggl);
	}

	private static Activity providerNotices() throws Exception {
		return noticeScreen(PROVIDER, R.id.supplier_home_viewPager, R.id.ll_supplier_home_noticemanager);
	}

	private static ListView list(Activity a, int id) {
		// The refreshable view is the ListView inside the pull-to-refresh wrapper; adapters and
		// rows are read from it.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The titles of the list's rows (received or sent notices). */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		// A null adapter yields an empty list; each item must be one of the two notice types, or
		// the cast fails.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			out.add(o instanceof Commonality_notice ? ((Commonality_notice) o).title : ((Supplier_notice) o).noticeTitle);
		}
		return out;
	}

	/** A view of a list row, after the list has laid out its rows. */
	private static View row(ListView list, int position, int id) throws Exception {
		// getChildAt counts laid-out children, so position matches an adapter position only while
		// the list is scrolled to its top.
		assertTrue(waitUntil(() -> list.getChildCount() > position));
		return list.getChildAt(position).findViewById(id);
	}

	/** Another member publishes a notice to the given member ids, straight through the server. */
	private static void publish(String mobile, String title, String receivers) throws Exception {
		String token = token(mobile);
		// The save reply's body is the new notice id, which send takes as a query parameter;
		// receivers is the member id list sent as the body, such as "[3]".
		String id = http("POST", "/cnpcmms/api/notice/save", token, "type=station&title=" + title + "&content=c").getString("body");
		assertEquals("success", http("POST", "/cnpcmms/api/notice/send?id=" + id, token, receivers).getJSONObject("response").getString("type"));
	}

	/** The received list of another member, as the server gives it. */
	private static String receivedBy(String mobile) throws Exception {
		// pageSize 99 asks for everything in one page, and the whole reply comes back as text for
		// contains checks.
		return http("GET", "/cnpcmms/api/notice/member/page/?pageNumber=0&pageSize=99", token(mobile), null).toString();
	}

	/** The customer's 发布公告 → station/provider → a filled Petrochina_sendallActivity. */
	private static Activity customerWrites(Activity home, int kind, String title) throws Exception {
		// The write button is on page 0 of the customer's home, and kind chooses the option in the
		// popup it opens.
		page(home, R.id.petrochina_home_viewPager, 0).findViewById(R.id.textView_fragment_petrochina_home_wysp).performClick();
		popup(kind).performClick();
		Activity write = launch(shadowOf(home).getNextStartedActivity());
		fill(write, R.id.editext_petrochina_sendal_title, title);
		fill(write, R.id.editext_petrochina_sendal_content, "内容");
		return write;
	}

	/** A finger's tap on the view: it clicks only while the view is clickable. */
	private static void tap(View v) {
		// performClick runs the listener even on a disabled view, but a dispatched down and up go
		// through touch handling, so a tap after the view stops being clickable does nothing.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		}
		// Idling runs the click that the up event posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a row's group header, or "" while it is hidden, as the row binds when scrolled to after the first rows. */
	private static String header(ListView list, int position, int id) throws Exception {
		assertTrue(waitUntil(() -> list.getChildCount() > 0));
		// getView with no convert view binds a fresh row, so the header is read the same way
		// whichever rows are on screen.
		TextView header = (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
		// A header that is gone or invisible counts as empty.
		return header.getVisibility() == View.VISIBLE ? header.getText().toString() : "";
	}

	/** Dates every notice of the server replacement the given days further back. */
	private void ageNotices(int days) throws Exception {
		Object store = store();
		// The store keeps notices in a map field named "notices", each with a long "time" field in
		// milliseconds; both are reached by reflection.
		Field notices = store.getClass().getDeclaredField("notices");
		notices.setAccessible(true);
		// Holding the store's lock keeps the server replacement from answering while the times
		// change.
		synchronized (store) {
			for (Object n : ((Map<?, ?>) notices.get(store)).values()) {
				Field time = n.getClass().getDeclaredField("time");
				time.setAccessible(true);
				// The L suffix makes the product a long. In int arithmetic 25 days would give
				// 2160000000, past 2147483647, and wrap negative; here 10 days moves a time back
				// by 864000000 ms.
				time.setLong(n, time.getLong(n) - days * 86400000L);
			}
		}
	}

	/** After a save the screen shows its sent list; a pull-down failing on an expired token leaves later pulls working. */
	private static void sentListPullsAgainAfterAFailedLoad(Activity notices, int listId, int kind) throws Exception {
		PullToRefreshListView pull = (PullToRefreshListView) notices.findViewById(listId);
		ListView rows = pull.getRefreshableView();
		// The received list must have loaded first, so the switch to the sent list below shows as
		// a change.
		assertTrue(waitUntil(() -> !titles(rows).isEmpty()));
		notices.findViewById(R.id.imageView_myactity_you).performClick();
		popup(kind).performClick();
		Intent write = shadowOf(notices).getNextStartedActivityForResult().intent;
		// The start Intent is fed back as the result data, and the screen answers by showing its
		// sent list.
		shadowOf(notices).receiveResult(write, Activity.RESULT_OK, write);
		assertTrue(waitUntil(() -> !titles(rows).isEmpty() && rows.getAdapter().getItem(0) instanceof Supplier_notice));
		String token = SysApplication.token;
		// A bad token makes the next pull fail, and the screen must show its network error toast.
		SysApplication.token = "expired";
		pullDown(pull);
		assertTrue(waitUntil(() -> ShadowToast.showedToast("网络出问题了，请稍后再试...")));
		// The real token must be back before the direct save and the second pull, or both would
		// fail as well.
		SysApplication.token = token;
		http("POST", "/cnpcmms/api/notice/save", token, "type=station&title=补发通知&content=c");
		pullDown(pull);
		// The directly saved notice must come first after the pull, which shows the list still
		// reloads after the failure.
		assertTrue(waitUntil(() -> titles(rows).indexOf("补发通知") == 0));
	}

	@Test
	public void aSiteNoticeReachesTheProviderWhoReadsIt() throws Exception {
		Activity notices = siteNotices();
		ListView sent = list(notices, R.id.listView_centre_notice_manager_entry);
		// The site's list starts with three notices from the store.
		assertTrue(waitUntil(() -> titles(sent).size() == 3));
		notices.findViewById(R.id.imageView_myactity_you).performClick();
		popup(R.id.textView_popup_petrochina_select_user_supplier).performClick();
		Intent write = shadowOf(notices).getNextStartedActivityForResult().intent;
		Activity save = launch(write);
		fill(save, R.id.editext_commonality_savenotice_title, "停水通知");
		fill(save, R.id.editext_commonality_savenotice_content, "明日停水");
		save.findViewById(R.id.textview_myacitivity_you).performClick();
		assertTrue(waitUntil(save::isFinishing));
		// The save screen finished by itself; its result is handed to the notice screen by hand,
		// which must put the new notice at the top.
		shadowOf(notices).receiveResult(write, Activity.RESULT_OK, write);
		assertTrue(waitUntil(() -> titles(sent).indexOf("停水通知") == 0));
		// Row 0's send button opens the picker of firms to send to.
		row(sent, 0, R.id.textView_item_supplier_notice_send).performClick();
		Activity pick = launch(shadowOf(notices).getNextStartedActivity());
		ListView firms = (ListView) pick.findViewById(R.id.listView_supplier_select_station_entry);
		assertTrue(waitUntil(() -> firms.getAdapter().getCount() == 2));
		// Picking firm 0 and confirming sends the notice; the picker finishing shows the send went
		// through.
		firms.performItemClick(null, 0, 0);
		pick.findViewById(R.id.textview_supplier_select_station).performClick();
		assertTrue(waitUntil(pick::isFinishing));

		// Logging in as the provider switches SysApplication.token, so everything below is seen as
		// the provider.
		Activity received = providerNotices();
		ListView rows = list(received, R.id.listView_supplier_gonggaoguanli);
		// The new notice is first, and the notice badge shows two.
		assertTrue(waitUntil(() -> titles(rows).indexOf("停水通知") == 0 && "2".equals(badge("notice").getText().toString())));
		assertEquals("no", ((Commonality_notice) rows.getAdapter().getItem(0)).state);
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(received).getNextStartedActivityForResult().intent;
		Activity details = launch(open);
		assertTrue(waitUntil(() -> "明日停水".equals(((TextView) details.findViewById(R.id.textView_fragment_notice_content)).getText().toString())));
		// Opening the details marks the notice read, so the badge drops to one.
		assertTrue(waitUntil(() -> "1".equals(badge("notice").getText().toString())));
		shadowOf(received).receiveResult(open, Activity.RESULT_CANCELED, null);
		// Even a cancelled result from the details screen reloads the list, so row 0 turns read.
		assertTrue(waitUntil(() -> "yes".equals(((Commonality_notice) rows.getAdapter().getItem(0)).state)));
	}

	@Test
	public void aCustomerWritesPicksRecipientsAndSends() throws Exception {
		Activity home = open(CUSTOMER).get();
		Activity write = customerWrites(home, R.id.textView_popup_petrochina_select_user_station, "油品调价");
		write.findViewById(R.id.textview_myacitivity_you).performClick();
		Activity pick = launch(shadowOf(write).getNextStartedActivity());
		ListView stations = (ListView) pick.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> stations.getAdapter().getCount() == 2));
		((CheckBox) row(stations, 1, R.id.checkBox_item_petrochina_selectuserentry)).setChecked(true);
		// Row 1 is the second station, and checking only its box makes it the sole recipient.
		pick.findViewById(R.id.textview_myacitivity_you).performClick();
		Intent back = waitForStart(pick);
		// Sending returns to the customer's home.
		assertEquals(Petrochina_HomeActivity.class.getName(), back.getComponent().getClassName());
		// the second station's member received it, the first station's did not
		assertTrue(receivedBy("13800000010").contains("油品调价"));
		assertFalse(receivedBy(SITE).contains("油品调价"));
	}

	@Test
	public void aCustomerEditsAnUnsentNotice() throws Exception {
		ActivityController<Activity> controller = open(CUSTOMER);
		ListView sent = (ListView) controller.get().findViewById(R.id.listview);
		assertTrue(waitUntil(() -> !titles(sent).isEmpty()));
		Activity write = customerWrites(controller.get(), R.id.textView_popup_petrochina_select_user_supplier, "草稿");
		// This button stores the notice without sending it and closes the write screen.
		write.findViewById(R.id.textView_petrochina_sendall_savenotice).performClick();
		assertTrue(waitUntil(write::isFinishing));
		// Pausing and resuming the home reloads its list, which is how the new draft shows up.
		controller.pause().resume();
		assertTrue(waitUntil(() -> titles(sent).indexOf("草稿") == 0));
		// An unsent row's edit button opens the update screen.
		row(sent, 0, R.id.textView_item_petrochina_notice_xiugai).performClick();
		Activity update = launch(shadowOf(controller.get()).getNextStartedActivity());
		fill(update, R.id.editext_update_notice_title, "定稿");
		update.findViewById(R.id.textView_update_notice_savenotice).performClick();
		assertTrue(waitUntil(update::isFinishing));
		controller.pause().resume();
		// The edit replaces the draft: the new title comes first and the old one is gone.
		assertTrue(waitUntil(() -> titles(sent).indexOf("定稿") == 0 && !titles(sent).contains("草稿")));
	}

	@Test
	public void aCustomerWithdrawsASentNoticeWithinTenMinutes() throws Exception {
		ActivityController<Activity> controller = open(CUSTOMER);
		ListView sent = (ListView) controller.get().findViewById(R.id.listview);
		assertTrue(waitUntil(() -> !titles(sent).isEmpty()));
		// The notice is saved and sent straight through the server with the customer's token, to
		// member 10.
		String id = http("POST", "/cnpcmms/api/notice/save", SysApplication.token, "type=station&title=误发&content=c").getString("body");
		http("POST", "/cnpcmms/api/notice/send?id=" + id, SysApplication.token, "[10]");
		controller.pause().resume();
		// The wait needs both the new row and the withdraw text on its send button.
		assertTrue(waitUntil(() -> titles(sent).indexOf("误发") == 0
				&& sent.getChildCount() > 0 && "撤 销".equals(((TextView) sent.getChildAt(0)
						.findViewById(R.id.textView_item_petrochina_notice_send)).getText().toString())));
		TextView withdraw = (TextView) row(sent, 0, R.id.textView_item_petrochina_notice_send);
		withdraw.performClick();
		// Withdrawing shows a toast; then the row's status changes and the member's received list
		// drops the notice.
		assertTrue(waitUntil(() -> ShadowToast.showedToast("公告撤销成功")));
		assertTrue(waitUntil(() -> "已撤销".equals(((TextView) sent.getChildAt(0).findViewById(R.id.textView_item_petrochina_notice_status)).getText().toString())));
		assertFalse(receivedBy("13800000010").contains("误发"));
	}

	@Test
	public void pagingLoadsEveryNoticeExactlyOnce() throws Exception {
		// Five notices from the site to member 3 are published before the provider's screen opens.
		for (int i = 1; i <= 5; i++) publish(SITE, "通知" + i, "[3]");
		Activity notices = providerNotices();
		PullToRefreshListView pull = (PullToRefreshListView) notices.findViewById(R.id.listView_supplier_gonggaoguanli);
		ListView rows = pull.getRefreshableView();
		// The first page holds five rows.
		assertTrue(waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5));
		for (int i = 0; i < 2; i++) {
			// The list loads its next page when scrolled to the last row and given an idle scroll
			// state; the wait's result is not checked, it only gives the scroll time.
			rows.setSelection(rows.getAdapter().getCount() - 1);
			waitUntil(() -> rows.getLastVisiblePosition() == rows.getAdapter().getCount() - 1);
			pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// Both rounds must end with seven rows: the first loads two more, the second finds
			// nothing and keeps seven, so the end-of-data toast is the latest.
			assertTrue(waitUntil(() -> rows.getAdapter().getCount() == 7));
		}
		assertEquals("数据已经加载完了", ShadowToast.getTextOfLatestToast());
		List<String> all = new ArrayList<String>();
		// One large page gives the server's full order, and the list must match it exactly, with
		// no notice missing or shown twice.
		JSONArray server = http("GET", "/cnpcmms/api/notice/member/page/?pageNumber=1&pageSize=99", SysApplication.token, null)
				.getJSONObject("body").getJSONArray("content");
		for (int i = 0; i < server.length(); i++) all.add(server.getJSONObject(i).getString("title"));
		assertEquals(all, titles(rows));
	}

	@Test
	public void anEmptyTitleOrContentIsRefused() throws Exception {
		Activity notices = providerNotices();
		notices.findViewById(R.id.imageView_myactity_you).performClick();
		popup(R.id.popup_supplier_tonggonggao_linearlayout).performClick();
		Activity save = launch(shadowOf(notices).getNextStartedActivityForResult().intent);
		save.findViewById(R.id.textview_myacitivity_you).performClick();
		// Each empty field is refused in turn with its own toast.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		fill(save, R.id.editext_commonality_savenotice_title, "标题");
		save.findViewById(R.id.textview_myacitivity_you).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The pause and the idle let any delayed work run, so the checks below see that the screen
		// stays open.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(save.isFinishing());
		// The server's history must not hold the title either.
		assertFalse(http("GET", "/cnpcmms/api/provider/notice/page/history?pageNumber=1&pageSize=99", SysApplication.token, null)
				.toString().contains("标题"));
	}

	@Test
	public void theWorkerReadsAReceivedNoticeFromItsHomeTile() throws Exception {
		// The provider sends to member 2, and the worker's received list below must show the
		// notice.
		publish(PROVIDER, "备件到货通知", "[2]");
		Activity received = noticeScreen(WORKER, R.id.maintain_home_viewPager, R.id.tv_maintain_home_noticemanager);
		ListView rows = list(received, R.id.listView_supplier_gonggaoguanli);
		assertTrue(waitUntil(() -> titles(rows).indexOf("备件到货通知") == 0 && shows("notice", "1")));
		rows.performItemClick(null, 0, 0);
		Activity details = launch(shadowOf(received).getNextStartedActivityForResult().intent);
		assertEquals(NoticedetailsActivity.class, details.getClass());
		// Opening the details screen marks the notice read, and the count drops to zero.
		assertTrue(waitUntil(() -> shows("notice", "0")));
	}

	@Test
	public void theTitleBarsActionSitsAtItsRightEdge() throws Exception {
		// The save screen is launched on its own with type "user", with no home in between.
		Activity save = launch(new Intent(SysApplication.getInstance(), Commonality_Save_NoticeActivity.class).putExtra("type", "user"));
		View action = save.findViewById(R.id.textview_myacitivity_you);
		View bar = (View) action.getParent();
		assertTrue(waitUntil(() -> bar.getWidth() > 0));
		// The action must end at the bar's right edge less its own right margin: with a bar 720
		// wide and a margin of 16, its right is 704.
		assertEquals(bar.getWidth() - ((ViewGroup.MarginLayoutParams) action.getLayoutParams()).rightMargin, action.getRight());
	}

	@Test
	public void siteRowTapsOpenTheirOwnKindOfNotice() throws Exception {
		Activity notices = siteNotices();
		ListView rows = list(notices, R.id.listView_centre_notice_manager_entry);
		assertTrue(waitUntil(() -> titles(rows).size() == 3));
		for (int i = 0; i < 2; i++) {
			// Two taps on the same row each start the details screen, so a tap does not change
			// what the next one opens.
			rows.performItemClick(null, 0, 0);
			assertEquals(NoticedetailsActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
		}
		// after a save the sent list shows: its rows open the sent notice with its receivers
		notices.findViewById(R.id.imageView_myactity_you).performClick();
		popup(R.id.textView_popup_petrochina_select_user_station).performClick();
		Intent write = shadowOf(notices).getNextStartedActivityForResult().intent;
		// Feeding the request Intent back as the data switches the screen to its sent list.
		shadowOf(notices).receiveResult(write, Activity.RESULT_OK, write);
		assertTrue(waitUntil(() -> titles(rows).contains("加油站停电通知")));
		rows.performItemClick(null, titles(rows).indexOf("加油站停电通知"), 0);
		Activity seen = launch(shadowOf(notices).getNextStartedActivity());
		assertEquals(Petrochina_seeannounce_messageActivity.class, seen.getClass());
		WebView web = (WebView) seen.findViewById(R.id.webView_petrochina_seenounce_message);
		// The receivers page comes as HTML through loadDataWithBaseURL, and the wait is for that
		// load.
		assertTrue(waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The HTML must name the notice and list each receiver with a read state, one unread and
		// one read.
		assertTrue(html, html.contains("加油站停电通知") && html.contains("李经理（华北设备维修公司） 未读") && html.contains("王师傅（华北设备维修公司） 已读"));
	}

	@Test
	public void aNoticePushWhileTheSentTabIsOpenKeepsTheSentList() throws Exception {
		Activity notices = providerNotices();
		ListView rows = list(notices, R.id.listView_supplier_gonggaoguanli);
		assertTrue(waitUntil(() -> titles(rows).size() == 2));
		// Switches the provider's screen to its sent tab.
		notices.findViewById(R.id.textview_supplier_noticesended).performClick();
		assertTrue(waitUntil(() -> titles(rows).contains("设备检修通知")));
		// The push arrives while the sent tab is open; the sleep and the idle let any reload it
		// starts finish before the list is checked.
		adminMessage("provider-notice");
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(titles(rows).contains("设备检修通知"));
		rows.performItemClick(null, titles(rows).indexOf("设备检修通知"), 0);
		Activity seen = launch(shadowOf(notices).getNextStartedActivity());
		ListView readers = list(seen, R.id.PullToRefreshListView_supplier_see_sendnotice);
		// The sent notice's reader list has three rows, with row 1's checkbox checked and row 0's
		// not.
		assertTrue(waitUntil(() -> readers.getAdapter().getCount() == 3));
		assertTrue(((CheckBox) row(readers, 1, R.id.checkbox_item_supplier_notice_contacts)).isChecked());
		assertFalse(((CheckBox) row(readers, 0, R.id.checkbox_item_supplier_notice_contacts)).isChecked());
	}

	@Test
	public void aNoticePushReloadsTheSitesReceivedList() throws Exception {
		Activity notices = siteNotices();
		ListView rows = list(notices, R.id.listView_centre_notice_manager_entry);
		assertTrue(waitUntil(() -> titles(rows).size() == 3));
		// The provider's notice to member 1 is on the server before the push, so the reload the
		// push starts must put it first.
		publish(PROVIDER, "临时通知", "[1]");
		adminMessage("site-notice");
		assertTrue(waitUntil(() -> titles(rows).indexOf("临时通知") == 0));
	}

	@Test
	public void pullToRefreshWorksAgainAfterAFailedLoad() throws Exception {
		Activity notices = providerNotices();
		PullToRefreshListView pull = (PullToRefreshListView) notices.findViewById(R.id.listView_supplier_gonggaoguanli);
		assertTrue(waitUntil(() -> titles(pull.getRefreshableView()).size() == 2));
		String token = SysApplication.token;
		// On the received list a bad token gives the offline toast, unlike the network error toast
		// of the sent list.
		SysApplication.token = "expired";
		pullDown(pull);
		assertTrue(waitUntil(() -> ShadowToast.showedToast("你已经掉线，请重新登录")));
		SysApplication.token = token;
		// A notice sent after the token is back must come first on the next pull.
		publish(SITE, "补发通知", "[3]");
		pullDown(pull);
		assertTrue(waitUntil(() -> titles(pull.getRefreshableView()).indexOf("补发通知") == 0));
	}

	@Test
	public void aCancelledCameraShotUploadsNoEmptyFile() throws Exception {
		Activity notices = providerNotices();
		notices.findViewById(R.id.imageView_myactity_you).performClick();
		popup(R.id.popup_supplier_baogonggao_linearlayout).performClick();
		Activity save = launch(shadowOf(notices).getNextStartedActivityForResult().intent);
		save.findViewById(R.id.imageView_commonality_savenotice_icon).performClick();
		popup(R.id.btn_popup_photo).performClick();
		// The cancelled camera leaves no photo, and saving without one must still succeed and
		// close the screen.
		shadowOf(save).receiveResult(shadowOf(save).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		fill(save, R.id.editext_commonality_savenotice_title, "无图公告");
		fill(save, R.id.editext_commonality_savenotice_content, "内容");
		save.findViewById(R.id.textview_myacitivity_you).performClick();
		assertTrue(waitUntil(() -> ShadowToast.showedToast("公告保存成功")));
		assertTrue(save.isFinishing());
	}

	@Test
	public void aCancelledCameraShotOnTheCustomersWriteScreenUploadsNoEmptyFile() throws Exception {
		Activity write = customerWrites(open(CUSTOMER).get(), R.id.textView_popup_petrochina_select_user_supplier, "无图公告");
		write.findViewById(R.id.imageView_petrochina_sendall_icon).performClick();
		popup(R.id.btn_popup_photo).performClick();
		// The customer's write screen must do the same after a cancelled shot.
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		write.findViewById(R.id.textView_petrochina_sendall_savenotice).performClick();
		assertTrue(waitUntil(() -> ShadowToast.showedToast("公告保存成功")));
		assertTrue(write.isFinishing());
	}

	@Test
	public void aQuickDoubleTapOnSaveStartsOneSave() throws Exception {
		List<Runnable> saves = new ArrayList<Runnable>();
		// The AsyncTask executor only collects tasks and never runs them, so the list's size
		// counts the saves started.
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		try {
			Activity save = launch(new Intent(SysApplication.getInstance(), Commonality_Save_NoticeActivity.class).putExtra("type", "user"));
			fill(save, R.id.editext_commonality_savenotice_title, "标题");
			fill(save, R.id.editext_commonality_savenotice_content, "内容");
			tap(save.findViewById(R.id.textview_myacitivity_you));
			tap(save.findViewById(R.id.textview_myacitivity_you));
			// The second tap on the same button must start nothing, so one task.
			assertEquals(1, saves.size());
			Activity write = launch(new Intent(SysApplication.getInstance(), Petrochina_sendallActivity.class).putExtra("type", "station"));
			fill(write, R.id.editext_petrochina_sendal_title, "标题");
			fill(write, R.id.editext_petrochina_sendal_content, "内容");
			tap(write.findViewById(R.id.textView_petrochina_sendall_savenotice));
			tap(write.findViewById(R.id.textView_petrochina_sendall_savenotice));
			// The second screen's double tap adds exactly one more.
			assertEquals(2, saves.size());
		} finally {
			// Resetting restores the normal executor even when an assertion failed, so later tests
			// run their tasks.
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void theProvidersSentListPullsAgainAfterAFailedLoad() throws Exception {
		sentListPullsAgainAfterAFailedLoad(providerNotices(), R.id.listView_supplier_gonggaoguanli, R.id.popup_supplier_tonggonggao_linearlayout);
	}

	@Test
	public void theSitesSentListPullsAgainAfterAFailedLoad() throws Exception {
		// The site passes its list and the station option of its popup.
		sentListPullsAgainAfterAFailedLoad(siteNotices(), R.id.listView_centre_notice_manager_entry, R.id.textView_popup_petrochina_select_user_station);
	}

	@Test
	public void aListWhoseNewestNoticeIsOlderThanAWeekOpensWithTheMonthHeader() throws Exception {
		// Ten days back puts every notice more than a week in the past.
		ageNotices(10);
		ListView sent = (ListView) open(CUSTOMER).get().findViewById(R.id.listview);
		assertTrue(waitUntil(() -> titles(sent).size() == 2));
		// The first row shows the month header, and the second row hides it.
		assertEquals("最近一个月的公告", header(sent, 0, R.id.textView_item_petrochina_notice_title1));
		assertEquals("", header(sent, 1, R.id.textView_item_petrochina_notice_title1));
		// The provider's received list must behave the same with its own header view.
		ListView received = list(providerNotices(), R.id.listView_supplier_gonggaoguanli);
		assertTrue(waitUntil(() -> titles(received).size() == 2));
		assertEquals("最近一个月的公告", header(received, 0, R.id.textView_item_supplier_page_approve_item_title5));
		assertEquals("", header(received, 1, R.id.textView_item_supplier_page_approve_item_title5));
	}
}
