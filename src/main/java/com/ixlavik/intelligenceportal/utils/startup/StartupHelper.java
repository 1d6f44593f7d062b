/*
 * Resets the shared CallFlags registration state, clearing the name-registered flag and the card
 * status, at the start of a registration.
 */
package com.ixlavik.intelligenceportal.utils.startup;

import com.ixlavik.intelligenceportal.config.CallFlags;

/**
 * 注册流程开始时调用：清除上一次注册留下的状态
 */
public final class StartupHelper {

	private StartupHelper() {
	}

	/** 新的注册流程开始 */
	public static void start() {
		CallFlags.nameRegistered = false;
		CallFlags.cardStatus = "";
	}
}
