package com.allevel.zhibo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.config.Constant_config;
import com.allevel.zhibo.app.view.BadgeView;
import com.allevel.zhibo.server.StubServer;
import com.android.volley.RequestQueue;
import com.azy.app.news.view.pullrefresh.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the server replacement on a free port, and following the activities the app starts. The test
 * classes extend it: each test gets a fresh server replacement (and chat stand-in) in {@link #server}.
 */
public class AppTestSupport {
	/** Seed users (password 123456). */
	protected static final String SITE = "13800000001", WORKER = "13800000002", PROVIDER = "13800000003",
			CUSTOMER = "13800000004";
	protected StubServer server;

	@Before
	public void startServerForTest() throws Exception {
		server = startServer();
	}

	@After
	public void stopServerAfterTest() {
		stopServer(server);
	}

	/** A fresh server replacement on a free port. */
	public static StubServer startServer() throws Exception {
		loadImagesFromThisMachineOnly();
		StubServer server = new StubServer(0);
		server.start();
		Constant_config.SERVER = "http://127.0.0.1:" + server.getPort();
		return server;
	}

	/** Images load from this machine only: the fixed outside host of the group avatars is never fetched in tests. */
	private static void loadImagesFromThisMachineOnly() {
		if (!ImageLoader.getInstance().isInited()) {
			Context app = RuntimeEnvironment.getApplication();
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).imageDownloader(new BaseImageDownloader(app) {
				@Override
				protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
					if (!uri.startsWith("http://127.0.0.1:")) {
						throw new IOException("not fetched in tests: " + uri);
					}
					return super.getStreamFromNetwork(uri, extra);
				}
			}).build());
		}
	}

	/** The server replacement's data store (private to it); the server answers no call while it is locked. */
	protected Object store() throws Exception {
		Field st = StubServer.class.getDeclaredField("st");
		st.setAccessible(true);
		return st.get(server);
	}

	/** Stops the server and clears the chat stand-in, whose state is static: the next test's application registers anew. */
	public static void stopServer(StubServer server) {
		server.stop();
		EMChatManager.reset();
	}

	/** Runs the main looper (and waits for network replies) until the activity starts another one, or 10 s pass. */
	public static Intent waitForStart(Activity from) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * The screen the login screen starts (null after 10 s), once every request of the login has replied: the chat login
	 * logs in again in the background (SysApplication.set_enterinto), and that late reply would replace the token of a
	 * later login, or one the test set.
	 */
	public static Intent loggedIn(Activity login) throws Exception {
		Intent next = waitForStart(login);
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		current.setAccessible(true);
		Set<?> inFlight = (Set<?>) current.get(SysApplication.getHttpQueues());
		assertTrue(waitUntil(() -> {
			synchronized (inFlight) {
				return inFlight.isEmpty();
			}
		}));
		return next;
	}

	/** Runs the main looper (and waits for network replies) until the condition holds, or 10 s pass. */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Scrolls the list to its end and pulls up, twice: the list then holds n rows (the second pull finds no more). */
	public static void pullUpTwice(PullToRefreshListView pull, int n) throws InterruptedException {
		ListView list = pull.getRefreshableView();
		for (int i = 0; i < 2; i++) {
			list.setSelection(list.getAdapter().getCount() - 1);
			waitUntil(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
			pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertTrue(waitUntil(() -> list.getAdapter().getCount() == n));
		}
	}

	/** Pulls the list down (a drag from its top), as a user refreshes it. */
	public static void pullDown(PullToRefreshListView pull) {
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_MOVE, 2000 },
				{ MotionEvent.ACTION_UP, 2000 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		return start(intent).get();
	}

	/** Creates, starts and resumes the activity that the intent names; its controller. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> start(Intent intent) throws ClassNotFoundException {
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The login screen, filled in and its login tapped. */
	public static Activity login(String mobile, String pwd) {
		Activity login = Robolectric.buildActivity(EnterintoActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText_login_name)).setText(mobile);
		((EditText) login.findViewById(R.id.editText_login_pwd)).setText(pwd);
		login.findViewById(R.id.textView_login_login).performClick();
		return login;
	}

	/** Logs in on the login screen and opens the home it routes to. */
	public static Activity home(String mobile) throws Exception {
		return launch(loggedIn(login(mobile, "123456")));
	}

	/** Clicks the view and opens the screen it starts. */
	public static Activity open(Activity from, View clickable) throws Exception {
		clickable.performClick();
		return launch(shadowOf(from).getNextStartedActivity());
	}

	/** The view of the pager's page (a FragmentPagerAdapter's fragment). */
	public static View page(Activity activity, int pager, int index) {
		String tag = "android:switcher:" + pager + ":" + index;
		for (int i = 0; i < 50 && activity.getFragmentManager().findFragmentByTag(tag) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return activity.getFragmentManager().findFragmentByTag(tag).getView();
	}

	public static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	public static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The newest badge of the type. */
	public static BadgeView badge(String type) {
		List<BadgeView> list = SysApplication.getInstance().getMap().get(type);
		return list.get(list.size() - 1);
	}

	/** The badge shows n, or is hidden when n is "0". */
	public static boolean shows(String type, String n) {
		BadgeView b = badge(type);
		return "0".equals(n) ? b.getVisibility() != View.VISIBLE : b.getVisibility() == View.VISIBLE && n.equals(b.getText().toString());
	}

	/** A direct call of the server replacement (body null: none). */
	public static JSONObject http(String method, String path, String token, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constant_config.SERVER + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) c.setRequestProperty("api_key", token);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/** A form POST to the server replacement, which must succeed. */
	public static JSONObject post(String path, String token, String form) throws Exception {
		JSONObject js = http("POST", path, token, form);
		assertEquals(js.toString(), "success", js.getJSONObject("response").getString("type"));
		return js;
	}

	/** The token of a member logged in straight through the server. */
	public static String token(String mobile) throws Exception {
		return post("/cnpcmms/api/login/mobile", null, "mobile=" + mobile + "&password=123456").getJSONObject("body").getString("token");
	}

	/** A chat message from admin to the current user (with the type attribute unless null), delivered and handled. */
	public static void adminMessage(String type) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom("admin");
		m.setReceipt(EMChatManager.getInstance().getCurrentUser());
		m.addBody(new TextMessageBody("系统通知"));
		if (type != null) m.setAttribute("type", type);
		EMChatManager.getInstance().deliverMessage(m);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views of the activity's window. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		texts(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/** Adds the texts of the view's visible text views. */
	public static void texts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
