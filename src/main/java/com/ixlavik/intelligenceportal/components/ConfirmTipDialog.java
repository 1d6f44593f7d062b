/*
 * Shows a two-button confirm dialog whose title, message and button labels travel in the fragment
 * arguments, so it must be built with newInstance and onCreateDialog reads those four keys back.
 * The listeners live in plain fields set after construction, and each click checks its listener
 * for null before calling it.
 */
package com.ixlavik.intelligenceportal.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixlavik.intelligenceportal.listener.OnConfirmListener;

/**
 * 确认提示框：标题、内容、取消与确认两个按钮；确认时调用 OnConfirmListener，取消时调用取消监听。
 */
public class ConfirmTipDialog extends DialogFragment {

	/**
	 * These are fields, not arguments, so they are not kept in the Bundle: a fragment recreated by
	 * the system has both listeners null, and its buttons then only close the dialog.
	 */
	private OnConfirmListener confirmListener;
	private OnConfirmListener cancelListener;

	public static ConfirmTipDialog newInstance(String title, String message, String cancel,
			String ok) {
		ConfirmTipDialog dialog = new ConfirmTipDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("cancel", cancel);
		args.putString("ok", ok);
		dialog.setArguments(args);
		return dialog;
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}

	public void setOnCancelListener(OnConfirmListener listener) {
		this.cancelListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setMessage(args.getString("message"))
				.setNegativeButton(args.getString("cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The null check lets the dialog run with no cancel action; AlertDialog
						// still dismisses itself on the click.
						if (cancelListener != null) {
							cancelListener.Onclick();
						}
					}
				})
				.setPositiveButton(args.getString("ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (confirmListener != null) {
							confirmListener.Onclick();
						}
					}
				}).create();
	}
}
