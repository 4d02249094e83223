package com.allevel.zhibo.app.entity.contracts;

import java.io.Serializable;

/**
 * 一个联系人（一级列表）
 */
public class ContractsOneBody implements Serializable {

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
	/**
	 * Set on the client (first pinyin letter or "#").
	 */
	private String sortLetters;
	private boolean check = false;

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean getcheck() {
		return check;
	}

	public void setcheck(boolean check) {
		this.check = check;
	}

}
