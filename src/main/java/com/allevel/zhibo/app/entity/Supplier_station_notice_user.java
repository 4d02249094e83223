/*
 * Pairs a name with a list of user strings; the list reference is kept as given and select_ck
 * starts false.
 */
package com.allevel.zhibo.app.entity;

import java.util.List;

/**
 * 供应商加油站选择用户
 *
 */
public class Supplier_station_notice_user {
	
	public String name;
	public boolean select_ck = false;
	public List<String> data_user;
	
	public Supplier_station_notice_user (String name,List<String> data_user){
		
		this.name = name;
		this.data_user = data_user;
	}

}
