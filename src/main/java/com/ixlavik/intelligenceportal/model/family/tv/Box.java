/*
 * One set-top box with its card code, alias and messaging id, all as read-only text.
 */
package com.ixlavik.intelligenceportal.model.family.tv;

/**
 * 机顶盒：卡号、别名、XMPP 号（发键的目标 to_id）
 */
public class Box {

	private String cardCode;
	private String alias;
	private String xmppId;

	public String getCardCode() {
		return cardCode;
	}

	public String getAlias() {
		return alias;
	}

	public String getXmppId() {
		return xmppId;
	}
}
