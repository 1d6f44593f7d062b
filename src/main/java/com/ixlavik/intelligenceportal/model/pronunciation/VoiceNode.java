/*
 * One recognised piece of text; the field is package-private and has no setter.
 */
package com.ixlavik.intelligenceportal.model.pronunciation;

/**
 * 语音解析结果中的一项（识别出的文字）
 */
public class VoiceNode {
	String text;

	public String getText() {
		return text;
	}
}
