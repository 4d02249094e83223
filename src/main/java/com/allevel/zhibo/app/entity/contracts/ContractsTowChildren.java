/*
 * Plain serializable record for one contact in the second-level list, holding an id, no, name,
 * mobile and head image path with matching getters and setters. ContractsOneBody extends it, so
 * any field added here also appears in first-level entries. Nothing checks or converts the values;
 * they are stored exactly as set.
 */
package com.allevel.zhibo.app.entity.contracts;

import java.io.Serializable;

/**
 * 二级列表中的一个联系人
 */
public class ContractsTowChildren implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * 工号, the chat user name.
	 */
	private String no;
	private String name;
	private String mobile;
	/**
	 * Relative image path or null.
	 */
	private String headeImage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadeImage() {
		return headeImage;
	}

	public void setHeadeImage(String headeImage) {
		this.headeImage = headeImage;
	}

}
