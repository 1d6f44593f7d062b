/*
 * Wrapper for reply 2629; unlike the other list wrappers in this package, it also has a setter.
 */
package com.ixlavik.intelligenceportal.model.city.communicatematrix;

import java.util.List;

/**
 * 2629 联系方式列表
 */
public class ContactList {
	private List<ContactEntity> contacts;

	public List<ContactEntity> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactEntity> contacts) {
		this.contacts = contacts;
	}
}
