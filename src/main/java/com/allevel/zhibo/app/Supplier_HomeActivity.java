/*
 * Shows the supplier home screen as a ViewPager of three fragments (home, contacts, mine), with
 * three tab containers whose backgrounds mark the current page. onCreate registers a chat event
 * listener, then looks up views, attaches tab listeners and builds the pager. initView must run
 * before setListener and initData because both read the views it finds. Tab clicks and page swipes
 * both go through seticon, so the highlighted tab follows the pager. Chat events refresh the home
 * and contacts fragments on the UI thread, and the back key opens an exit popup.
 */
package com.allevel.zhibo.app;

import android.app.Fragment;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.fragment.CommonalityContactFragment;
import com.allevel.zhibo.app.fragment.Fragment_supplier_home2;
import com.allevel.zhibo.app.fragment.Fragment_supplier_mine;
import com.allevel.zhibo.app.util.viewpager.FragmentPagerAdapter;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商：首页
 */
public class Supplier_HomeActivity extends MyActivity{

    /**
     * Clickable tab containers; setListener routes all three to listener l, which tells them apart
     * by view id.
     */
    private RelativeLayout rlHome;
    private RelativeLayout rlContacts;
    private RelativeLayout rlWode;
    /**
     * Background holders for the tabs; seticon gives the selected one bg_gray_radius and the other
     * two bg_wight_radius.
     */
    private LinearLayout llHome;
    private LinearLayout llContacts;
    private LinearLayout llWode;
    private ViewPager viewPager;

    /**
     * Null until initData runs; refreshUI checks for null because the chat listener is registered
     * before initData creates these.
     */
    private CommonalityContactFragment suppContacts; //联系人
    private Fragment_supplier_home2 suppHome; // 首页
    private Fragment_supplier_mine suppMy; //我的

    private FragmentPagerAdapter adapter;
    /**
     * Insertion order fixes the page indexes (0 home, 1 contacts, 2 mine), and seticon and every
     * setCurrentItem call rely on it.
     */
    private List<Fragment> fragments;

    private EMEventListener eventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_home_activity2);
        // The listener only forwards to refreshUI, so any chat event, whatever its type, refreshes
        // both fragments.
        eventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent emNotifierEvent) {
                //刷新联系人和首页
                refreshUI();
            }
        };
        // Paired with unregisterEventListener in onDestroy so the chat manager stops calling into
        // this activity once it is destroyed.
        EMChatManager.getInstance().registerEventListener(eventListener);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static, so one slot is shared by every instance of this class; handleMessage fills it and
     * onDestroy empties it.
     */
    public static Handler hanlers;
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first handler to process a message keeps the static slot until its activity is destroyed.
            if (hanlers == null)
            {
                hanlers=handler;
            }
            if (msg != null)
            {
                // Only what == 100 acts: it calls the inherited clearNums and then setBadgerView
                // on the contacts tab container. Other values are ignored.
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
        llHome = (LinearLayout) findViewById(R.id.ll_supplier_home_shouye);
        llWode = (LinearLayout) findViewById(R.id.ll_supplier_home_wode);
        llContacts = (LinearLayout) findViewById(R.id.ll_supplier_home_contacts);
        viewPager = (ViewPager) findViewById(R.id.supplier_home_viewPager);
    }
    /**
     * Adapter
     */
    private void initData() {
        suppHome = new Fragment_supplier_home2();
        suppContacts = new CommonalityContactFragment("Supplier_HomeActivity");
        suppMy = new Fragment_supplier_mine();
        fragments = new ArrayList();
        fragments.add(suppHome);
        fragments.add(suppContacts);
        fragments.add(suppMy);

        // getItem returns the instances held in fragments, so the pager reports 3 pages and
        // position n maps to fragments.get(n).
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

        // Marks tab 0 so the highlight matches the page the pager shows first.
        seticon(0);
        viewPager.setAdapter(adapter);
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
        rlHome.setOnClickListener(l);
        rlContacts.setOnClickListener(l);
        rlWode.setOnClickListener(l);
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
        // The back key opens the exit popup anchored to the pager. No key is passed to the
        // superclass, and false is returned for every key.
        if (keyCode == event.KEYCODE_BACK) {
            showpop(viewPager);
        }
        return false;
    }

    /**
     * 确认退出弹出框
     */
    private void showpop(View v) {
        View v1 = LayoutInflater.from(this).inflate(R.layout.popup_exit_app, null);
        // The popup fills the parent in both directions, and the true argument makes it focusable
        // so it takes key and touch input.
        final PopupWindow pop_select = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Setting a background drawable lets a PopupWindow be dismissed by an outside touch or the
        // back key on older Android releases.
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
        // Overwrites the token with the fixed marker string that Supplier_HomeActivity2.onResume
        // compares against.
        SysApplication.getInstance().token="让token值失效";
        SysApplication.getInstance().token="让token值失效";
        // Chat logout happens before finish, so the session ends even though this activity is
        // going away.
        EMChatManager.getInstance().logout();
        finish();
    }

    /**
     * 图片点击事件
     */
    private View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch highlights the tab and then moves the pager. When the page changes,
            // setCurrentItem also fires onPageSelected, which runs seticon again with the same
            // index.
            switch (view.getId()) {
                case R.id.rl_supplier_home_shouye:
                    seticon(0);
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.rl_supplier_home_wode:
                    seticon(2);
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.rl_supplier_home_contacts:
                    seticon(1);
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * @param id
     * 图片切换
     */
    private void seticon(int id) {
        // Example: seticon(1) paints llContacts gray and llHome and llWode white. Any id outside 0
        // to 2 leaves all three backgrounds unchanged.
        switch (id) {
            case 0:
                llHome.setBackgroundResource(R.drawable.bg_gray_radius);
                llContacts.setBackgroundResource(R.drawable.bg_wight_radius);
                llWode.setBackgroundResource(R.drawable.bg_wight_radius);
                break;
            case 1:
                llHome.setBackgroundResource(R.drawable.bg_wight_radius);
                llContacts.setBackgroundResource(R.drawable.bg_gray_radius);
                llWode.setBackgroundResource(R.drawable.bg_wight_radius);
                break;
            case 2:
                llHome.setBackgroundResource(R.drawable.bg_wight_radius);
                llContacts.setBackgroundResource(R.drawable.bg_wight_radius);
                llWode.setBackgroundResource(R.drawable.bg_gray_radius);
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
                if (suppHome != null && suppHome != null){
                    suppHome.refresh();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMChatManager.getInstance().unregisterEventListener(eventListener);
        // Empties the static slot so a handler from a later instance can claim it in
        // handleMessage.
        hanlers = null;
    }
}
