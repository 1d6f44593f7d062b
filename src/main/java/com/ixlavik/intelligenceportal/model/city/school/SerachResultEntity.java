/*
 * Read-only holder of two text blocks, each returned as received.
 */
package com.ixlavik.intelligenceportal.model.city.school;

/**
 * 1000002 学校的学区范围（detail）与相关发布（publication）
 */
public class SerachResultEntity {

	private String detail;
	private String publication;

	public String getDetail() {
		return detail;
	}

	public String getPublication() {
		return publication;
	}
}
