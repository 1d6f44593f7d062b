/*
 * One programme: its name and start time as read-only text, so parse the time before comparing.
 */
package com.ixlavik.intelligenceportal.model.family.tv;

/**
 * 节目：名称与开始时间（yyyy-MM-dd HH:mm:ss）
 */
public class Program {

	private String PROGRAM_NAME;
	private String START_TIME;

	public String getPROGRAM_NAME() {
		return PROGRAM_NAME;
	}

	public String getSTART_TIME() {
		return START_TIME;
	}
}
