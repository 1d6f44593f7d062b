/*
 * Personal-page summary: profile, calendar count, licence record, violation count, total score and
 * the user's homes. All fields are read-only, and the nested objects and the homes list may be
 * null.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.ixlavik.intelligenceportal.model.family.HomeEntity;

import java.util.List;

/**
 * 我的页汇总（2915 meNew）：用户信息、日程数、驾驶证记分、未处理违章数、积分与家庭。
 */
public class MeNewEntity {

	private MeInfo meInfo;

	/** 本月日程数 */
	private String calendarCount;

	/** 驾驶证记分，integration 为 "" 时未绑定驾驶证 */
	private DLicenseEntity dlicense;

	/** 未处理违章数，count 为 "" 时未绑定车辆 */
	private CountEntity count;

	/**
	 * The score is text, so parse it before any arithmetic or numeric comparison.
	 */
	private String totalScore;

	private List<HomeEntity> homes;

	public MeInfo getMeInfo() {
		return meInfo;
	}

	public String getCalendarCount() {
		return calendarCount;
	}

	public DLicenseEntity getDlicense() {
		return dlicense;
	}

	public CountEntity getCount() {
		return count;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public List<HomeEntity> getHomes() {
		return homes;
	}
}
