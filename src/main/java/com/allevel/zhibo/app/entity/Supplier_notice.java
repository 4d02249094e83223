/*
 * Plain record of one notice, with its id, title, content, time, type and status all stored as
 * strings.
 */
package com.allevel.zhibo.app.entity;

/**
 * 供应商协通消息
 *
 */
public class Supplier_notice {
	
	public String id;
	public String noticeTitle;
	public String content;
	/**
	 * Kept as text, so callers must parse it before using it as a number; a non-numeric value
	 * fails at that parse.
	 */
	public String unreadcount;
	public String time;
    public String sendnotice_type;
    public String status;
	
	public Supplier_notice (String id,String noticeTitle,String content,String unreadcount,String time,String sendnotice_type,String status){
		this.id = id;
		this.noticeTitle = noticeTitle;
		this.content = content;
		this.unreadcount = unreadcount;
		this.time = time;
        this.sendnotice_type = sendnotice_type;
        this.status = status;
	}

}
