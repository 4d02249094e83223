/*
 * Groups a project name with its selectable devices; the constructor keeps the given list
 * reference, so later changes to that list show here.
 */
package com.allevel.zhibo.app.entity;

import java.util.List;

/**
 * 选择项目之后的项目及设备
 *
 */
public class Centre_Select_Project_Equipment {
	
	public String project_name;
	public List<Centre_select_device_entity> device_data;
	
	public Centre_Select_Project_Equipment (String project_name,List<Centre_select_device_entity> device_data){
		this.project_name = project_name;
		this.device_data = device_data;
	}

}
