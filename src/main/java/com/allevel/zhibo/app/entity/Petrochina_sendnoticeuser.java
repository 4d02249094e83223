/*
 * One selectable recipient: id and name come from the constructor, and check starts false until
 * the picker marks it.
 */
package com.allevel.zhibo.app.entity;

/**
 * 发送公告 选择接收者（加油站或供应商）
 */
public class Petrochina_sendnoticeuser {
	/**
	 * Recipient id that the picker sends.
	 */
	public String id;
	public String name;
	public boolean check = false;

	public Petrochina_sendnoticeuser (String id,String name){
		this.id = id;
		this.name = name;
	}

	public Petrochina_sendnoticeuser (){

	}

}
