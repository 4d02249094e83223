/*
 * Mutable statics shared across the app: a preference key and a scroll flag.
 */
package com.allevel.zhibo.app.util;

/**
 * 全局常量
 */
public class GlobalConsts {
	/**
	 * 设置：新消息声音提醒（PreferencesUtil 的键）
	 */
	public static String CONFIG_GOAL_SOUND = "config_goal_sound";

	public static boolean isScroller = false;
}
