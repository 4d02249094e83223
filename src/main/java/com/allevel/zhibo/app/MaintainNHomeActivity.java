/*
 * Home screen that holds three fragments (home, contacts and me) in a ViewPager, driven by three
 * bottom menu buttons. onCreate starts ServiceOne and ServiceTwo and registers a chat event
 * listener that refreshes the home and contact fragments. It then builds views, listeners and
 * pages in that order. onResume repeats the auto-login unless the token holds the exit sentinel,
 * and it sends message 100 through the static handler to refresh the contacts badge. The exit
 * popup sets that sentinel, logs out of chat and finishes the screen.
 */
package com.allevel.zhibo.app;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.fragment.CommonalityContactFragment;
import com.allevel.zhibo.app.fragment.MaintainHomeFragment;
import com.allevel.zhibo.app.fragment.MaintainMeFragment;
import com.allevel.zhibo.app.service.ServiceOne;
import com.allevel.zhibo.app.service.ServiceTwo;
import com.allevel.zhibo.app.util.Enterinto_Util;
import com.allevel.zhibo.app.util.viewpager.FragmentPagerAdapter;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MaintainNHomeActivity extends MyActivity {

	/**
	 * Bottom menu buttons; positions 0, 1 and 2 match the fragment order in initData.
	 */
	Button btn_menu_home, btn_menu_content, btn_menu_my_mine;

	private MaintainHomeFragment mainHome;
	private CommonalityContactFragment mainContacts;
	private MaintainMeFragment mainMy;

	private ViewPager viewPager;
	private List<Fragment> fragments;
	private FragmentPagerAdapter adapter;
	private RelativeLayout rlContacts;
	/**
	 * Kept so onDestroy can unregister the same listener that onCreate registered.
	 */
	private EMEventListener eventListener;

	/**
	 * Static copy of handler, so other classes can post message 100 without holding a reference to
	 * this activity; onDestroy sets it to null.
	 */
	public static Handler handlers;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reassigned on every message so the static field tracks the live handler.
			handlers = handler;
			if (msg != null) {
				switch (msg.what) {
				// Message 100 clears the counts and redraws the badge on the contacts tab.
				case 100:
					clearNums();
					setBadgerView(rlContacts);
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().exit();
		setContentView(R.layout.activity_maintain_nhome2);

		// 首先启动服务
		Intent service_one = new Intent();
		service_one.setClass(MaintainNHomeActivity.this, ServiceOne.class);
		startService(service_one);
		Intent service_two = new Intent();
		service_two.setClass(MaintainNHomeActivity.this, ServiceTwo.class);
		startService(service_two);
		// 设置监听
		EMChatManager.getInstance().registerEventListener(
				eventListener = new EMEventListener() {
					@Override
					public void onEvent(EMNotifierEvent event) {
						// 刷新页面
						refreshUI();
					}
				});
		// Order matters: setListener and initData use the buttons that initView looks up.
		initView();
		setListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setappexit stores this sentinel string in the token. Until another login replaces it,
		// resuming skips the automatic login.
		if (!SysApplication.getInstance().token.equals("让token值失效")) { // token未被置为失效时重新自动登录
			Enterinto_Util.set_enterinto(MaintainNHomeActivity.this);
		}
		// Sent on every resume so the contacts badge is redrawn each time the screen comes back.
		handlers = handler;
		if (handlers != null) {
			// 界面进入的时候要马上发信息
			handlers.sendEmptyMessage(100);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_menu_home = (Button) findViewById(R.id.btn_menu_home);
		btn_menu_content = (Button) findViewById(R.id.btn_menu_content);
		btn_menu_my_mine = (Button) findViewById(R.id.btn_menu_my_mine);
		rlContacts = (RelativeLayout) findViewById(R.id.rl_maintain_home_contacts);
		viewPager = (ViewPager) findViewById(R.id.maintain_home_viewPager);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mainHome = new MaintainHomeFragment();
		mainMy = new MaintainMeFragment();
		mainContacts = new CommonalityContactFragment(
				"MaintainNHomeActivity");
		fragments = new ArrayList<Fragment>();

		// List order sets the page indexes: 0 home, 1 contacts, 2 me.
		fragments.add(mainHome);
		fragments.add(mainContacts);
		fragments.add(mainMy);

		adapter = new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public int getCount() {

				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		// Highlights the home button for page 0 directly, because the page listener is attached
		// only after the adapter, so it never fires for the first page.
		seticon(0);
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Keeps the buttons in step when the user swipes instead of tapping.
				switch (position) {
				case 0:
					seticon(0);
					break;
				case 1:
					seticon(1);
					break;
				case 2:
					seticon(2);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		btn_menu_home.setOnClickListener(clickListener);
		btn_menu_content.setOnClickListener(clickListener);
		btn_menu_my_mine.setOnClickListener(clickListener);
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An unmatched id falls through with position 0 and shows the home page.
			int position = 0;
			switch (v.getId()) {
			case R.id.btn_menu_home:
				position = 0;
				selectMenuItem(v);
				break;
			case R.id.btn_menu_content:
				position = 1;
				selectMenuItem(v);
				break;
			case R.id.btn_menu_my_mine:
				position = 2;
				selectMenuItem(v);
				break;
			}
			// Changing the page also triggers onPageSelected, which applies the same selection
			// again through seticon.
			viewPager.setCurrentItem(position);
		}
	};
	/**
	 * The positive button finishes this activity; the negative button leaves the dialog to close
	 * on its own.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:// "确认"按钮退出程序
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isBack;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of destroying this screen, and
			// returning true stops the default back handling.
			moveTaskToBack(true);
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	@Override
	public void onBackPressed() {

		moveTaskToBack(true);
		super.onBackPressed();
	}

	/**
	 * 显示退出账户菜单
	 */
	private void showpop(View v) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popview = inflater.inflate(R.layout.popup_exit_app, null);
		final PopupWindow pop_select = new PopupWindow(popview,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// Setting a background drawable lets the popup close on outside touches and on the back
		// key.
		pop_select.setBackgroundDrawable(new ColorDrawable());
		pop_select.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		Button button1 = (Button) popview
				.findViewById(R.id.button_popup_exit_app_exit);
		Button button2 = (Button) popview
				.findViewById(R.id.button_popup_exit_app_cancel);
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_popup_exit_app_exit:
					pop_select.dismiss();
					// 点击退出，要清空token值
					setappexit();
					break;
				case R.id.button_popup_exit_app_cancel:
					pop_select.dismiss();
					break;
				default:
					break;
				}
			}
		};
		button1.setOnClickListener(listener);
		button2.setOnClickListener(listener);
	}

	/**
	 * 结束程序
	 */
	private void setappexit() {
		// The sentinel token makes onResume skip auto-login. EMChatManager.logout then ends the
		// chat session before the screen closes.
		SysApplication.getInstance().token = ("让token值失效");
		SysApplication.getInstance().token = ("让token值失效");
		EMChatManager.getInstance().logout();
		finish();
	}

	/**
	 * Marks exactly one of the three buttons as selected, for page 0, 1 or 2; any other id leaves
	 * them unchanged.
	 */
	private void seticon(int id) {
		switch (id) {
		case 0:
			btn_menu_home.setSelected(true);
			btn_menu_content.setSelected(false);
			btn_menu_my_mine.setSelected(false);
			break;
		case 1:
			btn_menu_home.setSelected(false);
			btn_menu_content.setSelected(true);
			btn_menu_my_mine.setSelected(false);
			break;
		case 2:
			btn_menu_home.setSelected(false);
			btn_menu_content.setSelected(false);
			btn_menu_my_mine.setSelected(true);
			break;
		default:
			break;
		}
	}

	// 刷新ui
	private void refreshUI() {
		// Posted to the UI thread so the fragments are refreshed there, whichever thread delivered
		// the chat event.
		runOnUiThread(new Runnable() {
			public void run() {
				// These null checks only test this activity's fields, while refresh itself is a
				// static method on each fragment class.
				if (mainContacts != null) {
					// 刷新联系人界面
					CommonalityContactFragment.refresh();
				}
				if (mainHome != null) {
					// 刷新会话界面
					MaintainHomeFragment.refresh();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops chat events from reaching refreshUI after destruction, and clearing
		// handlers drops the static reference to this screen's handler.
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		handlers = null;
	}

	/**
	 * 选择指定的按键,并设置为选中状态
	 */
	private void selectMenuItem(View v) {
		
		// Clears all three buttons before selecting the tapped one, so only one stays highlighted.
		btn_menu_home.setSelected(false);
		btn_menu_content.setSelected(false);
		btn_menu_my_mine.setSelected(false);

		v.setSelected(true);

	}
}
