/*
 * Result of binding a TV account: a message string, the binding id, and the server, port, id and
 * password for a messaging connection, all as read-only text.
 */
package com.ixlavik.intelligenceportal.model.family.tv;

/**
 * 4099 绑定电视账号：messages 为空表示成功；id 为绑定记录号（解绑 4113 用），其余为向机顶盒发键的 XMPP 账号
 */
public class Bind {

	private String messages;
	private String id;
	private String xmppServer;
	/**
	 * The port arrives as text, so parse it to an int before opening a connection.
	 */
	private String port;
	private String xmppId;
	private String xmppPassword;

	public String getMessages() {
		return messages;
	}

	public String getId() {
		return id;
	}

	public String getXmppServer() {
		return xmppServer;
	}

	public String getPort() {
		return port;
	}

	public String getXmppId() {
		return xmppId;
	}

	public String getXmppPassword() {
		return xmppPassword;
	}
}
