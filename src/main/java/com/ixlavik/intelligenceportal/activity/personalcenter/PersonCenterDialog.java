/*
 * Single-field edit dialog. newInstance stores the title, content, hint and cursor position as
 * fragment arguments. onCreateDialog builds an AlertDialog around one EditText, and the caller
 * reads the text through getEditContent from its OnConfirmListener. The positive button's click
 * handler is installed in onShow, so an empty entry keeps the dialog open.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.listener.OnConfirmListener;

/**
 * 个人中心的单项编辑框：标题、预填内容（光标放在 selection 处）、提示文字；
 * 确定时内容不为空才回调 OnConfirmListener 并关闭。
 */
public class PersonCenterDialog extends DialogFragment {

	private EditText editText;
	private OnConfirmListener okListener;

	public static PersonCenterDialog newInstance(String title, String content, String hint,
			int selection) {
		PersonCenterDialog dialog = new PersonCenterDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("content", content);
		args.putString("hint", hint);
		args.putInt("selection", selection);
		// Values passed as arguments survive the framework recreating the fragment, for example
		// after rotation.
		dialog.setArguments(args);
		return dialog;
	}

	public void setOkListener(OnConfirmListener okListener) {
		this.okListener = okListener;
	}

	public String getEditContent() {
		// Returns "" before the dialog is built. Otherwise it returns the trimmed text, so input
		// of only spaces counts as empty.
		return editText == null ? "" : editText.getText().toString().trim();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		editText = new EditText(getActivity());
		editText.setSingleLine(true);
		editText.setHint(args.getString("hint"));
		String content = args.getString("content");
		editText.setText(content == null ? "" : content);
		// Clamps selection to the text length. For example, selection 10 with content "abc" puts
		// the cursor at 3, since a larger index would make setSelection throw.
		editText.setSelection(Math.min(args.getInt("selection"), editText.getText().length()));
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title")).setView(editText)
				.setPositiveButton("确定", null).setNegativeButton("取消", null).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				// getButton returns the button only once the dialog exists on screen, which is why
				// this runs in onShow.
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(android.view.View v) {
								if (getEditContent().length() == 0) {
									Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT)
											.show();
									return;
								}
								// The listener runs before dismiss, so it can read the entered
								// text through getEditContent.
								if (okListener != null) {
									okListener.Onclick();
								}
								dismiss();
							}
						});
			}
		});
		return dialog;
	}
}
