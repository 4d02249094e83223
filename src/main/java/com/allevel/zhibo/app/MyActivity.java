/*
 * Base class for the screens here. The title-bar helpers assume the content layout contains the
 * activity_my title views. Type badges are registered in SysApplication's shared map of type to
 * badge list, together with a count helper, so one type can be refreshed across screens. Each
 * activity remembers its own badges so onDestroy can unregister them. Chat badges show the EaseMob
 * unread total and change only when setBadgerView(View) is called again.
 */
package com.allevel.zhibo.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.zhibo.app.application.SysApplication;
import com.allevel.zhibo.app.util.CornerUtil;
import com.allevel.zhibo.app.util.Myutil;
import com.allevel.zhibo.app.util.Order_util;
import com.allevel.zhibo.app.view.BadgeView;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面基类：标题栏（布局activity_my）与角标
 */
public class MyActivity extends Activity {
	/** 本界面登记到SysApplication角标表里的角标（按类型） */
	private Map<String, BadgeView> badges = new HashMap<String, BadgeView>();
	/** 未读聊天消息角标（按目标View） */
	private Map<View, BadgeView> chatBadges = new HashMap<View, BadgeView>();
	/** 本界面的列表（或详情）请求：只处理最后发出的那次的回复 */
	final Order_util.Latest latest = new Order_util.Latest();

	/** 收到admin的某类型消息时（SysApplication.getLatestText），重新获取该类型角标的数量 */
	private Handler cornerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The sender must put the badge type under the key "type" in the message data; if it
			// is absent, null is passed to refreshBadges.
			Order_util.refreshBadges(msg.getData().getString("type"));
		}
	};

	// 设置标题文字
	public void set_title_text(String text) {
		// The title-bar helpers look views up by id, so call them after setContentView with a
		// layout that includes the title bar. Otherwise findViewById returns null and this throws
		// NullPointerException.
		TextView title = (TextView) findViewById(R.id.textView_myactity_titlebar);
		title.setText(text);
	}

	// 设置标题文字和标题栏颜色
	public void set_title_text(String text, int colorRes) {
		set_title_text(text);
		findViewById(R.id.rl_title_bar).setBackgroundResource(colorRes);
	}

	// 标题栏右边显示text，点击执行listener
	public TextView set_right_text(String text, View.OnClickListener listener) {
		TextView right = (TextView) findViewById(R.id.textview_myacitivity_you);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(listener);
		return right;
	}

	// 显示返回键，点击关闭界面
	public void set_backfunction(final Activity activity) {
		ImageView back = (ImageView) findViewById(R.id.imageView_myacitity_zuo);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				Myutil.set_activity_close(activity);
			}
		});
	}

	/**
	 * 在target上显示type类型的数量角标，数量由helper获取；admin发来该类型的消息时重新获取
	 */
	public void setBadgerView(View target, String type, CornerUtil.OrderNumsHelper helper) {
		SysApplication app = SysApplication.getInstance();
		// Hands this activity's cornerHandler to the application on every call.
		app.setCornerHandler(cornerHandler);
		BadgeView badge = new BadgeView(this, target);
		List<BadgeView> list = app.getMap().get(type);
		if (list == null) {
			list = new ArrayList<BadgeView>();
			app.getMap().put(type, list);
		}
		// A second call for the same type on this screen replaces the earlier badge. The old one
		// is hidden and dropped from the shared list, so each screen contributes at most one badge
		// per type.
		BadgeView old = badges.put(type, badge);
		if (old != null) {
			old.hide();
			list.remove(old);
		}
		list.add(badge);
		// The helper map holds one entry per type app-wide, so the last screen to register a type
		// decides how its count is fetched.
		app.getSettings().put(type, helper);
		helper.setViewNums(badge);
	}

	/**
	 * 在target上显示未读聊天消息总数
	 */
	public void setBadgerView(View target) {
		// Badges are cached per target View, so repeated calls reuse one BadgeView. Example: 3
		// unread shows "3"; 0 hides the badge.
		BadgeView badge = chatBadges.get(target);
		if (badge == null) {
			badge = new BadgeView(this, target);
			chatBadges.put(target, badge);
		}
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		if (count > 0) {
			badge.setText(String.valueOf(count));
			badge.show();
		} else {
			badge.hide();
		}
	}

	// 清除未读聊天消息角标
	public void clearNums() {
		for (BadgeView badge : chatBadges.values()) {
			badge.hide();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Map<String, List<BadgeView>> map = SysApplication.getInstance().getMap();
		// Only this screen's entries are removed from the shared lists; the registered helpers and
		// the handler are left in place.
		for (Map.Entry<String, BadgeView> e : badges.entrySet()) {
			if (map.get(e.getKey()) != null) {
				map.get(e.getKey()).remove(e.getValue());
			}
		}
	}
}
