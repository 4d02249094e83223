/*
 * Drives the provider, worker, site and customer screens end to end under Robolectric, against the
 * server that token, post and home talk to. Where a test needs a certain order state, it sets that
 * state first over HTTP: it reports, distributes or evaluates an order. Then it opens a home
 * screen, walks to a list, waits for the list's adapter to reach an expected count and checks the
 * texts its rows draw. rowsShow renders every adapter row and gathers its visible texts through
 * collect. report creates and approves a fresh order, so its callers know that order's id and
 * number. The exact counts asserted depend on what the server holds when each test starts, plus
 * that test's own changes.
 */
package com.allevel.zhibo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.entity.Maintain_startList_item;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The provider's, worker's and customer's order screens on an order a site user reported. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestSupport {

	/**
	 * These screens wrap their list in a PullToRefreshListView under R.id.listview, and the
	 * assertions need the inner ListView, whose adapter holds the rows. If that id is a plain
	 * ListView, the cast throws ClassCastException.
	 */
	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
	}

	/** Every row of the list (each drawn by its adapter) shows these texts together. */
	private static boolean rowsShow(ListView list, String... texts) {
		// Each row is built with getView(i, null, list), so rows are drawn even when they are off
		// screen, and all their texts go into one pool. The given texts may therefore come from
		// different rows: the result is true when one text is in row 0 and another in row 3. With
		// no texts it is always true; with an empty adapter and at least one text it is false.
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), shown);
		return shown.containsAll(Arrays.asList(texts));
	}

	/**
	 * Walks the tree depth first, adding a visible TextView's text and then visiting a ViewGroup's
	 * children in order. Visibility is checked on each view alone, so a visible TextView inside a
	 * GONE parent still counts. Buttons and EditTexts are TextViews, so their texts are collected
	 * too.
	 */
	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
	}

	/** The site user reports a repair of its 1号加油机 (provider 华北设备维修公司) and approves it; returns its id and number. */
	private static String[] report(String problem) throws Exception {
		// The site's login both saves and approves the order, and the reply's body supplies the id
		// and number that are returned.
		String site = token(SITE);
		JSONObject order = post("/mms/api/site/repairorder/save", site, "deviceId=1&projectId=1&providerId=3&remarks=&problem=" + problem)
				.getJSONObject("body");
		// The provider test expects this order in its distribution list right after report
		// returns, which follows from this approval with result=true.
		post("/mms/api/site/fixorder/approve", site, "id=" + order.getString("id") + "&result=true");
		return new String[] { order.getString("id"), order.getString("number") };
	}

	@Test
	public void providerAssignsTheReportedOrderToAWorkerAndTheBadgesFollow() throws Exception {
		String[] order = report("油枪漏油");
		Activity home = home(PROVIDER);
		// Before assigning, the provider's distribute badge is 2 and its fixorder badge 3.
		// Assigning one order moves them to 1 and 4.
		assertTrue(waitUntil(() -> shows("provider-distribute", "2") && shows("provider-fixorder", "3")));
		Activity assign = open(home, page(home, R.id.supplier_home_viewPager, 0).findViewById(R.id.ll_supplier_home_order));
		ListView orders = list(assign.getWindow().getDecorView());
		assertTrue(waitUntil(() -> orders.getAdapter().getCount() == 2 && rowsShow(orders, order[1], "WX0003")));
		// A null view at position 0 picks the first row. After the pick, order[1] leaves the list
		// and the count drops from 2 to 1, which shows the first row was the new order.
		orders.performItemClick(null, 0, 0);
		assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog workers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("王师傅", workers.getListView().getAdapter().getItem(0));
		// Choosing item 0 assigns the order to the first listed worker, the name the assignment
		// records are later expected to show.
		shadowOf(workers).clickOnItem(0);
		assertTrue(waitUntil(() -> orders.getAdapter().getCount() == 1 && !rowsShow(orders, order[1])));
		assertTrue(waitUntil(() -> shows("provider-distribute", "1") && shows("provider-fixorder", "4")));

		Activity records = open(home, page(home, R.id.supplier_home_viewPager, 0).findViewById(R.id.ll_supplier_home_fenpeijilu));
		// The records page shows the order with the worker's name, phone and the 已分配 status text,
		// all among the rows' texts.
		assertTrue(waitUntil(() -> rowsShow(list(records.getWindow().getDecorView()), order[1], "王师傅", "13800000002", "已分配")));
	}

	@Test
	public void theWorkerSeesTheAssignedOrderAndCompletesItWithAPhoto() throws Exception {
		String[] order = report("油枪漏油");
		// Distributing over HTTP with workerId=2 skips the provider's screens, so the worker's
		// first tab is expected to hold 4 orders including this one.
		post("/cnpcmms/api/provider/fixorder/distribute", token(PROVIDER), "id=" + order[0] + "&workerId=2");
		Activity home = home(WORKER);
		ListView orders = list(page(home, R.id.maintain_home_viewPager, 0));
		assertTrue(waitUntil(() -> orders.getAdapter().getCount() == 4 && rowsShow(orders, order[1])));
		orders.performItemClick(null, 0, 0);
		// Tapping a row only records the upload screen's intent, which carries the order id as the
		// "id" extra; launch then starts it for real.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(order[0], started.getStringExtra("id"));
		Activity upload = launch(started);
		assertTrue(visibleTexts(upload).contains(order[1]));

		upload.findViewById(R.id.imageView_maintain_home_uploading_phone_icon).performClick();
		// The photo icon opens a popup window, and btn_popup_picture in it starts a picker whose
		// result is supplied below.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_popup_picture).performClick();
		// A real 20x20 JPEG is written, so a decodable file sits behind the Uri that comes back.
		File photo = File.createTempFile("repaired", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker's own started intent is handed back with RESULT_OK and the file's Uri, as if
		// a picture had been chosen.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		upload.findViewById(R.id.textView_miantain_home_uploading_phone_finsh).performClick();
		// Finishing must start MaintainNHomeActivity and toast the success text; waitForStart
		// yields the started intent.
		Intent back = waitForStart(upload);
		assertEquals(MaintainNHomeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("确认完成维修成功", ShadowToast.getTextOfLatestToast());

		Activity again = launch(back);
		View page = page(again, R.id.maintain_home_viewPager, 0);
		// On the fresh home the first tab drops from 4 to 3 without the number, and the notapply
		// tab then lists it as 已完成.
		assertTrue(waitUntil(() -> list(page).getAdapter().getCount() == 3 && !rowsShow(list(page), order[1])));
		page.findViewById(R.id.textview_fragment_maintain_notapply).performClick();
		assertTrue(waitUntil(() -> rowsShow(list(page), order[1], "已完成")));
	}

	@Test
	public void completingWithoutAPhotoIsRefusedAlsoAfterACancelledShot() throws Exception {
		// home(WORKER) is called here only for its login; the upload screen is launched directly
		// for order 4.
		home(WORKER);
		Activity upload = launch(new Intent(RuntimeEnvironment.getApplication(), Maintain_home_uploading_phoneActivity.class)
				.putExtra("id", "4").putExtra("sn", "WX0004"));
		upload.findViewById(R.id.textView_miantain_home_uploading_phone_finsh).performClick();
		assertEquals("请先将维修好的设备的照片上传", ShadowToast.getTextOfLatestToast());
		// External storage is set to mounted before the camera button is used, so a started intent
		// is there for receiveResult.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		upload.findViewById(R.id.imageView_maintain_home_uploading_phone_icon).performClick();
		popup(R.id.btn_popup_photo).performClick();
		// A cancelled shot returns RESULT_CANCELED with null data, and the screen must still count
		// as having no photo.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// The toast record is cleared, so the next assertion sees a new toast rather than the one
		// left by the first click.
		ShadowToast.reset();
		upload.findViewById(R.id.textView_miantain_home_uploading_phone_finsh).performClick();
		assertEquals("请先将维修好的设备的照片上传", ShadowToast.getTextOfLatestToast());
		// A null from waitForStart means no screen was started, so the upload screen stayed where
		// it was.
		assertNull(waitForStart(upload));
	}

	@Test
	public void theSiteSeesTheRatedOrderInItsHistory() throws Exception {
		// Order 6 is rated with score=4 through the site API before any screen loads, so the
		// history tab can show 已评价.
		post("/mms/api/site/fixorder/evaluate", token(SITE), "id=6&score=4");
		Activity home = home(SITE);
		Activity manage = open(home, page(home, R.id.centre_home_viewPager, 0).findViewById(R.id.linearlayout_fragment_centre_home_bxgl));
		ListView history = ((PullToRefreshListView) manage.findViewById(R.id.listView_centre_repairs_message)).getRefreshableView();
		assertTrue(waitUntil(() -> history.getAdapter().getCount() > 0));
		manage.findViewById(R.id.textview_centre_repairs_historyentry).performClick();
		assertTrue(waitUntil(() -> rowsShow(history, "WX0006", "已评价")));
	}

	@Test
	public void theProviderSeesTheRatedOrderInItsRepairHistory() throws Exception {
		post("/mms/api/site/fixorder/evaluate", token(SITE), "id=6&score=4");
		// A provider login given by its number rather than PROVIDER; the rated order 6 is looked
		// for in this account's history tab.
		Activity home = home("13800000012");
		Activity repairs = open(home, page(home, R.id.supplier_home_viewPager, 0).findViewById(R.id.ll_supplier_home_history));
		repairs.findViewById(R.id.textview_supplier_repairs_lswx).performClick();
		ListView orders = list(repairs.getWindow().getDecorView());
		assertTrue(waitUntil(() -> rowsShow(orders, "WX0006", "已评价")));
	}

	@Test
	public void theWorkersExpenseClaimIsApprovedByTheProvider() throws Exception {
		// Works on the server's own data: the worker's notapply tab holds exactly one rated order,
		// WX0007, which is claimed here and then approved by the provider.
		Activity home = home(WORKER);
		View page = page(home, R.id.maintain_home_viewPager, 0);
		page.findViewById(R.id.textview_fragment_maintain_notapply).performClick();
		ListView done = list(page);
		assertTrue(waitUntil(() -> done.getAdapter().getCount() == 1 && rowsShow(done, "WX0007", "已评价")));
		done.performItemClick(null, 0, 0);
		AlertDialog claim = ShadowAlertDialog.getLatestAlertDialog();
		claim.findViewById(R.id.button_popup_maintainhome_enter).performClick();
		// Submitting with both fields empty is refused with a toast, and the dialog stays open for
		// the next attempt.
		assertEquals("请填写报销金额和说明", ShadowToast.getTextOfLatestToast());
		((EditText) claim.findViewById(R.id.editText_popup_baoxiao_message)).setText("200");
		((EditText) claim.findViewById(R.id.editText_popup_maintainhome_content)).setText("更换按键板");
		claim.findViewById(R.id.button_popup_maintainhome_enter).performClick();
		// A valid claim empties the done list and closes the dialog. The same ListView then serves
		// the alreadapply tab, which shows the order as 报销中.
		assertTrue(waitUntil(() -> done.getAdapter().getCount() == 0 && !claim.isShowing()));
		page.findViewById(R.id.textview_fragment_maintain_alreadapply).performClick();
		assertTrue(waitUntil(() -> rowsShow(done, "WX0007", "报销中")));

		Activity provider = home(PROVIDER);
		// The provider's expenseorder badge counts 2 claims awaiting approval before the approval
		// and 1 after.
		assertTrue(waitUntil(() -> shows("provider-expenseorder", "2")));
		Activity claims = open(provider, page(provider, R.id.supplier_home_viewPager, 0).findViewById(R.id.ll_supplier_home_baoxiaoshenpi));
		ListView waiting = list(claims.getWindow().getDecorView());
		// Item 0 must be WX0007's claim, so that the click at position 0 approves that claim;
		// indentNumber holds the order number.
		assertTrue(waitUntil(() -> waiting.getAdapter().getCount() == 2
				&& "WX0007".equals(((Maintain_startList_item) waiting.getAdapter().getItem(0)).indentNumber)));
		// The row joins device, problem, amount and note in one TextView, so that single text must
		// match exactly.
		assertTrue(rowsShow(waiting, "1号加油机按键失灵  报销￥200：更换按键板"));
		waiting.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button__popup_baoxiao_agree).performClick();
		assertTrue(waitUntil(() -> waiting.getAdapter().getCount() == 1 && shows("provider-expenseorder", "1")));
		claims.findViewById(R.id.textview_fragment_supplier_yi_bao_xiao).performClick();
		// The yi_bao_xiao tab lists claims already paid, with WX0007 now among them next to
		// WX0012.
		assertTrue(waitUntil(() -> rowsShow(waiting, "WX0007", "WX0012", "已报销")));
	}

	@Test
	public void listsPageWithoutLoss() throws Exception {
		Activity home = home(PROVIDER);
		Activity records = open(home, page(home, R.id.supplier_home_viewPager, 0).findViewById(R.id.ll_supplier_home_fenpeijilu));
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.listview);
		ListView orders = pull.getRefreshableView();
		// The first page holds 5 rows. pullUpTwice(pull, 7) is expected to end at 7 rows, followed
		// by the end-of-data toast.
		assertTrue(waitUntil(() -> orders.getAdapter().getCount() == 5));
		pullUpTwice(pull, 7);
		assertEquals("数据已经加载完了", ShadowToast.getTextOfLatestToast());
		// The ids go into a set, so a page that repeated or replaced rows gives fewer than 7
		// distinct ids.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 7; i++) ids.add(((Maintain_startList_item) orders.getAdapter().getItem(i)).id);
		assertEquals(7, ids.size());
	}

	@Test
	public void theCustomerSeesTheProjectsWithTheirSuppliersAndServiceRates() throws Exception {
		Activity home = home(CUSTOMER);
		Activity projects = open(home, page(home, R.id.petrochina_home_viewPager, 0).findViewById(R.id.textview_petrochina_project_entry_select));
		ListView rows = (ListView) projects.findViewById(R.id.listview);
		// Unfiltered, the list shows every project with its suppliers, ratings and sites.
		assertTrue(waitUntil(() -> rowsShow(rows, "加油机维护项目", "华北设备维修公司", "评分：4.3", "宏达机电服务公司", "中石油第二加油站",
				"油罐监测项目")));
		projects.findViewById(R.id.textview_petrochina_project_entry_select).performClick();
		// Item 2 of the filter dialog selects 油罐监测项目; the list is checked right after, with no
		// wait.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Only that project's rows remain: 3 repair orders, rating 5.0 and 2 services, with the
		// other project gone.
		assertTrue(rowsShow(rows, "油罐监测项目", "维修单：3", "评分：5.0", "中石油第一加油站", "服务次数：2"));
		assertFalse(rowsShow(rows, "加油机维护项目"));
	}
}
