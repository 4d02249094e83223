/*
 * Plain record of one bill entry, with time and money kept as unparsed strings.
 */
package com.allevel.zhibo.app.entity;

/**
 *项目经理账单
 */
public class Centre_bill {
	public String time;
	public String money;
	public String title;	
	public String id;
	
	public Centre_bill (String time,String money,String title,String id){
		this.time = time;
		this.money = money;
		this.title = title;
		this.id = id;
	}

}
