/*
 * Serializable unit record. id and name can be set, while personCount is a string that can only be
 * read.
 */
package com.ixlavik.intelligenceportal.model.city.communicatematrix;

import java.io.Serializable;

/**
 * 沟通矩阵单位：编号、名称、人数
 */
public class CatalogueEntity implements Serializable {
	/**
	 * The version is fixed at 1, so serialized copies are not matched by a computed hash.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String personCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonCount() {
		return personCount;
	}

}
