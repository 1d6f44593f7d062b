/*
 * Data holder for one person's housing fund figures: a name, a unit, a balance, a monthly payment,
 * the last month and an isSelf value, all kept as unparsed strings.
 */
package com.ixlavik.intelligenceportal.model.my.gongjijin;

public class FundPerInfo {
	
	private String name;
	
	private String unit;
	
	private String balance;
	
	private String monPay;
	
	private String lastMon;
	
	/**
	 * isSelf is a String, not a boolean, so nothing here limits which values it can hold.
	 */
	private String isSelf;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getMonPay() {
		return monPay;
	}

	public void setMonPay(String monPay) {
		this.monPay = monPay;
	}

	public String getLastMon() {
		return lastMon;
	}

	public void setLastMon(String lastMon) {
		this.lastMon = lastMon;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

}
