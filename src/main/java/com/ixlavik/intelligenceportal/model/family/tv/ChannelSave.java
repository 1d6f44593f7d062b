/*
 * Holds a channel id and the keep flag that resulted from the change.
 */
package com.ixlavik.intelligenceportal.model.family.tv;

/**
 * 4112 收藏/取消收藏的结果：频道号与收藏后的 iskeep
 */
public class ChannelSave {

	private String CHANNEL_ID;
	private String iskeep;
}
