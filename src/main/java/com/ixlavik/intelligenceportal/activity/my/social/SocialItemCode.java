/*
 * Fixed lookup from social-insurance type codes to display titles, filled once when the class
 * loads.
 */
package com.ixlavik.intelligenceportal.activity.my.social;

import java.util.HashMap;
import java.util.Map;

/**
 * 社保明细的险种代码（socialType）与标题
 */
public class SocialItemCode {

	private static final Map<String, String> MAP = new HashMap<String, String>();

	static {
		MAP.put("1", "养老保险");
		MAP.put("4", "工伤保险");
		MAP.put("5", "生育保险");
		MAP.put("6", "医疗保险");
		MAP.put("7", "失业保险");
	}

	/**
	 * Returns the shared map itself, so any caller's change is seen everywhere. An unlisted code
	 * looks up as null.
	 */
	public static Map<String, String> getMap() {
		return MAP;
	}
}
