/*
 * ORMLite root row that ties together the disk, government, profile, mobile, tool and traffic
 * groups under one id. Each group is a foreign reference with foreignAutoCreate and
 * foreignAutoRefresh. Creating this row inserts any unsaved group, and querying it loads each
 * group's own fields. Groups one level deeper, such as the children of GovGroup, are loaded only
 * as ids, because their references lack auto-refresh.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "ParseMyMain")
public class ParseMyMain {

	/**
	 * The key is supplied by the caller rather than generated, so setId must be called before the
	 * row is created. A second row with the same id breaks the primary key constraint.
	 */
	@DatabaseField(id = true)
	private String id;
	//网盘
	@DatabaseField(foreign = true,foreignAutoCreate=true,foreignAutoRefresh = true)
	private DiskGroup diskGroup;
	//政府
	@DatabaseField(foreign = true,foreignAutoCreate=true,foreignAutoRefresh = true)
	private GovGroup govGroup;
	//我
	@DatabaseField(foreign = true,foreignAutoCreate=true,foreignAutoRefresh = true)
	private MeInfo meInfo;
	//节点
	private List<Events> events;
	//手机控
	@DatabaseField(foreign = true,foreignAutoCreate=true,foreignAutoRefresh = true)
	private MobileGroup mobileGroup;
	//工具
	@DatabaseField(foreign = true,foreignAutoCreate=true,foreignAutoRefresh = true)
	private ToolGroup toolGroup;
	//交通
	@DatabaseField(foreign = true,foreignAutoCreate=true,foreignAutoRefresh = true)
	private TrafficGroup trafficGroup;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DiskGroup getDiskGroup() {
		return diskGroup;
	}

	public void setDiskGroup(DiskGroup diskGroup) {
		this.diskGroup = diskGroup;
	}

	public GovGroup getGovGroup() {
		return govGroup;
	}

	public void setGovGroup(GovGroup govGroup) {
		this.govGroup = govGroup;
	}

	public MeInfo getMeInfo() {
		return meInfo;
	}

	public void setMeInfo(MeInfo meInfo) {
		this.meInfo = meInfo;
	}

	/**
	 * events has no DatabaseField annotation, so ORMLite never stores or loads it. A row read from
	 * the database returns null here until setEvents is called.
	 */
	public List<Events> getEvents() {
		return events;
	}

	public void setEvents(List<Events> events) {
		this.events = events;
	}

	public MobileGroup getMobileGroup() {
		return mobileGroup;
	}

	public void setMobileGroup(MobileGroup mobileGroup) {
		this.mobileGroup = mobileGroup;
	}

	public ToolGroup getToolGroup() {
		return toolGroup;
	}
	public void setToolGroup(ToolGroup toolGroup) {
		this.toolGroup = toolGroup;
	}
	public TrafficGroup getTrafficGroup() {
		return trafficGroup;
	}
	public void setTrafficGroup(TrafficGroup trafficGroup) {
		this.trafficGroup = trafficGroup;
	}
	
	
}
