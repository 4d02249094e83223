/*
 * Plain record of an order waiting to be assigned, made of eight public strings. They are filled
 * by the full constructor, or left null by the empty one and assigned afterwards. Times and the
 * elapsed value stay as the text received; nothing is parsed here.
 */
package com.allevel.zhibo.app.entity;

/**
 * 供应商 订单分配
 */
public class Supplier_page_dingdanfenpei {
	public String number;
	public String elapsedtime;
	public String name_of_gas_station;
	public String title;
	public String problem;
	public String time;
	/**
	 * Only "true" counts as approved.
	 */
	public String isApproved;
	/**
	 * Full image URL.
	 */
	public String imgpath;

	public Supplier_page_dingdanfenpei (String number,String elapsedtime,String name_of_gas_station,String title,String problem,String time,String isApproved,String imgpath){
		this.number = number;
		this.elapsedtime = elapsedtime;
		this.name_of_gas_station = name_of_gas_station;
		this.title = title;
		this.problem = problem;
		this.time = time;
		this.isApproved = isApproved;
		this.imgpath = imgpath;
	}

	public Supplier_page_dingdanfenpei (){

	}

}
