/*
 * Static helpers shared by screens: paired slide transitions for opening and closing activities,
 * date strings and date differences in the fixed pattern yyyy-MM-dd HH:mm:ss, a mapping from
 * work-order state to a label and a text colour, and format checks for phone and ID numbers. Every
 * date helper builds its own SimpleDateFormat or Calendar inside the call, so the class holds no
 * shared state.
 */
package com.allevel.zhibo.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.allevel.zhibo.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具方法：界面切换动画、时间、状态文字、输入校验
 */
public class Myutil {

	/**
	 * 打开界面的动画（新界面从右侧进入）
	 */
	public static void set_activity_open(Activity activity) {
		// Takes effect only when called right after startActivity, so the new screen slides in
		// from the right while the old one leaves to the left.
		activity.overridePendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left);
	}

	/**
	 * 关闭界面的动画（当前界面从右侧退出）
	 */
	public static void set_activity_close(Activity activity) {
		// Call right after finish(); this is the mirror of set_activity_open, so the closing
		// screen leaves to the right.
		activity.overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String get_current_time() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		return format.format(new Date());
	}

	/**
	 * 今天 yyyy-MM-dd
	 */
	public static String get_time_ymd() {
		return get_before_time(0);
	}

	/**
	 * 一个月前 yyyy-MM-dd
	 */
	public static String get_month_time() {
		return get_before_time(1);
	}

	/**
	 * 六个月前 yyyy-MM-dd
	 */
	public static String get_sixmonth_time() {
		return get_before_time(6);
	}

	/**
	 * Shared by the three date getters: today minus the given number of months, formatted without
	 * a time part.
	 */
	private static String get_before_time(int months) {
		Calendar calendar = Calendar.getInstance();
		// Calendar clamps the day when subtracting months: on 31 March, months = 1 gives the last
		// day of February.
		calendar.add(Calendar.MONTH, -months);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		return format.format(calendar.getTime());
	}

	/**
	 * 两个时间(yyyy-MM-dd HH:mm:ss)相差的整天数 now - time
	 */
	public static long get_delta_t_data(String now, String time) {
		// Integer division truncates toward zero: a gap of 1 day 23 hours gives 1, and a time
		// later than now gives a negative count.
		return get_delta_t_millis(now, time) / (1000 * 60 * 60 * 24);
	}

	/**
	 * 两个时间(yyyy-MM-dd HH:mm:ss)相差的分钟数 now - time
	 */
	public static long get_delta_t_minutes(String now, String time) {
		return get_delta_t_millis(now, time) / (1000 * 60);
	}

	/**
	 * Shared by both deltas. If either string fails to parse, the result is 0, so callers see no
	 * difference rather than an error.
	 */
	private static long get_delta_t_millis(String now, String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		try {
			Date d1 = format.parse(now);
			Date d2 = format.parse(time);
			return d1.getTime() - d2.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 根据工单状态设置文字颜色并返回状态文字
	 */
	public static String getjudgestatuscolour(String state, TextView tv,
			Context context) {
		// An unknown or null state keeps the empty text and the dark grey colour; equals is called
		// on the literal, so a null state does not throw.
		String text = "";
		int colour = Color.parseColor("#333333");
		if ("approve".equals(state)) {
			text = "待审批";
			colour = Color.parseColor("#FF9900");
		} else if ("wait".equals(state)) {
			text = "待分配";
			colour = Color.parseColor("#FF6600");
		} else if ("distributed".equals(state)) {
			text = "已分配";
			colour = Color.parseColor("#3399FF");
		} else if ("repairing".equals(state)) {
			text = "维修中";
			colour = Color.parseColor("#FF3333");
		} else if ("completed".equals(state)) {
			text = "已完成";
			colour = Color.parseColor("#33AA33");
		} else if ("evaluated".equals(state)) {
			text = "已评价";
			colour = Color.parseColor("#339966");
		} else if ("expenseing".equals(state)) {
			text = "报销中";
			colour = Color.parseColor("#9966CC");
		} else if ("expensed".equals(state)) {
			text = "已报销";
			colour = Color.parseColor("#999999");
		} else if ("rejected".equals(state)) {
			text = "已驳回";
			colour = Color.parseColor("#993333");
		}
		// The colour is always applied, so a view reused for an unknown state is reset to grey.
		tv.setTextColor(colour);
		return text;
	}

	/**
	 * 时间(yyyy-MM-dd HH:mm:ss)是星期几
	 */
	public static String setdata_toweek(String time) {
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable time gives an empty string instead of a weekday.
			return "";
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
		// that starts with Sunday.
		return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches must cover the whole string: "1" plus ten digits passes, while a leading "+86"
		// or any space fails. A null argument throws.
		return mobiles.matches("1\\d{10}");
	}

	/**
	 * 身份证号格式不正确时返回true（18位：17位数字+数字或X；或15位数字）
	 */
	public static boolean verify_identification(String identification) {
		// The result is inverted, so true means the format is invalid. An 18-character value
		// ending in lowercase x fails both patterns and returns true.
		return !(identification.matches("\\d{17}[0-9X]") || identification
				.matches("\\d{15}"));
	}

	/**
	 * 语音播报文字。语音替身（com.iflytek.cloud.SpeechUtility）没有合成接口，这里不播报任何内容
	 */
	public static void settextfromvoice(Context context, String text) {
	}
}
