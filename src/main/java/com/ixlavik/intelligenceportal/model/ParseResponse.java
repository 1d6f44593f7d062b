/*
 * Adds nothing to ParseResponse1; it hands the header and body straight to the parent.
 */
package com.ixlavik.intelligenceportal.model;

/**
 * BaseParseResponse 的解析结果，与 ParseResponse1 同构。
 */
public class ParseResponse extends ParseResponse1 {

	public ParseResponse(Header header, Object body) {
		super(header, body);
	}
}
