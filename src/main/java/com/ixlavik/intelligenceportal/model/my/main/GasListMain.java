/*
 * Pairs a familyId with its list of gas fee entries, using the shared FeeEntity type. The list is
 * stored and returned as given, without copying.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.ixlavik.intelligenceportal.model.family.FeeEntity;

import java.util.List;

public class GasListMain {
	
	private String familyId;
	
	private List<FeeEntity> gasFeeList;

	public List<FeeEntity> getGasFeeList() {
		return gasFeeList;
	}

	public void setGasFeeList(List<FeeEntity> gasFeeList) {
		this.gasFeeList = gasFeeList;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

}
