/*
 * Serializable record for one service list entry; every field is a String or a String array, so
 * Java serialization can write all of them.
 */
package com.allevel.zhibo.app.entity;

import java.io.Serializable;

/**
 *维修工提交服务列表实体
 *
 */
public class Maintain_startList_item implements Serializable {

    public String id;
    public String indentNumber;
    public String userName;
    public String gasStationname;
    public String gasAddress;
    public String problem;
    public String time;
    public String serviceState;
    public String faultParts;
    public String faultDescription;
    public String mobilephone;

    /**
     * Starts as a four-slot array of nulls; neither constructor fills it, and starNumber and
     * timeState are likewise left null.
     */
    public String[] iconPath = new String[4];
    public String starNumber;
    public String timeState;

    public Maintain_startList_item(String id, String indentNumber, String userName, String gasStationname, String gasAddress, String problem, String time, String serviceState, String faultParts, String faultDescription, String mobilephone) {

        this.id = id;
        this.indentNumber = indentNumber;
        this.userName = userName;
        this.gasStationname = gasStationname;
        this.gasAddress = gasAddress;
        this.problem = problem;
        this.time = time;
        this.serviceState = serviceState;
        this.faultParts = faultParts;
        this.faultDescription = faultDescription;
        this.mobilephone = mobilephone;
    }

    /**
     * Leaves every field null except iconPath, which still gets its four-slot array from the field
     * initializer.
     */
    public Maintain_startList_item() {

    }

}
