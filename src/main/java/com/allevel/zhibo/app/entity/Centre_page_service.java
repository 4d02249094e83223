/*
 * Plain holder for one repair-order row. Its public strings are set by the nine-argument
 * constructor, or assigned one by one after the empty one.
 */
package com.allevel.zhibo.app.entity;

/**
 * 维修单（维修中 / 历史）列表的一行
 */
public class Centre_page_service {
	public String id;
	public String WorkStatus;
	public String number;
	public String state;
	public String statetime;
	public String time;
	public String title;
	/**
	 * Full image URL, passed to setImageUrl as it is.
	 */
	public String icon;
	/**
	 * Rating as float text; may be null, "null" or "".
	 */
	public String score;

	public Centre_page_service (String id,String WorkStatus,String number,String state,String statetime,String time,String title,String icon,String score){
		this.id = id;
		this.WorkStatus = WorkStatus;
		this.number = number;
		this.state = state;
		this.statetime = statetime;
		this.time = time;
		this.title = title;
		this.icon = icon;
		this.score = score;
	}

	/**
	 * Leaves every field null; callers then assign the fields directly.
	 */
	public Centre_page_service (){

	}

}
