/*
 * Holds an id and name pair; the empty constructor leaves both null until they are assigned.
 */
package com.allevel.zhibo.app.entity;

/**
 *中石油 报修中心 选择加油站
 */
public class Centre_gasstation_item {
	public String id;
	public String name;	
	
	public Centre_gasstation_item (String id,String name){
		this.id = id;
		this.name = name;		
		
	}
	
	public Centre_gasstation_item (){
		
	}

}
