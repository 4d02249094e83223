/*
 * Holds a name, number, grade and id as strings, all given by position to the single constructor.
 */
package com.allevel.zhibo.app.entity;

/**
 *供应商首页入口 未读信息实体
 *
 */
public class Petrochina_suppliers_entry {
    public String name;
    public String number;
    public String grade;
    public String id;
    
    public Petrochina_suppliers_entry (String name,String number,String grade,String id){
        this.name = name;
        this.number = number;
        this.grade = grade;
        this.id = id;
    }

}
