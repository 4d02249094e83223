/*
 * Robolectric tests that drive the contacts features of every role: sorted contact lists with
 * letter heads and a side bar, group trees, person details, search, and chats. Each test logs in
 * through homeOf, opens the contacts screen from the home's contact_list entry, and waits with
 * waitUntil for lists that fill asynchronously. Groups and messages are made directly through
 * EMGroupManager and EMChatManager.deliverMessage, so the screens can be checked against that
 * shared chat state. Helpers find rows by flat position, tap or long-press tree children, and read
 * the shown texts back for assertions.
 */
package com.allevel.zhibo.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;
import com.allevel.zhibo.app.view.BadgeView;
import com.allevel.zhibo.app.view.SideBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Contacts screens, search, groups, person details and chat, from each role's home. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestSupport {

	/** Logs in on the login screen, opens the home it routes to and runs the main looper. */
	private static Activity homeOf(String mobile) throws Exception {
		// Idling the main looper runs the work the home posts while it starts, so its pages exist
		// before callers look up views in them.
		Activity home = home(mobile);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The home's contacts page (CommonalityContactFragment). */
	private static View contactsPage(Activity home) {
		// The contacts page is taken as the parent of the contact_list entry, so this relies on
		// that entry sitting directly in the page's root view.
		return (View) home.findViewById(R.id.contact_list).getParent();
	}

	/** The home's contacts screen of the role, through the contacts page's entry. */
	private static Activity contactsScreen(Activity home) throws Exception {
		return open(home, home.findViewById(R.id.contact_list));
	}

	/** The view of the contacts screen's tab page. */
	private static View page(Activity screen, int index) {
		return page(screen, R.id.vp_content, index);
	}

	/** The visible texts of every row of the list (for a tree: of its shown rows). */
	private static List<String> rows(AbsListView list) {
		List<String> out = new ArrayList<String>();
		// The null-adapter check lets callers poll before a list is filled; an adapter-less list
		// gives an empty result instead of throwing. Each row is inflated fresh with a null
		// convert view, so one row can add several texts, for example a letter head and a name.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), out);
		}
		return out;
	}

	/** Scrolls the list (made one row high, like a long list) to its end, touches the letter on the side bar. */
	private static int jump(View root, AbsListView list, String letter) {
		// A height of 1 leaves room for one row, so the side bar touch must scroll the list back
		// rather than find the row already on screen.
		list.getLayoutParams().height = 1;
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms the scroll reached the last row first; without it, a returned position of 0
		// could also mean the list never moved.
		assertEquals(list.getCount() - 1, list.getFirstVisiblePosition());
		SideBar bar = find(root, SideBar.class);
		// Aims at the middle of the letter's band on the bar: (index + 0.5) * height /
		// letterCount. With a bar 540 high and 27 letters, a letter at index 1 gives y = 1.5 * 540
		// / 27 = 30.
		float y = (asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		// A down and then an up event at the same point form one complete touch on the bar; x = 5
		// keeps it inside the bar's width.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// The scroll that the bar triggers is posted, so the looper must run before the first
		// visible position is read.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getFirstVisiblePosition();
	}

	/**
	 * Depth-first search for the first view of the given type, checking the view itself before its
	 * children; it gives null when none is found.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int groupCount(ExpandableListView groups) {
		// Gives the child count of group 0, the group heading of the tree, and -1 while no adapter
		// is set, so a wait for 0 groups cannot pass before the tree has loaded.
		return groups.getExpandableListAdapter() == null ? -1 : groups.getExpandableListAdapter().getChildrenCount(0);
	}

	/**
	 * Expands the group first because a collapsed group's children have no flat position in an
	 * ExpandableListView.
	 */
	private static int flat(ExpandableListView tree, int group, int child) {
		tree.expandGroup(group);
		return tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
	}

	private static void tapChild(ExpandableListView tree, int group, int child) {
		int position = flat(tree, group, child);
		// Clicks through the list with a null view; the tree's own child-click handling then
		// starts whatever screen the child opens.
		tree.performItemClick(null, position, tree.getItemIdAtPosition(position));
	}

	/** Long-presses the chat group in the "讨论组" tree, confirms the dialog and gives its message. */
	private static String longPressAndConfirm(ExpandableListView groups, int child) {
		int position = flat(groups, 0, child);
		// Calls the long-click listener directly with a null view, at the child's flat position
		// under group 0.
		groups.getOnItemLongClickListener().onItemLongClick(groups, null, position, groups.getItemIdAtPosition(position));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms with the positive button; the message is read only after that click, so the
		// caller gets the text of the dialog it has just accepted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return shadowOf(dialog).getMessage().toString();
	}

	/** Ticks the contact of that name in the picker list. */
	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on the adapter item's name, not on the shown text, and clicks the first
			// match only.
			if (((ContractsOneBody) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Fails the test when the name is missing, instead of silently picking nobody.
		throw new AssertionError(name + " not in the list");
	}

	private static List<String> names(AbsListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((ContractsOneBody) list.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	private static void send(Activity chat, String text) throws Exception {
		((EditText) chat.findViewById(R.id.editText1)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		// The send counts as done only once the text shows on the chat screen; the wait fails the
		// test if it never does.
		assertTrue(waitUntil(() -> visibleTexts(chat).contains(text)));
	}

	/** An incoming text message, for the chat stand-in's delivery path (EMChatManager.deliverMessage). */
	private static EMMessage incoming(String from, String to, String text) {
		// Builds a received text message with sender and recipient set, ready to pass to
		// EMChatManager.deliverMessage.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setReceipt(to);
		message.addBody(new TextMessageBody(text));
		return message;
	}

	private static EMGroup group(String name, String... members) throws Exception {
		// The group is created by whoever is logged in at the time, with the given members and an
		// empty description.
		return EMGroupManager.getInstance().createPrivateGroup(name, "", members, true);
	}

	@Test
	public void siteContactsAreSortedUnderLetterHeadsAndTheSidebarJumps() throws Exception {
		Activity screen = contactsScreen(homeOf(SITE));
		// Tab pages 0 and 1 load on their own, so both trees are awaited together before any tab
		// is clicked.
		assertTrue(waitUntil(() -> rows((AbsListView) page(screen, 0).findViewById(R.id.iphone_tree_view))
				.equals(asList("中石油第二加油站"))
				&& rows((AbsListView) page(screen, 1).findViewById(R.id.iphone_tree_view))
						.equals(asList("华北设备维修公司", "宏达机电服务公司"))));
		// The repair tab's page (index 2) is filled only after its tab button is clicked.
		screen.findViewById(R.id.ll_repair).performClick();
		View repair = page(screen, 2);
		ListView list = (ListView) repair.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> list.getCount() == 2));
		// The list has two rows yet gives four texts, because each row shows its letter head above
		// the name.
		assertEquals(asList("B", "白主任", "Z", "赵主任"), rows(list));
		// After the scroll to the end, touching "B" must bring row 0 back into view; that row
		// holds the "B" head.
		assertEquals(0, jump(repair, list, "B"));
		screen.findViewById(R.id.ll_company).performClick();
		assertTrue(waitUntil(() -> rows((AbsListView) page(screen, 3).findViewById(R.id.lv_centre_company))
				.equals(asList("C", "陈加油员"))));
	}

	@Test
	public void providerContactsAreSortedAndTheManagerTabListsTheCompany() throws Exception {
		// The home is kept because the test opens the contacts screen a second time from it.
		Activity home = homeOf(PROVIDER), screen = contactsScreen(home);
		assertTrue(waitUntil(() -> rows((AbsListView) page(screen, 0).findViewById(R.id.iphone_tree_view))
				.equals(asList("中石油第一加油站", "中石油第二加油站"))));
		screen.findViewById(R.id.ll_company).performClick();
		View company = page(screen, 1);
		ListView list = (ListView) company.findViewById(R.id.lv_suppler_company);
		assertTrue(waitUntil(() -> list.getCount() == 2));
		assertEquals(asList("H", "何师傅", "W", "王师傅"), rows(list));
		assertEquals(0, jump(company, list, "H"));
		screen.findViewById(R.id.ll_manager).performClick();
		assertTrue(waitUntil(() -> rows((AbsListView) page(screen, 2).findViewById(R.id.country_lvcountry))
				.containsAll(asList("何师傅", "王师傅"))));
		// A second contacts screen from the same home must still list two entries under the
		// manager tab, so reopening does not add the company's people again.
		Activity again = contactsScreen(home);
		again.findViewById(R.id.ll_manager).performClick();
		assertTrue(waitUntil(() -> ((AbsListView) page(again, 2).findViewById(R.id.country_lvcountry)).getCount() == 2));
	}

	@Test
	public void workerContactsAreSortedAndTheSidebarJumps() throws Exception {
		Activity screen = contactsScreen(homeOf(WORKER));
		ListView list = (ListView) screen.findViewById(R.id.lv_maintain_contract);
		assertTrue(waitUntil(() -> list.getCount() == 2));
		assertEquals(asList("H", "何师傅", "L", "李经理"), rows(list));
		// On this screen the side bar sits in the activity itself, so the search for it starts at
		// the decor view.
		assertEquals(0, jump(screen.getWindow().getDecorView(), list, "H"));
	}

	@Test
	public void customerContactsListTheStationsWithTheirPeople() throws Exception {
		Activity screen = contactsScreen(homeOf(CUSTOMER));
		ExpandableListView tree = (ExpandableListView) screen.findViewById(R.id.iphone_tree_view);
		assertTrue(waitUntil(() -> rows(tree).equals(asList("中石油第一加油站", "中石油第二加油站"))));
		// The side bar works on the expandable tree as well; position 0 is the first station row.
		assertEquals(0, jump(screen.getWindow().getDecorView(), tree, "Z"));
		// Expanding the first station puts its two people between the station rows.
		tree.expandGroup(0);
		assertEquals(asList("中石油第一加油站", "张站长", "陈加油员", "中石油第二加油站"), rows(tree));
	}

	@Test
	public void aContactOpensAChatWhereASentMessageAppears() throws Exception {
		Activity screen = contactsScreen(homeOf(WORKER));
		ListView list = (ListView) screen.findViewById(R.id.lv_maintain_contract);
		assertTrue(waitUntil(() -> list.getCount() == 2));
		// Position 1 is the second contact; the chat it opens is keyed by that contact's id,
		// P0003.
		list.performItemClick(null, 1, 1);
		Activity chat = launch(shadowOf(screen).getNextStartedActivity());
		assertEquals("P0003", chat.getIntent().getStringExtra("userId"));
		send(chat, "明天上午到站检修");
		// The sent text must also be the last message of the P0003 conversation in the chat
		// manager, not only shown on screen.
		assertEquals("明天上午到站检修", ((TextMessageBody) EMChatManager.getInstance().getConversation("P0003")
				.getLastMessage().getBody()).getMessage());
	}

	@Test
	public void aGroupIsCreatedWithTwoMembersChattedInAndDissolved() throws Exception {
		Activity home = homeOf(SITE);
		// On the site home's contacts page, textview_myacitivity_you opens the screen that names a
		// new group.
		Activity naming = open(home, contactsPage(home).findViewById(R.id.textview_myacitivity_you));
		((EditText) naming.findViewById(R.id.et_groupName)).setText("加油机检修群");
		Activity picker = open(naming, naming.findViewById(R.id.newGroupBtn));
		ListView people = (ListView) picker.findViewById(R.id.list);
		// Both people must be loaded before ticking, since pick fails when a name is missing.
		assertTrue(waitUntil(() -> names(people).containsAll(asList("陈加油员", "刘站长"))));
		pick(people, "陈加油员");
		pick(people, "刘站长");
		picker.findViewById(R.id.textview_myacitivity_you).performClick();
		Activity chat = launch(waitForStart(picker));
		String groupId = chat.getIntent().getStringExtra("userId");
		// The group holds the creator S0001 plus the two people picked; sets are compared because
		// member order is not checked here.
		assertEquals(new HashSet<String>(asList("S0001", "S0009", "S0010")),
				new HashSet<String>(EMGroupManager.getInstance().getGroup(groupId).getMembers()));
		send(chat, "今晚检修加油机");

		Activity screen = contactsScreen(home);
		ExpandableListView groups = (ExpandableListView) page(screen, 0).findViewById(R.id.iphone_tree_view1);
		// Opening the contacts screen later must show the new group as the only child under the
		// group heading.
		assertTrue(waitUntil(() -> groupCount(groups) == 1));
		tapChild(groups, 0, 0);
		// The group's chat must show the message sent earlier from the creating flow.
		assertTrue(visibleTexts(launch(shadowOf(screen).getNextStartedActivity())).contains("今晚检修加油机"));
		// The logged-in member owns this group, so the dialog asks to dissolve it; once it is
		// confirmed the group must leave both the tree and the group manager.
		assertEquals("确定解散群组吗?", longPressAndConfirm(groups, 0));
		assertTrue(waitUntil(() -> groupCount(groups) == 0));
		assertNull(EMGroupManager.getInstance().getGroup(groupId));
	}

	@Test
	public void aMemberLeavesAGroup() throws Exception {
		// Logging in as the provider first makes the provider the group's creator; the worker
		// logged in next only belongs to it.
		homeOf(PROVIDER);
		EMGroup group = group("维修组", "W0002", "W0013");
		Activity screen = contactsScreen(homeOf(WORKER));
		ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.iphone_tree_view1);
		assertTrue(waitUntil(() -> rows(groups).contains("讨论组") && groupCount(groups) == 1));
		// A member who is not the owner is asked to leave instead; after confirming, P0003 and
		// W0013 remain, so the group itself survives.
		assertEquals("确定退出群组吗?", longPressAndConfirm(groups, 0));
		assertTrue(waitUntil(() -> groupCount(groups) == 0));
		assertEquals(asList("P0003", "W0013"), group.getMembers());
	}

	@Test
	public void afterDissolvingTheTreeOpensTheRemainingGroup() throws Exception {
		Activity home = homeOf(SITE);
		// Each pass makes two groups, dissolves the first and then deletes the second, so the next
		// pass starts with no groups.
		for (int tab : new int[] { 1, 2 }) {// the supplier tab, the repair tab
			group("甲群", "S0009");
			EMGroup second = group("乙群", "S0009");
			Activity screen = contactsScreen(home);
			screen.findViewById(tab == 1 ? R.id.ll_suppler : R.id.ll_repair).performClick();
			// The supplier tab and the repair tab each have their own group tree, on the page with
			// the same index as the loop value.
			ExpandableListView groups = (ExpandableListView) page(screen, tab).findViewById(R.id.iphone_tree_view1);
			assertTrue(waitUntil(() -> groupCount(groups) == 2));
			longPressAndConfirm(groups, 0);
			assertTrue(waitUntil(() -> groupCount(groups) == 1));
			// After the first group is dissolved, the only child left must open the second group,
			// not the one just removed.
			tapChild(groups, 0, 0);
			assertEquals(second.getGroupId(), shadowOf(screen).getNextStartedActivity().getStringExtra("userId"));
			EMGroupManager.getInstance().exitAndDeleteGroup(second.getGroupId());
		}
	}

	@Test
	public void membersAreAddedToAnExistingGroupFromItsChat() throws Exception {
		Activity home = homeOf(PROVIDER);
		// The group starts with W0002 plus the provider who creates it, P0003.
		EMGroup group = group("维修组", "W0002");
		Activity screen = contactsScreen(home);
		ExpandableListView groups = (ExpandableListView) page(screen, 0).findViewById(R.id.iphone_tree_view1);
		assertTrue(waitUntil(() -> groupCount(groups) == 1));
		tapChild(groups, 0, 0);
		Activity chat = launch(shadowOf(screen).getNextStartedActivity());
		// In a group chat, textview_myacitivity_you opens the picker for adding members.
		Activity picker = open(chat, chat.findViewById(R.id.textview_myacitivity_you));
		ListView people = (ListView) picker.findViewById(R.id.list);
		assertTrue(waitUntil(() -> names(people).containsAll(asList("王师傅", "何师傅"))));
		pick(people, "何师傅");
		picker.findViewById(R.id.textview_myacitivity_you).performClick();
		// Adding members leads back to the same group's chat, and W0013 is now after the earlier
		// members.
		assertEquals(group.getGroupId(), waitForStart(picker).getStringExtra("userId"));
		assertEquals(asList("P0003", "W0002", "W0013"), group.getMembers());
	}

	@Test
	public void searchFindsAContactByNameAndByPinyinInitial() throws Exception {
		Activity screen = contactsScreen(homeOf(PROVIDER));
		screen.findViewById(R.id.ll_company).performClick();
		ListView company = (ListView) page(screen, 1).findViewById(R.id.lv_suppler_company);
		// The company list is awaited first so the search screen has contacts to filter.
		assertTrue(waitUntil(() -> company.getCount() == 2));
		Activity search = open(screen, screen.findViewById(R.id.im_suppler_search));
		EditText field = (EditText) search.findViewById(R.id.filter_edit);
		ListView found = (ListView) search.findViewById(R.id.listview);
		// Each setText filters the list at once, so results are read without waiting.
		field.setText("王");
		assertEquals(asList("王师傅"), names(found));
		// A lower-case "h" matches the contact whose name starts with the "he" syllable, so search
		// also matches pinyin initials.
		field.setText("h");
		assertEquals(asList("何师傅"), names(found));
		found.performItemClick(null, 0, 0);
		// Tapping the filtered result opens a chat with W0013, the one match.
		assertEquals("W0013", shadowOf(search).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void theGroupedSearchOpensThePersonOfTheFilteredList() throws Exception {
		Activity screen = contactsScreen(homeOf(PROVIDER));
		assertTrue(waitUntil(() -> rows((AbsListView) page(screen, 0).findViewById(R.id.iphone_tree_view)).size() == 2));
		Activity search = open(screen, screen.findViewById(R.id.im_suppler_search));
		((EditText) search.findViewById(R.id.et_search_two)).setText("中石油第二");
		ExpandableListView found = (ExpandableListView) search.findViewById(R.id.lv_search_two);
		// The filter leaves only the second station, so its first child opens S0010, a person of
		// that station.
		assertEquals(asList("中石油第二加油站"), rows(found));
		tapChild(found, 0, 0);
		assertEquals("S0010", shadowOf(search).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void aPersonsDetailsLeadToANewGroupWithThatPerson() throws Exception {
		Activity screen = contactsScreen(homeOf(WORKER));
		ListView list = (ListView) screen.findViewById(R.id.lv_maintain_contract);
		assertTrue(waitUntil(() -> list.getCount() == 2));
		// Position 1 is the contact with id P0003, as in the chat test above.
		list.performItemClick(null, 1, 1);
		Activity chat = launch(shadowOf(screen).getNextStartedActivity());
		// From a single chat, textview_myacitivity_you opens that person's details, which are
		// checked by their labelled texts.
		Activity person = open(chat, chat.findViewById(R.id.textview_myacitivity_you));
		assertTrue(waitUntil(() -> visibleTexts(person).containsAll(
				asList("李经理", "工号：P0003", "公司：华北设备维修公司", "电话：13800000003"))));
		// ll_liaotian on the details screen starts the naming screen for a new group.
		Activity naming = open(person, person.findViewById(R.id.ll_liaotian));
		((EditText) naming.findViewById(R.id.et_groupName)).setText("备件群");
		Activity picker = open(naming, naming.findViewById(R.id.newGroupBtn));
		ListView people = (ListView) picker.findViewById(R.id.list);
		assertTrue(waitUntil(() -> names(people).contains("何师傅")));
		pick(people, "何师傅");
		picker.findViewById(R.id.textview_myacitivity_you).performClick();
		String groupId = waitForStart(picker).getStringExtra("userId");
		// The new group lists the creator W0002, the picked W0013, then P0003, the person whose
		// details started the flow.
		assertEquals(asList("W0002", "W0013", "P0003"), EMGroupManager.getInstance().getGroup(groupId).getMembers());
	}

	@Test
	public void aGroupMembersDetailsLeadToAChatWithThem() throws Exception {
		Activity home = homeOf(SITE);
		EMGroup group = group("站务群", "S0009");
		EMMessage message = incoming("S0009", group.getGroupId(), "交接班记录已上传");
		// Marking the message as a group chat makes it arrive in the conversation of the group
		// rather than one with the sender.
		message.setChatType(EMMessage.ChatType.GroupChat);
		EMChatManager.getInstance().deliverMessage(message);
		ListView conversations = (ListView) contactsPage(home).findViewById(R.id.list);
		// The conversation row shows the group's name and the message text.
		assertTrue(waitUntil(() -> rows(conversations).containsAll(asList("站务群", "交接班记录已上传"))));
		conversations.performItemClick(null, 0, 0);
		Activity chat = launch(shadowOf(home).getNextStartedActivity());
		((ListView) chat.findViewById(R.id.list)).performItemClick(null, 0, 0);
		Activity person = launch(shadowOf(chat).getNextStartedActivity());
		assertTrue(waitUntil(() -> visibleTexts(person).containsAll(asList("陈加油员", "工号：S0009", "公司：中石油第一加油站"))));
		// button_enterinto_denglu on the details screen opens a single chat with that member,
		// where a reply can be sent.
		Activity single = open(person, person.findViewById(R.id.button_enterinto_denglu));
		assertEquals("S0009", single.getIntent().getStringExtra("userId"));
		send(single, "收到");
	}

	@Test
	public void anIncomingMessageReachesTheConversationListAndTheBadgeAndIsReadInTheChat() throws Exception {
		Activity home = homeOf(SITE);
		EMChatManager.getInstance().deliverMessage(incoming("S0009", "S0001", "3号油枪漏油"));
		ListView conversations = (ListView) contactsPage(home).findViewById(R.id.list);
		// The row shows the text and the unread count "1" for the one delivered message.
		assertTrue(waitUntil(() -> rows(conversations).containsAll(asList("3号油枪漏油", "1"))));
		View tab = home.findViewById(R.id.rl_centre_home_contacts);
		// The badge is looked up among the siblings of the contacts tab, so it must share that
		// tab's parent.
		BadgeView badge = find((View) tab.getParent(), BadgeView.class);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		conversations.performItemClick(null, 0, 0);
		Activity chat = launch(shadowOf(home).getNextStartedActivity());
		assertTrue(visibleTexts(chat).contains("3号油枪漏油"));
		// Opening the chat marks the message read, so the manager's unread count drops to 0.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
	}

	@Test
	public void anAdminMessageOfATypeReachesItsListHandlerAndItsNotificationOpensTheChat() throws Exception {
		homeOf(SITE);
		List<Integer> got = new ArrayList<Integer>();
		// The handler is registered under the message type and records each msg.what it receives.
		SysApplication.getInstance().setListHandler("site-fixorder", new Handler(Looper.getMainLooper(), msg -> got.add(msg.what)));
		EMMessage message = incoming("admin", "S0001", "您有新的维修单");
		message.setAttribute("type", "site-fixorder");
		EMChatManager.getInstance().deliverMessage(message);
		// Exactly one message with what = 0 must reach the handler of the matching type.
		assertTrue(waitUntil(() -> got.equals(asList(0))));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("您有新的维修单", shadowOf(notification).getContentText());
		// The notification's content intent is launched as is, so tapping it must open the admin
		// chat.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		Activity chat = launch(intent);
		assertEquals("admin", chat.getIntent().getStringExtra("userId"));
		assertTrue(visibleTexts(chat).containsAll(asList("系统消息", "您有新的维修单")));
		// The admin chat hides its input row, so system messages cannot be answered.
		assertFalse(chat.findViewById(R.id.edittext_layout).isShown());
	}

	@Test
	public void aGroupDissolvedOnOneSiteTabIsGoneFromTheOthers() throws Exception {
		Activity home = homeOf(SITE);
		group("甲群", "S0009");
		Activity screen = contactsScreen(home);
		ExpandableListView gas = (ExpandableListView) page(screen, 0).findViewById(R.id.iphone_tree_view1);
		assertTrue(waitUntil(() -> groupCount(gas) == 1));
		// Switching to the supplier tab loads a second tree that shows the same group.
		screen.findViewById(R.id.ll_suppler).performClick();
		ExpandableListView suppler = (ExpandableListView) page(screen, 1).findViewById(R.id.iphone_tree_view1);
		assertTrue(waitUntil(() -> groupCount(suppler) == 1));
		longPressAndConfirm(suppler, 0);
		assertTrue(waitUntil(() -> groupCount(suppler) == 0));
		// Going back to the first tab, its tree must have dropped the group dissolved on the other
		// tab.
		screen.findViewById(R.id.ll_gas).performClick();
		assertTrue(waitUntil(() -> groupCount(gas) == 0));
	}

	@Test
	public void aProviderDissolvesAGroupAfterClosingAndReopeningContacts() throws Exception {
		Activity home = homeOf(PROVIDER);
		home.findViewById(R.id.contact_list).performClick();
		// A first contacts screen is opened and fully destroyed before the group exists, so the
		// second screen must still follow group changes after that one is torn down.
		start(shadowOf(home).getNextStartedActivity()).pause().stop().destroy();
		group("维修组", "W0002");
		Activity screen = contactsScreen(home);
		ExpandableListView groups = (ExpandableListView) page(screen, 0).findViewById(R.id.iphone_tree_view1);
		assertTrue(waitUntil(() -> groupCount(groups) == 1));
		longPressAndConfirm(groups, 0);
		assertTrue(waitUntil(() -> groupCount(groups) == 0));
	}

	@Test
	public void longPressingTheGroupHeadingOfAHomeTabOffersNoGroup() throws Exception {
		Activity site = homeOf(SITE);
		group("甲群", "S0009");
		Activity screen = contactsScreen(site);
		// Each pair holds a page index and the tab button that shows that page.
		for (int[] tab : new int[][] { { 0, R.id.ll_gas }, { 1, R.id.ll_suppler }, { 3, R.id.ll_company } }) {
			screen.findViewById(tab[1]).performClick();
			headingOffersNoGroup((ExpandableListView) page(screen, tab[0]).findViewById(R.id.iphone_tree_view1));
		}
		// The second half repeats the check on the provider's own contacts tabs.
		Activity provider = homeOf(PROVIDER);
		group("维修组", "W0002");
		Activity suppler = contactsScreen(provider);
		headingOffersNoGroup((ExpandableListView) page(suppler, 0).findViewById(R.id.iphone_tree_view1));
		suppler.findViewById(R.id.ll_company).performClick();
		headingOffersNoGroup((ExpandableListView) page(suppler, 1).findViewById(R.id.iphone_tree_view1));
	}

	/** Long-pressing the "讨论组" heading of a tree that holds one group neither acts nor asks. */
	private static void headingOffersNoGroup(ExpandableListView groups) throws Exception {
		assertTrue(waitUntil(() -> groupCount(groups) == 1));
		// Position 0 is the heading row; the listener must give false and must open no dialog.
		assertFalse(groups.getOnItemLongClickListener().onItemLongClick(groups, null, 0, groups.getItemIdAtPosition(0)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theFirstMessageFromASenderNotYetKnownPostsANotification() throws Exception {
		homeOf(SITE);
		// W0011 has sent nothing before, so this first message must raise a notification.
		EMChatManager.getInstance().deliverMessage(incoming("W0011", "S0001", "配件已寄出"));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
		// The ticker joins sender and text as "sender: text".
		assertEquals("W0011: 配件已寄出", shadowOf(manager).getAllNotifications().get(0).tickerText.toString());
	}

	@Test
	public void aGroupChangeKeepsTheCustomersContactList() throws Exception {
		homeOf(CUSTOMER);
		// The group includes S0001, the first person under the customer's first station.
		group("巡检群", "S0001");
		// Logging in again makes sure the contacts screen belongs to the customer who is now a
		// group member.
		Activity screen = contactsScreen(homeOf(CUSTOMER));
		ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.iphone_tree_view1);
		ExpandableListView people = (ExpandableListView) screen.findViewById(R.id.iphone_tree_view);
		assertTrue(waitUntil(() -> groupCount(groups) == 1 && rows(people).size() == 2));
		longPressAndConfirm(groups, 0);
		assertTrue(waitUntil(() -> groupCount(groups) == 0));
		// After the group is dissolved, the people tree must still open S0001, so redrawing the
		// groups must not replace the contacts.
		tapChild(people, 0, 0);
		assertEquals("S0001", shadowOf(screen).getNextStartedActivity().getStringExtra("userId"));
	}

	// ---- contacts screens and groups

	@Test
	public void aPersonsDetailsSendToThatPersonWhenTheProfileDidNotLoad() throws Exception {
		Activity home = homeOf(SITE);
		// X0001 has no profile, so loading fails and the screen shows the error toast.
		Activity person = launch(new Intent(home, com.allevel.zhibo.app.activity.ComPersonDetailActivity.class).putExtra("userId", "X0001"));
		assertTrue(waitUntil(() -> "数据有错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		// Even without a profile, the button opens a chat with the id the screen was given.
		person.findViewById(R.id.button_enterinto_denglu).performClick();
		assertEquals("X0001", shadowOf(person).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void longPressingTheGroupsHeaderActsOnNoGroup() throws Exception {
		for (String user : new String[] { WORKER, CUSTOMER, SITE }) {
			Activity screen = contactsScreen(homeOf(user));
			// On the site screen the groups tree used here is on the repair page, index 2, which
			// is filled only after its tab is clicked.
			if (user.equals(SITE)) {
				screen.findViewById(R.id.ll_repair).performClick();
			}
			View root = user.equals(SITE) ? page(screen, 2) : screen.getWindow().getDecorView();
			ExpandableListView groups = (ExpandableListView) root.findViewById(R.id.iphone_tree_view1);
			assertTrue(waitUntil(() -> groupCount(groups) == 0));
			// With no groups, long-pressing the heading at position 0 must not be handled.
			assertFalse(groups.getOnItemLongClickListener().onItemLongClick(groups, null, 0, groups.getItemIdAtPosition(0)));
		}
	}

	@Test
	public void aClosedContactsScreenNoLongerFollowsGroupChanges() throws Exception {
		for (String user : new String[] { WORKER, CUSTOMER }) {
			Activity home = homeOf(user);
			home.findViewById(R.id.contact_list).performClick();
			org.robolectric.android.controller.ActivityController<Activity> closed = start(shadowOf(home).getNextStartedActivity());
			ExpandableListView groups = (ExpandableListView) closed.get().findViewById(R.id.iphone_tree_view1);
			// The adapter is taken before the screen is destroyed, to compare it after a group
			// change.
			android.widget.ExpandableListAdapter shown = groups.getExpandableListAdapter();
			closed.pause().stop().destroy();
			// Creating and deleting a group fires group events after the screen is gone.
			EMGroupManager.getInstance().exitAndDeleteGroup(group("临时群").getGroupId());
			shadowOf(Looper.getMainLooper()).idle();
			// The same adapter must still be set, so the destroyed screen no longer redraws its
			// tree.
			org.junit.Assert.assertSame(shown, groups.getExpandableListAdapter());
		}
	}

	@Test
	public void noGroupIsFoundWhenTheGroupsCannotBeFetched() throws Exception {
		// No member logs in for this test, so fetching the groups cannot succeed and looking up
		// group "1" gives null.
		assertNull(com.allevel.zhibo.app.util.Group_Util.getEMGroup("1"));
	}
}
