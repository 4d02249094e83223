/*
 * Shows the supplier home screen driven by three bottom menu buttons: a ViewPager of three
 * fragments (home, contacts, mine) whose current page is shown by which button is selected.
 * onCreate starts two services and registers a chat event listener that refreshes the home and
 * contacts fragments on the UI thread. It then looks up views, attaches button listeners and
 * builds the pager. Button clicks go through selectMenuItem and setCurrentItem, while swipes go
 * through seticon, so both paths leave one button selected. onResume runs the enter-into utility
 * unless the token holds the logout marker, and it sends message 100 to the shared static handler.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.fragment.CommonalityContactFragment;
import com.allevel.zhibo.app.fragment.Fragment_supplier_home2;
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

/**
 * 首页（底部按钮切换页面）
 */
@SuppressLint("NewApi")
public class Supplier_HomeActivity2 extends MyActivity {
    private RelativeLayout rlHome;
    private RelativeLayout rlContacts;
    private RelativeLayout rlWode;
    /**
     * Menu buttons whose selected state marks the current page. The rl containers are still looked
     * up, but only these buttons get click listeners.
     */
    Button btn_menu_home;
    Button btn_menu_content;
    Button btn_menu_my_mine;
    private ViewPager viewPager;

    /**
     * Null until initData runs; refreshUI checks for null because the chat listener is registered
     * earlier, in onCreate.
     */
    private CommonalityContactFragment suppContacts; //联系人
    private Fragment_supplier_home2 suppHome; // 首页
    private MaintainMeFragment suppMy; //我的

    private FragmentPagerAdapter adapter;
    private List<Fragment> fragments;

    private EMEventListener eventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_home_activity3);
        // Both services are started on every onCreate. Calling startService on a service that is
        // already running only delivers one more start request to it.
        Intent intent1 = new Intent();
        intent1.setClass(this, ServiceOne.class);
        startService(intent1);
        Intent intent = new Intent();
        intent.setClass(this, ServiceTwo.class);
        startService(intent);
        eventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent emNotifierEvent) {
                refreshUI();
            }
        };
        // Paired with unregisterEventListener in onDestroy; any chat event leads to refreshUI.
        EMChatManager.getInstance().registerEventListener(eventListener);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is compared against the marker string that setappexit writes. Any other value,
        // such as a live token, runs set_enterinto.
        if (!SysApplication.getInstance().token.equals("让token值失效")) {
            Enterinto_Util.set_enterinto(this);
        }
        // hanlers is only non-null after some handler's handleMessage has run, so on a resume
        // before that, nothing is sent.
        if (hanlers != null) {
            hanlers.sendEmptyMessage(100);
        }
    }
    /**
     * Static slot shared by every instance of this class, separate from
     * Supplier_HomeActivity.hanlers.
     */
    public static Handler hanlers;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each processed message points the slot at this instance's handler, so the handler
            // that most recently handled a message owns it.
            hanlers = handler;
            if (msg != null) {
                // Only what == 100 acts: it calls the inherited clearNums and then setBadgerView
                // on the contacts container. Other values are ignored.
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

    /**
     * Dialog button handler: the positive button finishes the activity, and any other button does
     * nothing.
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

    /**
     * 控件
     */
    private void initView() {
        rlHome = (RelativeLayout) findViewById(R.id.rl_supplier_home_shouye);
        rlWode = (RelativeLayout) findViewById(R.id.rl_supplier_home_wode);
        rlContacts = (RelativeLayout) findViewById(R.id.rl_supplier_home_contacts);
        btn_menu_home = (Button) findViewById(R.id.btn_menu_home);
        btn_menu_content = (Button) findViewById(R.id.btn_menu_content);
        btn_menu_my_mine = (Button) findViewById(R.id.btn_menu_my_mine);
        viewPager = (ViewPager) findViewById(R.id.supplier_home_viewPager);
    }

    /**
     * Adapter
     */
    private void initData() {
        suppHome = new Fragment_supplier_home2();
        suppContacts = new CommonalityContactFragment("Supplier_HomeActivity2");
        suppMy = new MaintainMeFragment();
        fragments = new ArrayList();
        fragments.add(suppHome);
        fragments.add(suppContacts);
        fragments.add(suppMy);

        // getItem returns the instances held in fragments, so there are 3 pages and position n
        // maps to fragments.get(n).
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
        // The adapter is set first, then button 0 is selected to match the pager's first page.
        viewPager.setAdapter(adapter);
        seticon(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each position maps straight to the same seticon index; with three fragments,
                // only 0 to 2 can arrive.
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
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setListener() {
        btn_menu_home.setOnClickListener(l);
        btn_menu_content.setOnClickListener(l);
        btn_menu_my_mine.setOnClickListener(l);
    }
    /**
     * 返回键监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the task to the background and returns true to consume the key. Every other
        // key is passed to the superclass, and its result is returned.
        if (keyCode == event.KEYCODE_BACK) {
            moveTaskToBack(true);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The task is moved to the background before the superclass back handling runs.
        moveTaskToBack(true);
        super.onBackPressed();
    }

    /**
     * 确认退出弹出框
     */
    private void showpop(View v) {
        View v1 = LayoutInflater.from(this).inflate(R.layout.popup_exit_app, null);
        // Full-screen focusable popup. The empty ColorDrawable background lets an outside touch or
        // the back key dismiss it on older Android releases.
        final PopupWindow pop_select = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop_select.setBackgroundDrawable(new ColorDrawable());
        pop_select.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        Button bu1 = (Button) v1.findViewById(R.id.button_popup_exit_app_exit);
        Button bu2 = (Button) v1.findViewById(R.id.button_popup_exit_app_cancel);
        View.OnClickListener l_popo = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit dismisses the popup before setappexit, which finishes the activity; cancel
                // only dismisses.
                switch (view.getId()) {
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

    /**
     * 退出登录：让token失效，退出聊天账号并关闭本页面。
     */
    private void setappexit() {
        // Writes the marker string that onResume checks, so later resumes skip set_enterinto.
        SysApplication.getInstance().token = "让token值失效";
        SysApplication.getInstance().token = "让token值失效";
        EMChatManager.getInstance().logout();
        finish();
    }

    /**
     * 底部菜单点击事件
     */
    private View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // position starts at 0, so a view whose id matches no case sends the pager to page 0
            // without changing the selection.
            int position = 0;
            switch (view.getId()) {
                case R.id.btn_menu_home:
                    position = 0;
                    selectMenuItem(view);
                    break;
                case R.id.btn_menu_content:
                    position = 1;
                    selectMenuItem(view);
                    break;
                case R.id.btn_menu_my_mine:
                    position = 2;
                    selectMenuItem(view);
                    break;
            }
            // When the page changes, setCurrentItem fires onPageSelected, which calls seticon and
            // applies the same selection selectMenuItem just made.
            viewPager.setCurrentItem(position);
        }
    };

    /**
     * Clears all three buttons and then selects the given view. For one button to end up selected,
     * view must be one of the three.
     */
    private void selectMenuItem(View view) {
        btn_menu_home.setSelected(false);
        btn_menu_content.setSelected(false);
        btn_menu_my_mine.setSelected(false);

        view.setSelected(true);
    }

    /**
     * @param id 图片切换
     */
    private void seticon(int id) {
        // Example: seticon(2) selects btn_menu_my_mine and clears the other two. Any id outside 0
        // to 2 changes nothing.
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

    private void refreshUI() {
        // runOnUiThread makes the fragment refresh run on the UI thread, whichever thread delivers
        // the chat event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //刷新联系人界面
                if (suppContacts != null && suppContacts != null) {
                    suppContacts.refresh();
                }
                if (suppHome != null && suppHome != null) {
                    suppHome.refresh();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMChatManager.getInstance().unregisterEventListener(eventListener);
        // Drops pending messages and callbacks on the handler in the static slot. The slot itself
        // keeps its reference.
        if (hanlers != null) {
            hanlers.removeCallbacksAndMessages(null);
        }
    }
}
