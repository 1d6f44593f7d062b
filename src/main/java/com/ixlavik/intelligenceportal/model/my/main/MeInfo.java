/*
 * User profile row stored in the ORMLite table MeInfo, holding nickname, picture id, id number and
 * card number as string columns.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息
 */
@DatabaseTable(tableName = "MeInfo")
public class MeInfo {

	/**
	 * Generated id: the database assigns it on create, and the class has no getter for it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	// 昵称
	@DatabaseField
	private String userName;

	// 头像地址
	@DatabaseField
	private String pictureId;

	// 身份证号
	@DatabaseField
	private String idNumber;

	// 市民卡号
	@DatabaseField
	private String citizenCard;

	public String getUserName() {
		return userName;
	}

	public String getPictureId() {
		return pictureId;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getCitizenCard() {
		return citizenCard;
	}
}
