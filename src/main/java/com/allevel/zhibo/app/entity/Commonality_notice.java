/*
 * Holds one received notice; it is built with all five values, or empty with the public fields set
 * afterwards.
 */
package com.allevel.zhibo.app.entity;

/**
 * 收到的公告
 */
public class Commonality_notice {
	public String id;
	public String title;
	public String content;
	public String time;
	/**
	 * "yes" = read; anything else = unread.
	 */
	public String state;

	public Commonality_notice (String id,String title,String content,String time,String state){
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
		this.state = state;
	}

	public Commonality_notice (){

	}

}
