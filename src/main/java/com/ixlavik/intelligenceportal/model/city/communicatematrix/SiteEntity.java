/*
 * Serializable site record. The id can be set, but sitename has no setter, so only reflection can
 * fill it.
 */
package com.ixlavik.intelligenceportal.model.city.communicatematrix;

import java.io.Serializable;

/**
 * 沟通矩阵场所：编号、名称
 */
public class SiteEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String sitename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSitename() {
		return sitename;
	}

}
