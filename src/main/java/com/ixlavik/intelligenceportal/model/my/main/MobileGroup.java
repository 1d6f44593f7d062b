/*
 * ORMLite row whose only content is a foreign reference to a MobileCalls record. Creating this row
 * also inserts the MobileCalls object if its id is not yet set.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MobileGroup")
public class MobileGroup {
	
	/**
	 * The generated key field is named ID, so its column is named ID as well.
	 */
	@DatabaseField(generatedId = true)
	private int ID;
	//通话详单
	@DatabaseField(foreign=true,foreignAutoCreate=true)
	private MobileCalls mobileCalls;
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public MobileCalls getMobileCalls() {
		return mobileCalls;
	}
	public void setMobileCalls(MobileCalls mobileCalls) {
		this.mobileCalls = mobileCalls;
	}
	
	
}
