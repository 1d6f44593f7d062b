/*
 * One feedback entry with title, creation date and content; the strings can only be read through
 * getters.
 */
package com.ixlavik.intelligenceportal.model.setting;

/**
 * 一条意见反馈（2048 userSuggestList 的一项）
 */
public class FeedbackEntity {

	private String title;
	private String creDate;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getCreDate() {
		return creDate;
	}

	public String getContent() {
		return content;
	}
}
