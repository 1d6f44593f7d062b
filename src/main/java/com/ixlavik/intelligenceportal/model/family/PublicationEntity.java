/*
 * Serializable, read-only notice. Title, content and date are all text, and no date format is
 * checked.
 */
package com.ixlavik.intelligenceportal.model.family;

import java.io.Serializable;

/**
 * 26 服务中心的通告（PublicationActivity 的 "publication" 参数）
 */
public class PublicationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String date;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}
}
