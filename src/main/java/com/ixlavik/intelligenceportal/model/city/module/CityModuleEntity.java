/*
 * One module setting from reply 2623. The upper-case field names are the JSON keys, so renaming a
 * field breaks the mapping. The three is-methods turn the "1" flag strings into booleans.
 */
package com.ixlavik.intelligenceportal.model.city.module;

/**
 * 模块配置（2623 moduleList 的一项）。字段名即服务端 JSON 的键。
 */
public class CityModuleEntity {

	/** 模块key */
	private String KEY;
	/** 模块名称 */
	private String VALUE;
	/** 模块类型："1" 原生，"2" 网页 */
	private String MOUDLETYPE;
	/** 网页模块地址 */
	private String MOUDLEURL;
	/** 模块图标地址 */
	private String MOUDLEPIC;
	/** 模块分类，如 "城市" */
	private String CLASSID;
	/** 模块编号，也是帮助页的 moduleid */
	private String MODULEID;
	/** "1" 时游客打开前先看帮助页 */
	private String NEEDGUIDE;
	/** "1" 时显示提示信息 */
	private String NEEDTIP;
	/** 提示信息的查询参数 */
	private String TIPDETAIL;
	/** "1" 时网页地址带时间戳 */
	private String NEEDSHARE;
	/** 时间戳格式 */
	private String SHAREDETAIL;

	public String getKEY() {
		return KEY;
	}

	public String getVALUE() {
		return VALUE;
	}

	public String getMOUDLETYPE() {
		return MOUDLETYPE;
	}

	public String getMOUDLEURL() {
		return MOUDLEURL;
	}

	public String getMOUDLEPIC() {
		return MOUDLEPIC;
	}

	public String getCLASSID() {
		return CLASSID;
	}

	public String getMODULEID() {
		return MODULEID;
	}

	public String getNEEDGUIDE() {
		return NEEDGUIDE;
	}

	public String getNEEDTIP() {
		return NEEDTIP;
	}

	public String getTIPDETAIL() {
		return TIPDETAIL;
	}

	public String getNEEDSHARE() {
		return NEEDSHARE;
	}

	public String getSHAREDETAIL() {
		return SHAREDETAIL;
	}

	/**
	 * Reads NEEDGUIDE and is true only for exactly "1"; null, "0" or " 1" all give false.
	 */
	public boolean isNeedGuard() {
		return "1".equals(NEEDGUIDE);
	}

	/**
	 * Reads NEEDTIP with the same exact "1" test, so null gives false.
	 */
	public boolean isNeedTipDetail() {
		return "1".equals(NEEDTIP);
	}

	/**
	 * Reads NEEDSHARE with the same exact "1" test, so null gives false.
	 */
	public boolean isNeedShare() {
		return "1".equals(NEEDSHARE);
	}
}
