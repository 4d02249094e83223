/*
 * Orders contacts by their sort letter, with "#" and missing letters last; compareLetters is
 * shared with PinyinComparatorTwo.
 */
package com.allevel.zhibo.app.util;

import com.allevel.zhibo.app.entity.contracts.ContractsOneBody;

import java.util.Comparator;

/**
 * 按首字母排序联系人，"#" 排在最后
 */
public class PinyinComparatorOne implements Comparator<ContractsOneBody> {

	@Override
	public int compare(ContractsOneBody o1, ContractsOneBody o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * 两个首字母比较："#"（或没有首字母）在字母之后
	 */
	static int compareLetters(String l1, String l2) {
		// A null letter counts as "#", so it sorts into the "#" group instead of throwing.
		if (l1 == null) {
			l1 = "#";
		}
		if (l2 == null) {
			l2 = "#";
		}
		boolean other1 = l1.equals("#");
		boolean other2 = l2.equals("#");
		if (other1 && other2) {
			return 0;
		} else if (other1) {
			return 1;
		} else if (other2) {
			return -1;
		}
		// Example: "A" against "B" is negative, while "#" against "A" gives 1.
		return l1.compareTo(l2);
	}
}
