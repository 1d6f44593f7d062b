/*
 * Wraps a list of Channel entries; the getter returns it unchanged, possibly null.
 */
package com.ixlavik.intelligenceportal.model.family.tv;

import java.util.List;

/**
 * 4103 频道列表（queryKeep "1" 全部频道，"0" 仅收藏）
 */
public class ChannelBody {

	private List<Channel> channels;

	public List<Channel> getChannels() {
		return channels;
	}
}
