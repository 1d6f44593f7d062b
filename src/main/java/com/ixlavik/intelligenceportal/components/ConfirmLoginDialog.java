/*
 * A DialogFragment that asks for the login password again. newInstance puts the account name in
 * the fragment arguments. onCreateDialog shows that name above a masked password field. The
 * confirm button calls the OnConfirmListener, after which the caller reads the text through
 * getPassword.
 */
package com.ixlavik.intelligenceportal.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 再次输入登录密码的确认框：显示帐号，输入密码；确认时调用 OnConfirmListener，由调用方用 getPassword 取密码。
 */
public class ConfirmLoginDialog extends DialogFragment {

	private OnConfirmListener confirmListener;
	private EditText passwordView;

	public static ConfirmLoginDialog newInstance(String user) {
		ConfirmLoginDialog dialog = new ConfirmLoginDialog();
		Bundle args = new Bundle();
		// The name goes into the arguments bundle so that it is still there when the system
		// recreates the fragment.
		args.putString("user", user);
		dialog.setArguments(args);
		return dialog;
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}

	/** 输入的密码，框还未建立时为 null */
	public String getPassword() {
		return passwordView == null ? null : passwordView.getText().toString();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_login_dialog, null);
		((TextView) view.findViewById(R.id.confirm_login_user)).setText(getArguments().getString("user"));
		passwordView = (EditText) view.findViewById(R.id.confirm_login_password);
		// The field is masked here in code, so it is a password field whatever the layout
		// declares.
		passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The cancel button has no listener, so it only dismisses the dialog. Either button closes
		// the AlertDialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle("请输入登录密码")
				.setView(view)
				.setNegativeButton("取 消", null)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is optional. With none set, confirming only closes the
						// dialog and the password is not passed on.
						if (confirmListener != null) {
							confirmListener.Onclick();
						}
					}
				}).create();
	}
}
