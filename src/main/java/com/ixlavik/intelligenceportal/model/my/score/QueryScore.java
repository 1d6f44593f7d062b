/*
 * Holds the user's total score as text; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.my.score;

/**
 * 4114 用户积分
 */
public class QueryScore {

	private String totalScore;

	public String getTotalScore() {
		return totalScore;
	}
}
