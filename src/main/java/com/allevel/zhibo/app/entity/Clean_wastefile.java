/*
 * Pairs a file with a display name, size text and an int icon value; check starts false and is not
 * set by the constructor.
 */
package com.allevel.zhibo.app.entity;

import java.io.File;

/**
 *清理垃圾
 *
 */
public class Clean_wastefile {
	public String name;
	public String size;
	public File file;
	public boolean check = false;
	public int icon;
	public Clean_wastefile (String name,String size,File file,int icon){
		this.name = name;
		this.size = size;
		this.file = file;
		this.icon = icon;
	}

}
