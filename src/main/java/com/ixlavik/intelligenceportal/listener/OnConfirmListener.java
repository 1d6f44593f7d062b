/*
 * Single no-argument callback that ConfirmTipDialog fires for whichever button it is attached to.
 */
package com.ixlavik.intelligenceportal.listener;

/**
 * 确认框按钮回调
 */
public interface OnConfirmListener {
	void Onclick();
}
