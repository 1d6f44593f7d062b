/*
 * Groups a family's water records: a familyId paired with an ArrayList of WaterInfo entries, which
 * getDetails returns directly without copying.
 */
package com.ixlavik.intelligenceportal.model.family.fee.water;

import java.util.ArrayList;

public class WaterAccountList {
	
	private String familyId;

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public ArrayList<WaterInfo> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<WaterInfo> details) {
		this.details = details;
	}

	private ArrayList<WaterInfo> details;
}
