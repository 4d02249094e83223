/*
 * Plain holder for one review entry, with ten string fields for numbering, times, title, state,
 * ids, icon and approval values.
 */
package com.allevel.zhibo.app.entity;

/**
 *审核实体专用和
 */
public class Centre_page_approve {
	public String number;
	public String time;
	public String title;
	public String state;
	public String statetime;
    public String id;
    public String icon;
    public String takeStatus;
    public String user_id;
    public String isApproved;
	
	/**
	 * The ten Strings are taken in order and must match the field list exactly; the empty
	 * constructor leaves every field null.
	 */
	public Centre_page_approve (String number,String time,String title,String state,String statetime,String id,String icon,String takeStatus,String user_id,String isApproved){
		this.number = number;
		this.time = time;
		this.title = title;
		this.state = state;
		this.statetime = statetime;
		this.id = id;
		this.icon = icon;
		this.takeStatus = takeStatus;
		this.user_id = user_id;
		this.isApproved = isApproved;
	}
	
	public Centre_page_approve (){
		
	}

}
