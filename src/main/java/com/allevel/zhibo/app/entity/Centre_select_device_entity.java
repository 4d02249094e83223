/*
 * Describes one selectable device with its provider and project ids.
 */
package com.allevel.zhibo.app.entity;

/**
 * 提交服务选择设备实体
 *
 */
public class Centre_select_device_entity {
	
	public String name;
	public String id;
	public String provider_id;
	public String provider_name;
	public String project_id;
	/**
	 * Starts false and is not set by the constructor; callers change it directly.
	 */
	public boolean select_ck = false;
	
	public Centre_select_device_entity (String name,String id,String provider_id,String provider_name,String project_id){
		this.name = name;
		this.id = id;
		this.provider_id = provider_id;
		this.provider_name = provider_name;
		this.project_id = project_id;
	}

}
