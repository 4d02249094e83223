/*
 * Exercises the site's repair screens under Robolectric. Each test taps a tile on the site home,
 * opens the screen it starts, waits for a list adapter or WebView to load and checks rows, toasts,
 * badges or tab colours. Between steps, server state is changed through http and token, and rows
 * are read straight from the adapter as Centre_page_service through row. historyOrders brings the
 * repair orders screen to its history tab with the first page loaded, for the paging and error
 * tests. zeroProjectsDoNotThrow points Constant_config.SERVER at a local HttpServer that answers
 * every path with an empty page.
 */
package com.allevel.zhibo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Centre_page_service;
import com.allevel.zhibo.app.view.NoScrollGridView;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The site's repair screens, opened from the site home's tiles. */
@RunWith(RobolectricTestRunner.class)
public class SiteRepairsTest extends AppTestSupport {

	/** Taps the view and opens the screen it starts. */
	private static Activity tap(Activity from, int id) throws Exception {
		// The id is looked up on the from screen, so it must belong to that activity's layout.
		return open(from, from.findViewById(id));
	}

	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// Some screens use a PullToRefreshListView under the id and others a plain ListView; both
		// cases yield the ListView whose adapter holds the rows.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static Centre_page_service row(ListView list, int i) {
		// A list whose adapter holds another item type throws ClassCastException here.
		return (Centre_page_service) list.getAdapter().getItem(i);
	}

	/** Opens the site's repair orders, waits for the first list (in repair), then for the first page of the history. */
	private static PullToRefreshListView historyOrders() throws Exception {
		Activity manage = tap(home(SITE), R.id.linearlayout_fragment_centre_home_bxgl);
		PullToRefreshListView pull = (PullToRefreshListView) manage.findViewById(R.id.listView_centre_repairs_message);
		ListView orders = pull.getRefreshableView();
		// The in-repair tab must show its 3 orders before the history entry is tapped; the
		// history's first page then holds 5.
		assertTrue(waitUntil(() -> orders.getAdapter().getCount() == 3));
		manage.findViewById(R.id.textview_centre_repairs_historyentry).performClick();
		assertTrue(waitUntil(() -> orders.getAdapter().getCount() == 5));
		return pull;
	}

	private static void dialogButton(int which) {
		// which is a DialogInterface constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	@Test
	public void reportedRepairIsInProgressThenAfterApprovalAndAssignmentInRepairing() throws Exception {
		// Reports device 1 with a photo and a problem, then checks that the new order heads the
		// progress list in state approve. Approving and distributing it through the API then
		// brings it into the repair orders screen.
		Activity home = home(SITE);
		Activity select = tap(home, R.id.linearlayout_fragment_centre_home_wybx);
		ListView devices = list(select, R.id.listView_centre_repairs_select_project_device);
		assertTrue(waitUntil(() -> devices.getAdapter().getCount() == 1));
		// The row is built through getView so that its device grid exists and can be clicked; grid
		// item 0 is the project's first device.
		View row = devices.getAdapter().getView(0, null, devices);
		((NoScrollGridView) row.findViewById(R.id.gridView_centre_rapairs_device_gridview)).performItemClick(null, 0, 0);
		Activity form = launch(shadowOf(select).getNextStartedActivity());
		assertTrue(visibleTexts(form).contains("1号加油机"));
		// wentitupian3 starts a picker for result, and the JPEG written below comes back through
		// receiveResult with RESULT_OK.
		form.findViewById(R.id.wentitupian3).performClick();
		File photo = File.createTempFile("problem", ".jpg");
		photo.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		((EditText) form.findViewById(R.id.editText_centre_item_details_miaoshu)).setText("油枪漏油");
		form.findViewById(R.id.textview_centre_item_details_finish).performClick();
		// The form finishing is the sign of a successful submit.
		assertTrue(waitUntil(form::isFinishing));

		ListView progress = list(tap(home, R.id.linearlayout_fragment_centre_home_bxjd), R.id.listview);
		// The new order is row 0 of 3. Its title joins the device name and the problem with a
		// full-width colon, and its icon is an http URL for the uploaded picture.
		assertTrue(waitUntil(() -> progress.getAdapter().getCount() == 3));
		Centre_page_service order = row(progress, 0);
		assertEquals("1号加油机：油枪漏油", order.title);
		assertEquals("approve", order.state);
		assertTrue(order.icon.startsWith("http://"));

		// SysApplication.token is the login the app itself is using after home(SITE), so this
		// approval runs as the site.
		assertEquals("success", http("POST", "/mms/api/site/fixorder/approve", SysApplication.token, "id=" + order.id + "&result=true")
				.getJSONObject("response").getString("type"));
		String provider = token(PROVIDER);
		assertEquals("success", http("POST", "/cnpcmms/api/provider/fixorder/distribute", provider, "id=" + order.id + "&workerId=2")
				.getJSONObject("response").getString("type"));
		Activity manage = tap(home, R.id.linearlayout_fragment_centre_home_bxgl);
		assertTrue(waitUntil(() -> visibleTexts(manage).contains("1号加油机：油枪漏油")));
	}

	@Test
	public void projectNameTapReportsTheWholeProject() throws Exception {
		// Tapping the project name instead of a device reports the whole project. The saved order
		// has deviceId -1 and providerId 3, and its title starts with the project name.
		Activity select = tap(home(SITE), R.id.linearlayout_fragment_centre_home_wybx);
		ListView devices = list(select, R.id.listView_centre_repairs_select_project_device);
		assertTrue(waitUntil(() -> devices.getAdapter().getCount() == 1));
		devices.getAdapter().getView(0, null, devices).findViewById(R.id.textView_item_centre_rapairs_device_name).performClick();
		Activity form = launch(shadowOf(select).getNextStartedActivity());
		((EditText) form.findViewById(R.id.editText_centre_item_details_miaoshu)).setText("全站加油机检修");
		form.findViewById(R.id.textview_centre_item_details_finish).performClick();
		assertTrue(waitUntil(form::isFinishing));
		// The keyword 全站 is URL-encoded, and the first element of the body array is taken as the
		// new order.
		JSONObject order = http("GET", "/mms/api/site/fixorder/search?keyword=" + Uri.encode("全站"), SysApplication.token, null).getJSONArray("body").getJSONObject(0);
		assertEquals("加油机维护项目：全站加油机检修 -1 3", order.getString("title") + " " + order.getString("deviceId") + " " + order.getString("providerId"));
	}

	@Test
	public void emptyProblemIsRefused() throws Exception {
		// The form is launched with its extras directly. A problem of two spaces is refused like
		// an empty one, and the form must stay open.
		Activity form = launch(new Intent(SysApplication.getInstance(), Centre_ItemDetailsActivity.class).putExtra("select_ck", true)
				.putExtra("device_id", "1").putExtra("project_id", "1").putExtra("supplier_id", "3"));
		((EditText) form.findViewById(R.id.editText_centre_item_details_miaoshu)).setText("  ");
		form.findViewById(R.id.textview_centre_item_details_finish).performClick();
		assertEquals("请输入故障描述", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void zeroProjectsDoNotThrow() throws Exception {
		// Port 0 lets the system choose a free port. The handler answers every path with success
		// and an empty content array, then sets served.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		boolean[] served = { false };
		empty.createContext("/", ex -> {
			byte[] b = "{\"response\":{\"type\":\"success\",\"content\":\"\"},\"body\":{\"content\":[],\"pageNumber\":1,\"totalPages\":1}}".getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
			served[0] = true;
		});
		empty.start();
		Constant_config.SERVER = "http://127.0.0.1:" + empty.getAddress().getPort();
		try {
			Activity select = Robolectric.buildActivity(Centre_Repairs_SelectProjectActivity.class).setup().get();
			assertTrue(waitUntil(() -> served[0]));
			// served is set once the reply is written, which may be before the app has handled it.
			// The test therefore sleeps and then idles the main looper to run what the app posted,
			// before expecting an empty adapter.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, list(select, R.id.listView_centre_repairs_select_project_project).getAdapter().getCount());
		} finally {
			// A delay of 0 stops the server at once; the finally block runs this even when an
			// assertion fails.
			empty.stop(0);
		}
	}

	@Test
	public void deviceSearchFindsByNameAndOpensTheRepairForm() throws Exception {
		// The search icon on the project selection screen opens the device search. 液位 matches one
		// device, whose row starts the form with device_id 3.
		Activity search = tap(tap(home(SITE), R.id.linearlayout_fragment_centre_home_wybx), R.id.imageView_myactity_you);
		((EditText) search.findViewById(R.id.editText_centre_search_grabble_message)).setText("液位");
		search.findViewById(R.id.textview_myacitivity_you).performClick();
		ListView found = list(search, R.id.listview);
		assertTrue(waitUntil(() -> found.getAdapter().getCount() == 1));
		found.performItemClick(null, 0, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals("3", next.getStringExtra("device_id"));
		List<String> texts = visibleTexts(launch(next));
		assertTrue(texts.contains("1号液位仪") && texts.contains("华北设备维修公司"));
	}

	@Test
	public void waitingOrderIsApprovedAndLeavesTheListWithItsBadge() throws Exception {
		// The site-approve badge and the waiting list both start at 1. Approving takes both to 0,
		// after which the progress list holds 2 orders with row 0 in state wait.
		Activity home = home(SITE);
		assertTrue(waitUntil(() -> shows("site-approve", "1")));
		ListView waiting = list(tap(home, R.id.linearlayout_fragment_centre_home_wysp), R.id.listview);
		assertTrue(waitUntil(() -> waiting.getAdapter().getCount() == 1));
		waiting.performItemClick(null, 0, 0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitUntil(() -> waiting.getAdapter().getCount() == 0 && shows("site-approve", "0")));
		ListView progress = list(tap(home, R.id.linearlayout_fragment_centre_home_bxjd), R.id.listview);
		assertTrue(waitUntil(() -> progress.getAdapter().getCount() == 2 && "wait".equals(row(progress, 0).state)));
	}

	@Test
	public void rejectedOrderMovesToTheRepairRequestHistoryWhoseTabIsMarked() throws Exception {
		// Rejecting empties the waiting list, and the progress screen's first tab then holds 1
		// order. Its history tab shows the rejected order, marked in lanse while the progress tab
		// turns zitiyanse5.
		Activity home = home(SITE);
		ListView waiting = list(tap(home, R.id.linearlayout_fragment_centre_home_wysp), R.id.listview);
		assertTrue(waitUntil(() -> waiting.getAdapter().getCount() == 1));
		waiting.performItemClick(null, 0, 0);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(waitUntil(() -> waiting.getAdapter().getCount() == 0));
		Activity requests = tap(home, R.id.linearlayout_fragment_centre_home_bxjd);
		ListView history = list(requests, R.id.listview);
		assertTrue(waitUntil(() -> history.getAdapter().getCount() == 1));
		TextView progressTab = (TextView) requests.findViewById(R.id.textview_centre_itemlist_progressentry);
		TextView historyTab = (TextView) requests.findViewById(R.id.textview_centre_itemlist_historyentry);
		historyTab.performClick();
		assertTrue(waitUntil(() -> history.getAdapter().getCount() > 0 && "rejected".equals(row(history, 0).state)));
		assertTrue(waitUntil(() -> visibleTexts(requests).contains("已驳回")));
		assertEquals(requests.getResources().getColor(R.color.lanse), historyTab.getCurrentTextColor());
		assertEquals(requests.getResources().getColor(R.color.zitiyanse5), progressTab.getCurrentTextColor());
	}

	@Test
	public void orderDetailOpensFromTheRepairOrders() throws Exception {
		// Row 0 opens a detail whose WebView is filled through loadDataWithBaseURL. The HTML must
		// name WX0004, and no 评价 text may be visible for this order.
		Activity manage = tap(home(SITE), R.id.linearlayout_fragment_centre_home_bxgl);
		ListView orders = list(manage, R.id.listView_centre_repairs_message);
		assertTrue(waitUntil(() -> orders.getAdapter().getCount() == 3));
		orders.performItemClick(null, 0, 0);
		Activity detail = launch(shadowOf(manage).getNextStartedActivity());
		WebView web = (WebView) detail.findViewById(R.id.webView_Centre_page_maintain);
		assertTrue(waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("WX0004"));
		assertFalse(visibleTexts(detail).contains("评价"));
	}

	@Test
	public void pagingShowsEveryOrderExactlyOnce() throws Exception {
		// Starts from 5 history rows. pullUpTwice(pull, 7) ends at 7 with the end-of-data toast,
		// and 7 distinct ids show no row was repeated or lost between pages.
		PullToRefreshListView pull = historyOrders();
		ListView orders = pull.getRefreshableView();
		pullUpTwice(pull, 7);
		assertEquals("数据已经加载完了", ShadowToast.getTextOfLatestToast());
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 7; i++) ids.add(row(orders, i).id);
		assertEquals(7, ids.size());
	}

	@Test
	public void repairOrdersPullAgainAfterAnErrorReply() throws Exception {
		PullToRefreshListView pull = historyOrders();
		ListView orders = pull.getRefreshableView();
		// From here every history load gets an error reply. Each pull must still produce a toast,
		// so the toast count climbs 1, 2, 3; a count that stops short shows a pull was swallowed
		// after an earlier error.
		SysApplication.token = token(PROVIDER); // a provider may not list the site's orders: an error reply
		for (int i = 1; i <= 2; i++) {
			final int toasts = i;
			// Selecting row 4, the last of the first page, and then reporting an idle scroll is
			// what makes the list pull up. The scroll wait's result is ignored; the toast wait
			// checks the outcome.
			orders.setSelection(4);
			waitUntil(() -> orders.getLastVisiblePosition() == 4);
			pull.onScrollStateChanged(orders, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// toasts is a final copy of i, so the lambda can read this pass's expected count.
			assertTrue(waitUntil(() -> ShadowToast.shownToastCount() == toasts));
		}
		orders.setSelection(0);
		waitUntil(() -> orders.getFirstVisiblePosition() == 0);
		// Back at the top, pullDown reloads the list, and the third toast carries the server's
		// permission error text.
		pullDown(pull);
		assertTrue(waitUntil(() -> ShadowToast.shownToastCount() == 3));
		assertEquals("当前账号无权进行此操作", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderSearchFindsTheSiteOrders() throws Exception {
		// The search icon on the repair orders screen passes activityname repairs. 液位仪 then finds
		// 2 orders, WX0005 before WX0008.
		Activity search = tap(tap(home(SITE), R.id.linearlayout_fragment_centre_home_bxgl), R.id.imageView_myactity_you);
		assertEquals("repairs", search.getIntent().getStringExtra("activityname"));
		((EditText) search.findViewById(R.id.editText_centre_search_serviceentry_message)).setText("液位仪");
		search.findViewById(R.id.textview_myacitivity_you).performClick();
		ListView found = list(search, R.id.listview);
		assertTrue(waitUntil(() -> found.getAdapter().getCount() == 2));
		assertEquals("WX0005 WX0008", row(found, 0).number + " " + row(found, 1).number);
	}

	@Test
	public void completedRepairIsRatedInItsDetail() throws Exception {
		// Row 2 of the in-repair tab is the completed order. In its detail,
		// textview_myacitivity_you opens a rating dialog; rating 4 and confirming hides 评价, and
		// the reloaded HTML shows 已评价.
		Activity manage = tap(home(SITE), R.id.linearlayout_fragment_centre_home_bxgl);
		ListView orders = list(manage, R.id.listView_centre_repairs_message);
		assertTrue(waitUntil(() -> orders.getAdapter().getCount() == 3));
		assertEquals("completed", row(orders, 2).WorkStatus);
		// Position 2 and id 2 select the third row, the completed one.
		orders.performItemClick(null, 2, 2);
		Activity detail = launch(shadowOf(manage).getNextStartedActivity());
		WebView web = (WebView) detail.findViewById(R.id.webView_Centre_page_maintain);
		assertTrue(waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		detail.findViewById(R.id.textview_myacitivity_you).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) dialog.findViewById(R.id.ratingBar_item_centre_page_examine)).setRating(4);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitUntil(() -> !visibleTexts(detail).contains("评价")
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains("已评价")));
	}

	@Test
	public void expenseClaimIsApprovedInApprovalManagement() throws Exception {
		// The site-approveorder badge and the claims list both start at 1 with WX0008. Approving
		// takes both to 0, and the record tab then lists 3 records with WX0008 first.
		Activity home = home(SITE);
		assertTrue(waitUntil(() -> shows("site-approveorder", "1")));
		Activity manage = tap(home, R.id.linearlayout_fragment_centre_home_spgl);
		ListView claims = list(manage, R.id.listview);
		assertTrue(waitUntil(() -> claims.getAdapter().getCount() == 1 && "WX0008".equals(row(claims, 0).number)));
		claims.performItemClick(null, 0, 0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitUntil(() -> claims.getAdapter().getCount() == 0 && shows("site-approveorder", "0")));
		manage.findViewById(R.id.textview_fragment_centre_examine_record_examine).performClick();
		assertTrue(waitUntil(() -> claims.getAdapter().getCount() == 3 && "WX0008".equals(row(claims, 0).number)));
	}
}
