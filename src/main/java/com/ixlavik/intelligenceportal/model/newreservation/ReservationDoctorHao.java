/*
 * Serializable type with no fields of its own, so an instance carries no data.
 */
package com.ixlavik.intelligenceportal.model.newreservation;

import java.io.Serializable;

/**
 * 医生号源（科室挂号总数、医生挂号列表中的一项）
 */
public class ReservationDoctorHao implements Serializable {
	private static final long serialVersionUID = 1L;
}
