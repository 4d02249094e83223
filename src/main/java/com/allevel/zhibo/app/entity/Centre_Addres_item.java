/*
 * Plain holder for an id and name pair; neither constructor sets the order field, so it stays null
 * until assigned.
 */
package com.allevel.zhibo.app.entity;

/**
 * 我的地址---获取联系人
 */
public class Centre_Addres_item {
	public String id;
	public String name;
    public String order;
	
	public Centre_Addres_item (String id,String name){
		this.id = id;
		this.name = name;
	}
	
	public Centre_Addres_item (){
		
	}

}
