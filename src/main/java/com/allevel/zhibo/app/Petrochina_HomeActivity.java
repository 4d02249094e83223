/*
 * Main screen with three pages (home, contacts, me) in a ViewPager, switched by three bottom
 * buttons. Button clicks and page swipes both update the selected state of the buttons so that it
 * matches the current page. On creation it starts two services and registers a chat event
 * listener, which refreshes the home and contacts fragments on the UI thread. A static handler
 * lets other code ask for the contacts badge to be refreshed with message 100. The back key sends
 * the task to the background instead of closing the screen.
 */
package com.allevel.zhibo.app;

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
import com.allevel.zhibo.app.fragment.Fragment_petrochina_home;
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

public class Petrochina_HomeActivity extends MyActivity {

	Button btn_menu_home, btn_menu_content, btn_menu_my_mine;
	/**
	 * Stays null until the handler below processes its first message, because the handler assigns
	 * itself here inside handleMessage.
	 */
	public static Handler hanlers;
	private FragmentPagerAdapter adapter;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private Fragment_petrochina_home suppHome;

	private CommonalityContactFragment suppContacts;
	private MaintainMeFragment suppMy;

	private RelativeLayout rlHome;
	private RelativeLayout rlWode;
	private RelativeLayout rlContacts;

	/**
	 * Any chat event calls refreshUI, which moves the work onto the UI thread.
	 */
	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			Petrochina_HomeActivity.this.refreshUI();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petrochina_home);
		// Both services are started each time onCreate runs.
		Intent intent = new Intent();
		intent.setClass(this, ServiceOne.class);
		startService(intent);
		Intent iit = new Intent();
		iit.setClass(this, ServiceTwo.class);
		startService(iit);
		// 注册环信监听
		EMChatManager.getInstance().registerEventListener(eventListener);
		// Views are looked up before setListener and initData run, because both of them use these
		// fields.
		initView();
		setListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the token equals the sentinel value written by setappexit, the Enterinto_Util step
		// is skipped.
		if (!SysApplication.getInstance().token.equals("让token值失效"))
			Enterinto_Util.set_enterinto(this);
		// This is skipped while the static handler has not yet handled any message.
		if (hanlers != null) {
			hanlers.sendEmptyMessage(100);
		}
	}

	private void initView() {
		rlHome=(RelativeLayout) findViewById(R.id.rl_petrochina_home_shouye);
		rlWode=(RelativeLayout) findViewById(R.id.rl_petrochina_home_wode);
		rlContacts=(RelativeLayout) findViewById(R.id.rl_petrochina_home_contacts);
		btn_menu_home = (Button) findViewById(R.id.petrochina_btn_menu_home);
		btn_menu_content = (Button) findViewById(R.id.petrochina_btn_menu_content);
		btn_menu_my_mine = (Button) findViewById(R.id.petrochina_btn_menu_my_mine);
		viewPager = (ViewPager) findViewById(R.id.petrochina_home_viewPager);
	}

	private void initData() {
		suppHome = new Fragment_petrochina_home();
		suppContacts = new CommonalityContactFragment("Petrochina_HomeActivity");
		suppMy = new MaintainMeFragment();

		// The list order fixes the page indexes: 0 home, 1 contacts, 2 me. These must match the
		// positions used in the click listener and in seticon.
		fragments = new ArrayList<Fragment>();
		fragments.add(suppHome);
		fragments.add(suppContacts);
		fragments.add(suppMy);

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
		viewPager.setAdapter(adapter);
		// The pager starts at page 0, so the home button starts selected.
		seticon(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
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

	private void setListener() {
		btn_menu_home.setOnClickListener(l);
		btn_menu_content.setOnClickListener(l);
		btn_menu_my_mine.setOnClickListener(l);
	}

	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Defaults to 0, so a click from an unmatched view id would move the pager to the home
			// page.
			int position = 0;
			switch (v.getId()) {
			case R.id.petrochina_btn_menu_home:
				position = 0;
				selectMenuItem(v);
				break;
			case R.id.petrochina_btn_menu_content:
				position = 1;
				selectMenuItem(v);
				break;
			case R.id.petrochina_btn_menu_my_mine:
				position = 2;
				selectMenuItem(v);
				break;
			}
			// If the page actually changes, onPageSelected also calls seticon, which repeats the
			// selection made by selectMenuItem.
			viewPager.setCurrentItem(position);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is consumed and the task goes to the background, so the activity is not
		// finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onBackPressed() {	
		moveTaskToBack(true);
		// After the task moves back, the default back handling still runs.
		super.onBackPressed();
	}

	private void showpop(View v) {
		View v1 = LayoutInflater.from(this).inflate(R.layout.popup_exit_app, null);
		final PopupWindow pop_select = new PopupWindow(v1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				true);
		// Setting a background drawable is what lets this focusable popup be dismissed by an
		// outside touch or the back key on older platform versions.
		pop_select.setBackgroundDrawable(new ColorDrawable());
		pop_select.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		Button bu1 = (Button) v1.findViewById(R.id.button_popup_exit_app_exit);
		Button bu2 = (Button) v1.findViewById(R.id.button_popup_exit_app_cancel);
		View.OnClickListener l_popo = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_popup_exit_app_cancel:
					pop_select.dismiss();
					break;
				case R.id.button_popup_exit_app_exit:
					pop_select.dismiss();
					setappexit();
					break;
				}
			}
		};
		bu1.setOnClickListener(l_popo);
		bu2.setOnClickListener(l_popo);
	}

	// 清空各存储变量 退出后不会从内存中取登录信息
	private void setappexit() {
		// onResume compares the token with this sentinel value and skips Enterinto_Util when they
		// match.
		SysApplication.getInstance().token="让token值失效";
		SysApplication.getInstance().token="让token值失效";
		// The chat session is logged out before the activity finishes.
		EMChatManager.getInstance().logout();
		this.finish();
	}

	/**
	 * Any id outside 0 to 2 leaves the three buttons unchanged.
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
		}
	}

	/**
	 * Message 100 calls clearNums and then setBadgerView on the contacts tab layout; all other
	 * messages are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler stores itself in the static field on every message, so only after its
			// first message can onResume and other code reach it.
			hanlers = handler;
			if (msg != null) {
				switch (msg.what) {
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

	private void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				// The event listener is registered in onCreate before initData creates the
				// fragments, so an early event can arrive while these fields are still null.
				if (suppContacts != null) {
					suppContacts.refresh();
				}
				if (suppHome != null) {
					suppHome.refresh();
				}
			}
		});
	}

	/**
	 * Only the positive button finishes the activity; every other button is ignored.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener registered in onCreate, so chat events stop calling refreshUI on
		// this destroyed activity.
		EMChatManager.getInstance().unregisterEventListener(eventListener);
	}

	private void selectMenuItem(View v) {
		// All three buttons are cleared first, so only the clicked view is left selected.
		btn_menu_home.setSelected(false);
		btn_menu_content.setSelected(false);
		btn_menu_my_mine.setSelected(false);
		v.setSelected(true);
	}
}
