/*
 * Bean with username and headphoto behind getters and setters. Both stay null until set, and a
 * null headphoto gives the default avatar in GroupAdapter.
 */
package com.allevel.zhibo.app.entity.contracts;

/**
 * 分组列表的子项：名称和头像地址（完整 URL）
 */
public class Child {

	private String username;
	private String headphoto;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}

}
