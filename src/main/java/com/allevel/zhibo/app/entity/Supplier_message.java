/*
 * Holds an id and name; neither constructor sets order, so it stays null until assigned.
 */
package com.allevel.zhibo.app.entity;

/**
 * 供应商获取加油站用户
 *
 */
public class Supplier_message {
	public String order;
	public String id;
	public String name;
	
	public Supplier_message (String id,String name){
		this.id = id;
		this.name = name;
	}
	
	public Supplier_message (){
		
	}

}
