/*
 * Hosts the main screen, where a ViewPager shows the home, contacts and user-centre fragments and
 * stays in step with three bottom menu buttons. A button tap moves the pager, and each page change
 * calls seticon, so exactly one button stays selected. onCreate starts ServiceOne and ServiceTwo
 * and registers a chat event listener that refreshes the home and contacts fragments; onDestroy
 * unregisters that same instance. The static hanlers field exposes this activity's handler from
 * onResume until onDestroy, and a message with what 100 redraws the badge on the contacts tab.
 */
package com.allevel.zhibo.app;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.fragment.CommonalityContactFragment;
import com.allevel.zhibo.app.fragment.Fragment_centre_home;
import com.allevel.zhibo.app.fragment.Fragment_centre_usercenter;
import com.allevel.zhibo.app.service.ServiceOne;
import com.allevel.zhibo.app.service.ServiceTwo;
import com.allevel.zhibo.app.util.Enterinto_Util;
import com.allevel.zhibo.app.util.viewpager.FragmentPagerAdapter;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class Centre_HomeActivity extends MyActivity{
	/**用于更新数字标记的handler*/
	public static Handler hanlers;
	/**首页*/
	private Fragment_centre_home suppHome;
	/**联系人*/
	private CommonalityContactFragment suppContacts;
	/**我的*/
	private Fragment_centre_usercenter suppMy;

	/**将三个独立的fragment放到list里，方便viewPager调用*/
	private List<Fragment> fragments;
	/**fragment的适配器*/
	private FragmentPagerAdapter adapter;

	/**fragmentView管理器*/
	private ViewPager viewPager;

	/**三个按钮*/
	private RelativeLayout rlHome,rlWode,rlContacts;//分别代表 首页 我的  联系人
	/**menu*/
	Button btn_menu_home,btn_menu_content,btn_menu_my_mine;

	/**环信消息监听，注册与注销使用同一个实例*/
	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			// Every chat event triggers the same full refresh; the event's type is not inspected.
			refreshUI();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_home);

		Intent intent = new Intent();
		intent.setClass(this, ServiceOne.class);
		startService(intent);

		Intent intent2 = new Intent();
		intent2.setClass(this, ServiceTwo.class);
		startService(intent2);


		EMChatManager.getInstance().registerEventListener(eventListener);



		// Order matters: setListener and initData use the buttons and pager that initView looks
		// up, so initView must run first.
		initView(); //初始化控件
		setListener();  //控件的监听
		initData();  //初始化数据
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!SysApplication.getInstance().token.equals("让token值失效")){
			Enterinto_Util.set_enterinto(this);//进入时固定执行
		}
		// The handler is republished on every resume, then what 100 is posted, so the contacts
		// badge is recounted each time the screen returns to the front.
		hanlers = handler;
		if(hanlers!=null){
			hanlers.sendEmptyMessage(100);
		}
	}

	private void initView() {
		rlHome = (RelativeLayout) findViewById(R.id.rl_centre_home_shouye);
		rlWode = (RelativeLayout) findViewById(R.id.rl_centre_home_wode);
		rlContacts = (RelativeLayout) findViewById(R.id.rl_centre_home_contacts);
		btn_menu_home = (Button) findViewById(R.id.centre_btn_menu_home);
		btn_menu_content = (Button) findViewById(R.id.centre_btn_menu_content);
		btn_menu_my_mine = (Button) findViewById(R.id.centre_btn_menu_my_mine);
		viewPager = (ViewPager) findViewById(R.id.centre_home_viewPager);

	}

	private void initData() {
		suppHome = new Fragment_centre_home();
		suppContacts = new CommonalityContactFragment("Centre_HomeActivity");
		suppMy = new Fragment_centre_usercenter();

		fragments = new ArrayList<Fragment>();
		// List order fixes the page indices as 0 home, 1 contacts and 2 user centre, and the click
		// listener and seticon both rely on this mapping.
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
		// Marks the home button for the initial page 0 directly, because the page listener is only
		// attached afterwards.
		seticon(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only indices 0 to 2 exist, so every page change maps to one seticon call.
				switch (position) {//根据viewPager的index来设置对应的按钮背景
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
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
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
			// Defaults to 0, so a click from a view with any other id still jumps to the home
			// page.
			int position = 0;
			switch (v.getId()) {
				case R.id.centre_btn_menu_home://首页
					position = 0;
					selectMenuItem(v);
					break;
				case R.id.centre_btn_menu_content://联系人
					position = 1;
					selectMenuItem(v);
					break;
				case R.id.centre_btn_menu_my_mine://我的
					position = 2;
					selectMenuItem(v);
					break;
			}
			// When the page actually changes, setCurrentItem fires onPageSelected, which calls
			// seticon and reapplies the selection that selectMenuItem has just set.
			viewPager.setCurrentItem(position);
		}

	};

	/**点击button的监听事件*/
	private void selectMenuItem(View v){
		//设置当前选项false
		btn_menu_home.setSelected(false);
		btn_menu_content.setSelected(false);
		btn_menu_my_mine.setSelected(false);
		//设置需要切换的menu为true，切换颜色
		v.setSelected(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mresult=true;
		// The back key is consumed by returning true, and the task goes to the background, so the
		// activity and its fragments stay alive.
		if(keyCode==KeyEvent.KEYCODE_BACK){//返回键时将任务移到后台
			this.moveTaskToBack(true);
		}else{
			mresult=super.onKeyDown(keyCode,event);
		}
		return mresult;
	}
	@Override
	public void onBackPressed() {
		// Moves the task back first and then runs the default handling, which finishes this
		// activity.
		this.moveTaskToBack(true);
		super.onBackPressed();
	}
	/**根据viewPager的index来设置对应的按钮背景*/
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

	public Handler handler = new Handler() {//用于更新数字，没有其他作用
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hanlers = handler;
			// Only what 100 is acted on; all other messages fall through unhandled.
			if (msg != null) {
				switch (msg.what) {
					case 100:
						clearNums();
						setBadgerView(rlContacts);
						break;
				}
			}
		}
	};
	/**
	 * 刷新UI
	 */
	private void refreshUI() {
		// runOnUiThread keeps the fragment refreshes on the main thread, whichever thread
		// delivered the chat event.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null checks test instance fields while refresh is static on each fragment
				// class; before initData has run, both fields are null and nothing is refreshed.
				if(suppContacts!=null){
					CommonalityContactFragment.refresh();
				}
				if(suppHome!=null){
					Fragment_centre_home.refresh();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		// Clearing the static reference stops other code from posting to a destroyed activity's
		// handler through hanlers.
		hanlers = null;
	}
}
