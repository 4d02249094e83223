/*
 * Names a group of child projects; its own check flag starts false, and no code here links it to
 * the children's flags.
 */
package com.allevel.zhibo.app.entity;

import java.util.List;

/**
 * 供应商公告选择项目
 *
 */
public class Centre_project_group {
	
	public String name;
	public List<Centre_project_child> data_child;
	public boolean check = false;
	
	public Centre_project_group (String name,List<Centre_project_child> data_child){
		
		this.name = name;
		this.data_child = data_child;
	}

}
