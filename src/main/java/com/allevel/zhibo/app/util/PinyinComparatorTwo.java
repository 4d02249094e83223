/*
 * Orders ContractsTowBody items with the same rule as PinyinComparatorOne, so both contact lists
 * place "#" entries last in the same way.
 */
package com.allevel.zhibo.app.util;

import com.allevel.zhibo.app.entity.contracts.ContractsTowBody;

import java.util.Comparator;

/**
 * 按首字母排序联系人分组，"#" 排在最后
 */
public class PinyinComparatorTwo implements Comparator<ContractsTowBody> {

	@Override
	public int compare(ContractsTowBody o1, ContractsTowBody o2) {
		return PinyinComparatorOne.compareLetters(o1.getSortLetters(),
				o2.getSortLetters());
	}
}
