/*
 * Holds a department name with the ched flag, which starts false and is not set by either
 * constructor.
 */
package com.allevel.zhibo.app.entity;

/**
 * 供应商已回复公告查看人标准数据
 *
 */
public class Supplier_notice_contacts {
	public String department_name;
	public boolean ched = false;
	
	public Supplier_notice_contacts(){
		
	}
	
	public Supplier_notice_contacts(String department_name){

		this.department_name = department_name;
	}

}
