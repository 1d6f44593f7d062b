/*
 * ORMLite table row that groups a housing fund, an income tax record and an insurance record by
 * foreign key. Each reference stores only the child's id column. foreignAutoCreate inserts any
 * child that has no id yet when this row is created. Without foreignAutoRefresh, the children of a
 * queried row hold only their ids.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "GovGroup")
public class GovGroup {
	//主键
	@DatabaseField(generatedId = true)
	private int id;
	
	//住房公积金
	@DatabaseField(foreign = true,foreignAutoCreate=true)
	private Fund fund;
	
	//个人所得税
	@DatabaseField(foreign = true,foreignAutoCreate=true)
	private IncomeTax incomeTax;
	//养老保险等
	@DatabaseField(foreign = true,foreignAutoCreate=true)
	private Insurance insurance;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Fund getFund() {
		return fund;
	}

	public void setFund(Fund fund) {
		this.fund = fund;
	}

	public IncomeTax getIncomeTax() {
		return incomeTax;
	}

	public void setIncomeTax(IncomeTax incomeTax) {
		this.incomeTax = incomeTax;
	}

	public Insurance getInsurance() {
		return insurance;
	}

	public void setInsurance(Insurance insurance) {
		this.insurance = insurance;
	}    
	
	
}
