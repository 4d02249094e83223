/*
 * Holds a name with a key; the empty constructor leaves both fields null until they are assigned.
 */
package com.allevel.zhibo.app.entity;

/**
 *供应商顾客证件实体
 *
 */
public class Centre_newsverify_item {
	public String name;
	public String key;
	
	public Centre_newsverify_item (String name,String key){
		this.name = name;
		this.key = key;
	}
	
	public Centre_newsverify_item (){
		
	}

}
