/*
 * A shop row that is also the ORMLite table shop, so one object serves both as a parsed row and as
 * a cached record. Every field is a String column with a public getter and setter.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity.business;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 周边商圈商铺（145 MessageList 的一行），也是本地缓存表 shop
 */
@DatabaseTable(tableName = "shop")
public class ShopEntity {

	/**
	 * With id = true, STOREGUID is a primary key supplied by the data, not generated. Calling
	 * createOrUpdate with a stored guid overwrites that row, while create with a duplicate guid
	 * fails on the key constraint.
	 */
	@DatabaseField(id = true)
	private String STOREGUID;
	/**
	 * Columns take the field names, so renaming a field changes the schema an existing cache
	 * expects.
	 */
	@DatabaseField
	private String STORENAME;
	@DatabaseField
	private String AREA;
	@DatabaseField
	private String MYNUM;
	@DatabaseField
	private String PHONE;
	@DatabaseField
	private String PICGUID;
	@DatabaseField
	private String ZHPF;
	@DatabaseField
	private String ZYFW;

	public String getSTOREGUID() {
		return STOREGUID;
	}

	public void setSTOREGUID(String STOREGUID) {
		this.STOREGUID = STOREGUID;
	}

	public String getSTORENAME() {
		return STORENAME;
	}

	public void setSTORENAME(String STORENAME) {
		this.STORENAME = STORENAME;
	}

	public String getAREA() {
		return AREA;
	}

	public void setAREA(String AREA) {
		this.AREA = AREA;
	}

	public String getMYNUM() {
		return MYNUM;
	}

	public void setMYNUM(String MYNUM) {
		this.MYNUM = MYNUM;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String PHONE) {
		this.PHONE = PHONE;
	}

	public String getPICGUID() {
		return PICGUID;
	}

	public void setPICGUID(String PICGUID) {
		this.PICGUID = PICGUID;
	}

	public String getZHPF() {
		return ZHPF;
	}

	public void setZHPF(String ZHPF) {
		this.ZHPF = ZHPF;
	}

	public String getZYFW() {
		return ZYFW;
	}

	public void setZYFW(String ZYFW) {
		this.ZYFW = ZYFW;
	}
}
