/*
 * One social-insurance detail row that carries either an enrolment record or a payment record in a
 * single class. Every field has a public setter, so rows can be built or adjusted in code, but
 * username and identifier have no getter. All values are kept as text.
 */
package com.ixlavik.intelligenceportal.model.my.querysocial;

/**
 * 社保明细的一行（2905 socialLsit）：参保记录（projectname、startdate、enddate、comment）
 * 或缴费/报销记录（period、pay、pay2）。
 */
public class SocialDetail {

	private String accountId;
	private String username;
	private String identifier;
	/** 参保单位/项目 */
	private String projectname;
	/**
	 * Dates are raw text, so parse them before comparing ranges.
	 */
	private String startdate;
	private String enddate;
	private String comment;
	/** 年度或月份 */
	private String period;
	/**
	 * Both amounts are strings, so parse each one before summing or comparing.
	 */
	private String pay;
	private String pay2;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getProjectname() {
		return projectname;
	}

	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getPay2() {
		return pay2;
	}

	public void setPay2(String pay2) {
		this.pay2 = pay2;
	}
}
