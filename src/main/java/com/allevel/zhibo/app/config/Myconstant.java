package com.allevel.zhibo.app.config;

/**
 * 运行时常量
 */
public class Myconstant {
	/**
	 * 当前用户id（聊天登录用）
	 */
	public static String userid;
}
