/*
 * Holds a project's id and display name, plus the selection flag that the project list adapter
 * reads.
 */
package com.allevel.zhibo.app.entity;

/**
 * 报修 选择项目（项目列表的一行）
 */
public class Centre_Repairs_item {
	public String id;
	public String name;
	/**
	 * true for the project whose devices are shown; new items start unselected.
	 */
	public boolean ck = false;

	public Centre_Repairs_item (String id,String name){
		this.id = id;
		this.name = name;
	}

}
