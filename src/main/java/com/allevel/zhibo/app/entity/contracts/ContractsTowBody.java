/*
 * Holds one organisation's name, its index letter and the contacts that belong to it. A two-level
 * list can show the organisation as the parent row and each ContractsTowChildren as a child. It is
 * serializable, so it can travel in an Intent or Bundle.
 */
package com.allevel.zhibo.app.entity.contracts;

import java.io.Serializable;
import java.util.List;

/**
 * 一个单位（加油站/供应商）和它的联系人
 */
public class ContractsTowBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String sortLetters;
	private List<ContractsTowChildren> contacts;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public List<ContractsTowChildren> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContractsTowChildren> contacts) {
		this.contacts = contacts;
	}

}
