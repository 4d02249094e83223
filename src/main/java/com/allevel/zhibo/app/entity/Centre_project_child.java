/*
 * Holds one selectable project id and name; the check flag starts false on creation.
 */
package com.allevel.zhibo.app.entity;

/**
 * 供应商公告选择项目
 *
 */
public class Centre_project_child {
	
	public String id;
	public String name;
	public boolean check = false;
	
	public Centre_project_child (String id,String name){
		
		this.id = id;
		this.name = name;
	}

}
