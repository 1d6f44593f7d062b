/*
 * Read-only mode name with an int flag, which is 0 unless filled.
 */
package com.ixlavik.intelligenceportal.model.family;

/**
 * 遥控模式项：名称与选中标志（1 为当前模式）
 */
public class FamilyModeItem {

	private String mode;
	private int flag;

	public String getMode() {
		return mode;
	}

	public int getFlag() {
		return flag;
	}
}
