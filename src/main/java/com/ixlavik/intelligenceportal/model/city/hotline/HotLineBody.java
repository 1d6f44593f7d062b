/*
 * Wrapper for reply 4097, the full phone list; it is null when absent.
 */
package com.ixlavik.intelligenceportal.model.city.hotline;

import java.util.List;

/**
 * 4097 全部便民电话
 */
public class HotLineBody {

	private List<Hotline> allCommonPhone;

	public List<Hotline> getAllCommonPhone() {
		return allCommonPhone;
	}
}
