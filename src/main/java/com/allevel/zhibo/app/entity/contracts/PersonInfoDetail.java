/*
 * Serializable holder for one contact's detail record: display name, mobile, username,
 * organisation name and a head image path that may be null. It only stores what a caller sets.
 * Nothing here fetches, checks or formats the values, so a caller that builds an image address
 * from headImage must handle the null case itself.
 */
package com.allevel.zhibo.app.entity.contracts;

import java.io.Serializable;

/**
 * 联系人详情（member/get）
 */
public class PersonInfoDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String mobile;
	private String username;
	private String organiztionName;
	/**
	 * Relative image path or null.
	 */
	private String headImage;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrganiztionName() {
		return organiztionName;
	}

	public void setOrganiztionName(String organiztionName) {
		this.organiztionName = organiztionName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

}
