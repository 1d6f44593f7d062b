/*
 * Builds a one-button notice dialog whose title and message are stored in the fragment arguments;
 * the one-argument factory supplies a fixed title and wraps the module name in a fixed "not yet
 * available" message.
 */
package com.ixlavik.intelligenceportal.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 提示框：标题与内容，一个“确定”按钮。只给模块名时提示该模块暂未开通。
 */
public class UnCompletedDialog extends DialogFragment {

	public static UnCompletedDialog newInstance(String module) {
		return newInstance("提示", module + "功能暂未开通，敬请期待！");
	}

	public static UnCompletedDialog newInstance(String title, String message) {
		UnCompletedDialog dialog = new UnCompletedDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		dialog.setArguments(args);
		return dialog;
	}

	/** 提示内容 */
	public String getMessage() {
		return getArguments().getString("message");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getMessage())
				.setPositiveButton("确定", null).create();
	}
}
