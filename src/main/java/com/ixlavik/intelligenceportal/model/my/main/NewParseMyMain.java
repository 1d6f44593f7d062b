/*
 * Personal-page summary that shares MeInfo, DLicenseEntity and CountEntity with MeNewEntity, adds
 * fund, social and NetworkDisk parts, and exposes every part through getters only.
 */
package com.ixlavik.intelligenceportal.model.my.main;

/**
 * 1024 我的页数据
 */
public class NewParseMyMain {

	//我
	private MeInfo meInfo;
	//日程数
	private String calendarCount;
	//公积金
	private FundBalanceEntity fund;
	//社保，未开通时为空
	private SocialBalanceEntity social;
	//驾照
	private DLicenseEntity dlicense;
	//未处理违章数
	private CountEntity count;
	//网盘
	private NetworkDisk networkDisk;

	public MeInfo getMeInfo() {
		return meInfo;
	}

	public String getCalendarCount() {
		return calendarCount;
	}

	public FundBalanceEntity getFund() {
		return fund;
	}

	/**
	 * Check this for null before reading the balance.
	 */
	public SocialBalanceEntity getSocial() {
		return social;
	}

	public DLicenseEntity getDlicense() {
		return dlicense;
	}

	public CountEntity getCount() {
		return count;
	}

	public NetworkDisk getNetworkDisk() {
		return networkDisk;
	}
}
