/*
 * Carries one response from the reservation flow as two lists, one of ReservationDoctorHao entries
 * and one of ReservationDoctor entries. Both stay null until set, and each setter keeps the
 * caller's list itself rather than a copy.
 */
package com.ixlavik.intelligenceportal.model.newreservation;

import java.util.ArrayList;

public class ReservationClinicList {
    /**
     * 科室挂号总数
     */
    private ArrayList<ReservationDoctorHao> departZkList;
    /**
     * 医生挂号
     */
    private ArrayList<ReservationDoctor> doctorList;

    public ArrayList<ReservationDoctorHao> getDepartZkList() {
        return departZkList;
    }

    public void setDepartZkList(ArrayList<ReservationDoctorHao> departZkList) {
        this.departZkList = departZkList;
    }

    public ArrayList<ReservationDoctor> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(ArrayList<ReservationDoctor> doctorList) {
        this.doctorList = doctorList;
    }

}
