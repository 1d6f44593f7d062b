/*
 * A single power-company message with id, send time, title, body and type text, all read-only
 * strings.
 */
package com.ixlavik.intelligenceportal.model.family.fee.electric;

import java.io.Serializable;

/**
 * 电力消息（2925 消息详情）：消息号、发送时间、标题、正文与消息类型
 */
public class PowerMessage implements Serializable {
	/**
	 * A fixed version id keeps serialized copies compatible across edits that keep these fields.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String sendTime;
	private String title;
	private String body;
	private String typeString;

	public String getId() {
		return id;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getTypeString() {
		return typeString;
	}
}
