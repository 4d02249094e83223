/*
 * Holds a station name, a servicenumber kept as text, and an id, all set by the single
 * constructor.
 */
package com.allevel.zhibo.app.entity;

/**
 *服务商 滞留 返厂实体
 *
 */
public class Petrochina_servicerate {
    public String stationname;
    public String servicenumber;
    public String id;
    
    public Petrochina_servicerate (String stationname,String servicenumber,String id){
        this.stationname = stationname;
        this.servicenumber = servicenumber;
        this.id = id;
    }

}
