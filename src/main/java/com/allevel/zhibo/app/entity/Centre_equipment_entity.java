/*
 * Plain holder for one piece of customer equipment, with every field stored as a string through
 * the ten-argument constructor.
 */
package com.allevel.zhibo.app.entity;

/**
 *客户的设备列表
 */
public class Centre_equipment_entity {
	
	public String id;
	public String supplier;
    public String providerId;
    public String description;
    public String expireDate;
    public String projectId;
    public String buyDate;
    public String icon;
    public String name;
    public String sn;
    
    /**
     * All ten parameters are Strings taken by position, so swapping two, such as buyDate and
     * expireDate, still compiles and stores wrong values.
     */
    public Centre_equipment_entity (String id,String supplier,String providerId,String description,String expireDate,String projectId,String buyDate,String icon,String name,String sn ){
    	this.id = id;
        this.supplier = supplier;
        this.providerId = providerId;
        this.description = description;
        this.expireDate = expireDate;
        this.projectId = projectId;
        this.buyDate = buyDate;
        this.icon = icon;
        this.name = name;
        this.sn= sn;
    }

}
