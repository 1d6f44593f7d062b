/*
 * Subway site that is read from replies and also stored through ORMLite in table subway_site.
 * setLineId assigns the line and builds the primary key rowId, so it must run before a row is
 * saved. Facility flags, order and coordinates all stay strings.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 地铁站点。设施标志为 "1" 表示有；siteOrder 为站点在所属线路上的序号；本地表按 lineId 存放各线路的站点。
 */
@DatabaseTable(tableName = "subway_site")
public class SubwaySite implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 本地表主键：线路 id + 站点 id */
	@DatabaseField(id = true)
	private String rowId;
	@DatabaseField
	private String id;
	/**
	 * The column is named lineId explicitly, so queries by that column name match.
	 */
	@DatabaseField(columnName = "lineId")
	private String lineId;
	@DatabaseField
	private String siteName;
	@DatabaseField
	private String siteDetailName;
	@DatabaseField
	private String siteAddress;
	@DatabaseField
	private String isSendticket;
	@DatabaseField
	private String isRecharge;
	@DatabaseField
	private String isCashMachine;
	@DatabaseField
	private String isToilet;
	@DatabaseField
	private String isTransit;
	@DatabaseField
	private String siteOrder;
	@DatabaseField
	private String latitude;
	@DatabaseField
	private String longitude;

	public String getId() {
		return id;
	}

	/** 记入所属线路，同时定下本地表主键 */
	public void setLineId(String lineId) {
		this.lineId = lineId;
		// The key uses id as it is at this moment, so id must be set first; otherwise the key
		// becomes, for example, "1_null". The same site on two lines gets two rows, such as 1_12
		// and 2_12. Calling this again with another line replaces the key.
		this.rowId = lineId + "_" + id;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getSiteDetailName() {
		return siteDetailName;
	}

	public String getSiteAddress() {
		return siteAddress;
	}

	public String getIsSendticket() {
		return isSendticket;
	}

	public String getIsRecharge() {
		return isRecharge;
	}

	public String getIsCashMachine() {
		return isCashMachine;
	}

	public String getIsToilet() {
		return isToilet;
	}

	public String getIsTransit() {
		return isTransit;
	}

	public String getSiteOrder() {
		return siteOrder;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
