/*
 * Read-only flight status record. Every field is a string, times included, so no time parsing or
 * ordering happens here.
 */
package com.ixlavik.intelligenceportal.model.city.flight;

/**
 * 航班动态：航班号、航空公司、始发站/目的站、计划/变更/实际起飞与降落时间、状态
 */
public class Flights {

	private String hangbanhao;
	private String hangkonggongsi;
	private String shifazhan;
	private String mudizhan;
	/**
	 * Three departure times follow: planned, changed and actual. The same three follow for
	 * landing.
	 */
	private String jihuaqifei;
	private String biangengqifei;
	private String shijiqifei;
	private String jihuajiangluo;
	private String biangenjiangluo;
	private String shijijiangluo;
	/**
	 * The status text is passed through as received, with no fixed set of values checked.
	 */
	private String zhuangtai;

	public String getHangbanhao() {
		return hangbanhao;
	}

	public String getHangkonggongsi() {
		return hangkonggongsi;
	}

	public String getShifazhan() {
		return shifazhan;
	}

	public String getMudizhan() {
		return mudizhan;
	}

	public String getJihuaqifei() {
		return jihuaqifei;
	}

	public String getBiangengqifei() {
		return biangengqifei;
	}

	public String getShijiqifei() {
		return shijiqifei;
	}

	public String getJihuajiangluo() {
		return jihuajiangluo;
	}

	public String getBiangenjiangluo() {
		return biangenjiangluo;
	}

	public String getShijijiangluo() {
		return shijijiangluo;
	}

	public String getZhuangtai() {
		return zhuangtai;
	}
}
