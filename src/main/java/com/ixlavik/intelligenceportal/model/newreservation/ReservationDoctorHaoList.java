/*
 * Pairs a doctorState string with a list of ReservationDoctorHao entries. Both fields start as
 * null, and the list setter keeps the caller's list reference, so later changes the caller makes
 * to that list show through the getter.
 */
package com.ixlavik.intelligenceportal.model.newreservation;

import java.util.List;

public class ReservationDoctorHaoList {
    private String doctorState;
    private List<ReservationDoctorHao> reservationDoctorHaoList;
    
    public String getDoctorState() {
        return doctorState;
    }
    
    public void setDoctorState(String doctorState) {
        this.doctorState = doctorState;
    }
    
    public List<ReservationDoctorHao> getReservationDoctorHaoList() {
        return reservationDoctorHaoList;
    }
    
    public void setReservationDoctorHaoList(
        List<ReservationDoctorHao> reservationDoctorHaoList) {
        this.reservationDoctorHaoList = reservationDoctorHaoList;
    }
    
}
