/*
 * Immutable pair of a reply header, holding the return status and message, and a body whose type
 * depends on the request.
 */
package com.ixlavik.intelligenceportal.model;

/**
 * 服务端应答：报文头与报文体（模型对象或 JSONObject）。
 */
public class ParseResponse1 {

	private final Header header;
	private final Object body;

	public ParseResponse1(Header header, Object body) {
		this.header = header;
		this.body = body;
	}

	public Header getHeader() {
		return header;
	}

	public Object getBody() {
		return body;
	}

	/**
	 * A static nested class, so a Header can be built on its own; both of its fields are final.
	 */
	public static class Header {
		private final int retStatus;
		private final String retMessage;

		public Header(int retStatus, String retMessage) {
			this.retStatus = retStatus;
			this.retMessage = retMessage;
		}

		public int getRetStatus() {
			return retStatus;
		}

		public String getRetMessage() {
			return retMessage;
		}
	}
}
