/*
 * Adds the side-bar index letter to Group2, so groups can be sorted and jumped to by letter.
 */
package com.allevel.zhibo.app.entity.contracts;

/**
 * Group2 plus the sort letter used by the side bar.
 */
public class Group extends Group2 {

	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
