/*
 * Drives the app's "mine" pages under Robolectric against the server replacement. Each test logs
 * in a role, switches its home to the mine tab and taps a row, then checks both the screen and
 * what the server holds, read back through GETs with the logged-in token. Camera and gallery are
 * played by hand: the test takes the Intent the activity started, writes a small JPEG itself and
 * feeds the result back with receiveResult, so the activity must find the photo where it asked for
 * it. The MediaScanner provider, registered before each test, answers the media authority and
 * gives a file Uri back.
 */
package com.allevel.zhibo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.entity.Centre_bill;
import com.allevel.zhibo.app.entity.Clean_wastefile;
import com.allevel.zhibo.app.util.GlobalConsts;
import com.allevel.zhibo.app.util.PreferencesUtil;
import com.allevel.zhibo.app.view.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rows of the "mine" pages, each opened from the home a login reaches. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestSupport {

	/**
	 * Runs before each test. Reporting external storage as mounted lets code that checks the
	 * storage state go on to write files, and registering MediaScanner under MediaStore.AUTHORITY
	 * makes that authority resolve to it.
	 */
	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The device's media scanner: a scanned file (the camera's output of targetSdk 23 apps) keeps its file Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Returning true tells the framework the provider loaded; it keeps no state to set up.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Treats arg as a file path and returns its file Uri under EXTRA_STREAM, whatever the
		 * method name; a null arg makes the File constructor throw a NullPointerException.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The other operations answer nothing: queries give a null cursor and inserts a null Uri,
		 * while deletes and updates report zero rows changed.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Logs in, opens the home the app routes to and switches it to its "mine" tab. */
	private static Activity mine(String mobile) throws Exception {
		// Login and routing happen in home; tab then clicks the mine button of whichever home
		// class came back.
		return tab(home(mobile));
	}

	private static Activity tab(Activity home) {
		// Each home class has its own mine button id: Centre_HomeActivity and
		// Petrochina_HomeActivity have their own, and any other home uses the plain one.
		home.findViewById(home instanceof Centre_HomeActivity ? R.id.centre_btn_menu_my_mine
				: home instanceof Petrochina_HomeActivity ? R.id.petrochina_btn_menu_my_mine : R.id.btn_menu_my_mine).performClick();
		// Idling the main looper runs the work the click posted, so the mine page is in place when
		// the caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Taps a row and launches the activity it starts. */
	private static Activity open(Activity from, int row) throws Exception {
		// Looks the row up on the current screen and hands the view to the view-taking open of the
		// base class.
		return open(from, from.findViewById(row));
	}

	/** The body of a GET of the server replacement, as the logged-in user. */
	private static Object api(String path) throws Exception {
		// Returns only the "body" member of the reply, which the callers read as an object, an
		// array or plain text, depending on the path.
		return http("GET", path, SysApplication.token, null).get("body");
	}

	private static String profile(String key) throws Exception {
		// Reads one profile field as a string, so a JSON null comes back as the text "null".
		return ((JSONObject) api("/cnpcmms/api/member/profile")).getString(key);
	}

	private static File jpeg(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		// A 60 by 40 ARGB_8888 bitmap compressed at quality 90 gives a small, valid JPEG; any
		// existing file at f is overwritten.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** The camera the activity started writes a photo to its EXTRA_OUTPUT and returns RESULT_OK. */
	private static void shoot(Activity a) throws Exception {
		Intent shot = shadowOf(a).getNextStartedActivity();
		// The photo goes to the path of the EXTRA_OUTPUT Uri, so this works only when that Uri is
		// a file Uri, like the ones MediaScanner hands out.
		jpeg(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result carries no data Intent, so the activity has to read the photo from the path
		// it chose itself.
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileFillsThePageAndAGalleryAvatarIsUploaded() throws Exception {
		Activity home = mine("13800000001");
		// The name appears only after loading, so the test waits for it before reading the phone
		// and the user fields on SysApplication.
		assertTrue(waitUntil(() -> "张站长".equals(text(home, R.id.textView_fragment_centre_usercenter_name))));
		assertEquals("13800000001", text(home, R.id.textView_fragment_centre_usercentre_phone));
		assertEquals("S0001", SysApplication.user_sn);
		assertEquals("13800000001", SysApplication.user_phone);
		home.findViewById(R.id.circleImageView_fragment_centre_usercenter_icon).performClick();
		popup(R.id.btn_popup_picture).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		File photo = jpeg(new File(home.getCacheDir(), "gallery.jpg"));
		// A gallery result carries the picked image as the Intent's data Uri, unlike the camera
		// path in shoot.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(waitUntil(() -> ShadowToast.showedToast("头像上传成功")));
		String head = profile("headImage");
		// The new headImage is a path under the server's /service/ prefix; a 200 with a non-empty
		// body shows real bytes were stored.
		HttpURLConnection image = (HttpURLConnection) new URL(Constant_config.SERVER + "/service/" + head).openConnection();
		assertEquals(200, image.getResponseCode());
		assertTrue(image.getContentLength() > 0);
		// The full URL turning up among ImageLoader's memory cache keys shows the page loaded the
		// new picture.
		assertTrue(waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().toString()
				.contains(Constant_config.SERVER + "/service/" + head)));
	}

	@Test
	public void anAvatarUploadThatEndsAfterItsHomeIsClosedStillReportsItsResult() throws Exception {
		// Each entry pairs a role with the avatar view of its mine page; the provider's avatar is
		// on a different home, opened below.
		Object[][] homes = { { SITE, R.id.circleImageView_fragment_centre_usercenter_icon },
				{ WORKER, R.id.circleImageView_fragment_maintain_usercenter_icon }, { PROVIDER, R.id.supplier_mine_circleImageView1 } };
		for (Object[] h : homes) {
			Intent routed = loggedIn(login((String) h[0], "123456"));
			// the provider's mine page of the older provider home
			ActivityController<? extends Activity> c = PROVIDER.equals(h[0]) ? Robolectric.buildActivity(Supplier_HomeActivity.class).setup() : start(routed);
			Activity home = c.get();
			if (PROVIDER.equals(h[0])) {
				home.findViewById(R.id.rl_supplier_home_wode).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				tab(home);
			}
			home.findViewById((Integer) h[1]).performClick();
			popup(R.id.btn_popup_picture).performClick();
			Intent pick = shadowOf(home).getNextStartedActivity();
			File photo = jpeg(new File(home.getCacheDir(), "gallery.jpg"));
			// Clearing earlier toasts makes the success toast found later belong to this
			// iteration.
			ShadowToast.reset();
			synchronized (store()) { // the server replacement answers no call while its store is locked
				// The result is delivered and the activity destroyed while the store is locked, so
				// the upload cannot finish before its screen is gone; its toast must still appear
				// once the lock is released.
				shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
				c.pause().stop().destroy();
			}
			assertTrue(waitUntil(() -> ShadowToast.showedToast("头像上传成功")));
			assertTrue(profile("headImage").startsWith("upload/"));
		}
	}

	@Test
	public void aCancelledCameraShotUploadsNothingAndATakenOneIsUploaded() throws Exception {
		Activity home = mine("13800000002");
		// cancelled, then a camera that comes back "OK" without having written the photo: nothing is compressed or sent
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			home.findViewById(R.id.circleImageView_fragment_maintain_usercenter_icon).performClick();
			popup(R.id.btn_popup_photo).performClick();
			Intent shot = shadowOf(home).getNextStartedActivity();
			File out = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			shadowOf(home).receiveResult(shot, result, null);
			// File.length gives 0 both for a missing file and an empty one, so either way no photo
			// was produced in this round.
			assertEquals(0, out.length());
		}
		// Neither round may change the profile, whose headImage still reads as the text "null".
		assertEquals("null", profile("headImage"));
		home.findViewById(R.id.circleImageView_fragment_maintain_usercenter_icon).performClick();
		popup(R.id.btn_popup_photo).performClick();
		shoot(home);
		assertTrue(waitUntil(() -> ShadowToast.showedToast("头像上传成功")));
		assertTrue(profile("headImage").startsWith("upload/"));
	}

	@Test
	public void soundSwitchIsKeptAcrossRestarts() throws Exception {
		Activity home = mine("13800000001");
		SwitchButton sound = (SwitchButton) home.findViewById(R.id.switchbutton_centre_sound);
		// The switch starts on because the preference defaults to true when nothing is stored.
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(sound.isChecked());
		assertFalse(PreferencesUtil.getConfig(home, GlobalConsts.CONFIG_GOAL_SOUND, true));
		// A freshly built home reads the stored preference, so the switch coming up off shows the
		// choice was written and not just displayed.
		Activity again = tab(Robolectric.buildActivity(Centre_HomeActivity.class).setup().get());
		assertFalse(((SwitchButton) again.findViewById(R.id.switchbutton_centre_sound)).isChecked());
	}

	@Test
	public void feedbackIsKeptByTheServerAndAnEmptyOneRefused() throws Exception {
		Activity feedback = open(mine("13800000002"), R.id.relativelayout_fragment_maintain_me_yjfk);
		feedback.findViewById(R.id.textview_myacitivity_you).performClick();
		// The empty text is refused before any request, so the toast is there right after the
		// click.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.editText_feedback_message)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.textview_myacitivity_you).performClick();
		// The screen finishing is the sign the server accepted the feedback; the newest entry is
		// then first in the server's list.
		assertTrue(waitUntil(feedback::isFinishing));
		JSONArray kept = (JSONArray) api("/cnpcmms/api/member/feedback/list");
		assertEquals("希望增加夜间模式", kept.getJSONObject(0).getString("content"));
	}

	@Test
	public void aboutUsShowsTheAppVersion() throws Exception {
		Activity about = open(mine("13800000004"), R.id.relativelayout_fragment_maintain_me_aboutus);
		assertTrue(visibleTexts(about).contains("关于我们"));
		// Only the prefix of the version line is checked, so the test holds for any version name.
		assertTrue(text(about, R.id.text_view).startsWith("版本"));
	}

	@Test
	public void guideShowsTheImageOfTheRole() throws Exception {
		Activity guide = open(mine("13800000003"), R.id.relativelayout_fragment_maintain_me_xszn);
		ImageView image = (ImageView) guide.findViewById(R.id.imageView_function_introduce);
		// The guide picks its drawable by role, and this login's role must get the supplier guide
		// resource.
		assertEquals(R.drawable.supplier_xszn, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cleanerSizesTheFoldersRefusesNothingCheckedAndCleansTheCheckedOne() throws Exception {
		Activity home = mine("13800000001");
		File junk = new File(home.getCacheDir(), "junk.bin");
		// Writes 2048 bytes into the cache directory, which the clean below removes, and another
		// 2048 into the files directory, which must survive.
		new FileOutputStream(junk).write(new byte[2048]);
		File kept = new File(home.getFilesDir(), "kept.bin");
		new FileOutputStream(kept).write(new byte[2048]);
		Activity clean = open(home, R.id.relativelayout_fragment_centre_usercenter_qlljwj);
		ListView list = (ListView) clean.findViewById(R.id.listView_clean_filewaste);
		// The cleaner lists four groups; the last, the remaining files, shows 2048 bytes as 2048 /
		// 1024 = "2.00KB".
		assertEquals(4, list.getAdapter().getCount());
		Clean_wastefile others = (Clean_wastefile) list.getAdapter().getItem(3);
		assertEquals("其余文件", others.name);
		assertEquals("2.00KB", others.size);
		clean.findViewById(R.id.imageView_clean_filewaste_icon).performClick();
		// With no group checked, the clean button only shows a toast, and it does so at once.
		assertEquals("请先选择要清理的文件", ShadowToast.getTextOfLatestToast());
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox_item_clean_wastefile)).performClick();
		// The checkbox is on a row view built straight from the adapter, so its click has to reach
		// the item itself for this clean to see group 0 as checked.
		clean.findViewById(R.id.imageView_clean_filewaste_icon).performClick();
		// When cleaning ends, the header and group 0's size both change to the finished text, and
		// only the cache file is gone.
		assertTrue(waitUntil(() -> "清理完毕".equals(text(clean, R.id.textView_clean_filewaste_number))));
		assertFalse(junk.exists());
		assertTrue(kept.exists());
		assertEquals("清理完毕", ((Clean_wastefile) list.getAdapter().getItem(0)).size);
	}

	@Test
	public void signatureFromThePadIsShownAndSavedForTheUser() throws Exception {
		Activity signature = open(mine("13800000002"), R.id.relativelayout_fragment_maintain_me_signature);
		signature.findViewById(R.id.textview_myacitivity_you).performClick();
		popup(R.id.button_signature_dzqm).performClick();
		Intent toPad = shadowOf(signature).getNextStartedActivity();
		Activity pad = launch(toPad);
		View paint = pad.findViewById(R.id.paintView_handwriting);
		// A down, a move from (10,10) to (80,40) and an up draw one stroke, so the pad has
		// something to save when confirmed.
		paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 40, 0));
		pad.findViewById(R.id.textView_handwriting_queding).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
		// The pad was launched on its own, so its result Intent is handed to the signature screen
		// by hand.
		shadowOf(signature).receiveResult(toPad, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
		assertNotNull(((ImageView) signature.findViewById(R.id.imageview_handwriting)).getDrawable());
		assertTrue(waitUntil(() -> ShadowToast.showedToast("签名保存成功")));
		// Only the upload/signature/ prefix of the stored path is checked, so any generated file
		// name passes.
		assertTrue(api("/cnpcmms/api/member/signature").toString().startsWith("upload/signature/"));
	}

	@Test
	public void paperSignatureIsAPhoto() throws Exception {
		Activity signature = open(mine("13800000003"), R.id.relativelayout_fragment_maintain_me_signature);
		signature.findViewById(R.id.textview_myacitivity_you).performClick();
		popup(R.id.button_signature_zzqm).performClick();
		// The paper signature uses the camera path, with the photo written to EXTRA_OUTPUT before
		// RESULT_OK.
		shoot(signature);
		assertTrue(waitUntil(() -> ShadowToast.showedToast("签名保存成功")));
		assertTrue(api("/cnpcmms/api/member/signature").toString().startsWith("upload/signature/"));
		// A new signature screen loads the saved image by itself, which shows the server kept it
		// for this user.
		ImageView shown = (ImageView) Robolectric.buildActivity(MySignatureActivity.class).setup().get().findViewById(R.id.imageview_handwriting);
		assertTrue(waitUntil(() -> shown.getDrawable() != null));
	}

	@Test
	public void certificatesAreTheSitesOwnAndTheBadgeCountsThoseInProgress() throws Exception {
		Activity home = mine("13800000001");
		View row = home.findViewById(R.id.textview_fragment_centre_usercenter_zjgl);
		// The badge is the second child of the FrameLayout around the row's text; it must become
		// visible and show the count once it arrives.
		TextView badge = (TextView) ((FrameLayout) row.getParent()).getChildAt(1);
		assertTrue(waitUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())));
		Activity certificates = open(home, R.id.textview_fragment_centre_usercenter_zjgl);
		assertTrue(waitUntil(() -> visibleTexts(certificates).contains("营业执照年检")));
		assertTrue(visibleTexts(certificates).contains("危险化学品经营许可证"));
		// The list must hold the site's two entries and leave the third title out.
		assertFalse(visibleTexts(certificates).contains("成品油零售经营批准证书"));
	}

	@Test
	public void accountListsTheSitesBillsNewestFirst() throws Exception {
		Activity account = open(mine("13800000001"), R.id.textview_fragment_centre_usercenter_wdzh);
		ListView list = (ListView) account.findViewById(R.id.listview);
		// The list fills after a request, so the wait is on the count; item 0 is the newest bill.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2));
		assertEquals("2号加油机主板更换维修费", ((Centre_bill) list.getAdapter().getItem(0)).title);
		assertEquals("350.00", ((Centre_bill) list.getAdapter().getItem(0)).money);
	}

	@Test
	public void deviceEntryAddsADeviceOfTheChosenTypeAndRefusesAnEmptyField() throws Exception {
		Activity types = open(mine("13800000001"), R.id.textview_fragment_centre_usercenter_sblr);
		ExpandableListView tree = (ExpandableListView) types.findViewById(R.id.expandableListView_centre_select_deviceitem);
		// Both device type groups must have arrived before group 0 can be expanded.
		assertTrue(waitUntil(() -> tree.getExpandableListAdapter().getGroupCount() == 2));
		tree.expandGroup(0);
		// With group 0 expanded, flat position 0 is its header and position 1 its first child, so
		// this picks the first type of group 0.
		tree.performItemClick(null, 1, 0);
		Activity add = open(types, R.id.textview_myacitivity_you);
		ListView devices = (ListView) add.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> devices.getAdapter().getCount() == 2));
		assertEquals("加油机", text(add, R.id.textview_centre_add_equipment_devicetype_name));
		((EditText) add.findViewById(R.id.editText_centre_addequipment_equipmentname)).setText("3号加油机");
		((EditText) add.findViewById(R.id.editText_centre_addequipment_equipmentsn)).setText("SN-JY-003");
		add.findViewById(R.id.textview_centre_addequipment_providerId).performClick();
		assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// The provider dialog appears after a request, hence the wait; item 1 is the second
		// provider it lists.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("宏达机电服务公司", text(add, R.id.textview_centre_addequipment_providerId));
		add.findViewById(R.id.textview_centre_addequipment_buyDate).performClick();
		((DatePicker) popup(R.id.datePicker_popup_date_select)).updateDate(2016, 4, 12);
		popup(R.id.textView_popup_date_select_accomplish).performClick();
		// DatePicker months count from zero, so month 4 is written as "05" in the text.
		assertEquals("2016-05-12", text(add, R.id.textview_centre_addequipment_buyDate));
		add.findViewById(R.id.textview_centre_add_equipment_save).performClick();
		// The expire date is still empty, so the save is refused with a toast and nothing is sent.
		assertEquals("请填写完整的设备信息", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.textview_centre_addequipment_expireDate).performClick();
		// The expire date takes whatever the picker shows first, which is enough to fill the
		// field.
		popup(R.id.textView_popup_date_select_accomplish).performClick();
		add.findViewById(R.id.textview_centre_add_equipment_save).performClick();
		// The third row appears only after the server stored the device and the list reloaded.
		assertTrue(waitUntil(() -> devices.getAdapter().getCount() == 3));
		JSONArray onServer = ((JSONObject) api("/mms/api/device/page/station/project?projectId=1&pageNumber=0&pageSize=100")).getJSONArray("content");
		// The new device is taken as the last entry of one page of 100, so the station's devices
		// must come back oldest first and fit on that page.
		JSONObject added = onServer.getJSONObject(onServer.length() - 1);
		assertEquals("3号加油机", added.getString("name"));
		assertEquals("宏达机电服务公司", added.getJSONObject("provider").getString("name"));
	}
}
