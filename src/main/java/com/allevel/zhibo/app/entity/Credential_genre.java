/*
 * Holds an id and name pair; with no empty constructor, both are given at creation.
 */
package com.allevel.zhibo.app.entity;

/**
 *加油站联系人新增证件接口
 *
 */
public class Credential_genre {
	public String id;
	public String name;	
	
	public Credential_genre (String id,String name){
		this.id = id;
		this.name = name;		
	}
	
}
