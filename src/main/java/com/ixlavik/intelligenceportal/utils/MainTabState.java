/*
 * Holds one tab key for the whole process as a one-shot value: a screen sets it, and the main
 * screen takes it once when it shows.
 */
package com.ixlavik.intelligenceportal.utils;

/**
 * 主界面下次显示时要选中的标签（模块键 "myfamily"、"citychannel"）。
 */
public final class MainTabState {

	private static final MainTabState INSTANCE = new MainTabState();

	private String selectedTab;

	private MainTabState() {
	}

	public static MainTabState getInstance() {
		return INSTANCE;
	}

	public void setSelectedTab(String tab) {
		selectedTab = tab;
	}

	/** 取出要选中的标签，取出后清除；没有时为 null */
	public String takeSelectedTab() {
		// Reads and clears in one step, so a second call returns null until the key is set again.
		String tab = selectedTab;
		selectedTab = null;
		return tab;
	}

	public void reset() {
		selectedTab = null;
	}
}
