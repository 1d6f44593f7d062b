/*
 * Serializable bean holding only the visiting person's name, which is null until setName is
 * called.
 */
package com.ixlavik.intelligenceportal.model.newreservation;

import java.io.Serializable;

/**
 * 就诊人
 */
public class ReservationMemberEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
