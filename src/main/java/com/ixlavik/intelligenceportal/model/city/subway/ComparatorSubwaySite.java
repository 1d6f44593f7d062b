/*
 * Orders subway sites by their numeric sequence, with sites whose sequence cannot be parsed placed
 * last in both directions.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

import java.util.Comparator;

/**
 * 按站点序号排序，"asc" 升序，其余降序；序号不是数字的站点排在最后。
 */
public class ComparatorSubwaySite implements Comparator<SubwaySite> {

	private final boolean ascending;

	public ComparatorSubwaySite(String order) {
		ascending = "asc".equalsIgnoreCase(order);
	}

	@Override
	public int compare(SubwaySite a, SubwaySite b) {
		int oa = order(a);
		int ob = order(b);
		// Example: orders 3 and "x". "x" maps to MAX_VALUE, so the result is -1 and 3 comes first,
		// even in descending order. Two unparsable sites compare as equal, and a real sequence of
		// Integer.MAX_VALUE is treated the same as an unparsable one.
		if (oa == Integer.MAX_VALUE || ob == Integer.MAX_VALUE) {
			return oa == ob ? 0 : (oa == Integer.MAX_VALUE ? 1 : -1);
		}
		return ascending ? Integer.compare(oa, ob) : Integer.compare(ob, oa);
	}

	private static int order(SubwaySite site) {
		// A null site or a null order throws NullPointerException, and text that is not a number
		// throws NumberFormatException; both are caught here.
		try {
			return Integer.parseInt(site.getSiteOrder().trim());
		} catch (RuntimeException e) {
			return Integer.MAX_VALUE;
		}
	}
}
