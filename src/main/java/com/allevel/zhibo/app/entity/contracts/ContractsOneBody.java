/*
 * A first-level contact entry: it inherits every field of a second-level contact and adds the
 * index letter the list is grouped by, plus a selection flag that starts false.
 */
package com.allevel.zhibo.app.entity.contracts;

/**
 * 一个联系人（一级列表）：二级列表的联系人加上首字母和选中状态
 */
public class ContractsOneBody extends ContractsTowChildren {

	private static final long serialVersionUID = 1L;

	/**
	 * Set on the client (first pinyin letter or "#").
	 */
	private String sortLetters;
	private boolean check = false;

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
