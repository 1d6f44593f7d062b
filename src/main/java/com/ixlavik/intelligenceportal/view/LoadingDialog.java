/*
 * Builds a modal wait dialog in code: a spinner and one line of message text in a horizontal row,
 * padded on all sides.
 */
package com.ixlavik.intelligenceportal.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：转圈和一行提示文字，不能被返回键取消
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels with the screen density, e.g. 32 px at density 2.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView messageView = new TextView(context);
		messageView.setPadding(padding, 0, 0, 0);
		messageView.setTextSize(16);
		messageView.setText(message);
		layout.addView(messageView);
		setContentView(layout);
		// Not cancelable, so neither the back key nor a touch outside dismisses it; the caller
		// must dismiss it.
		setCancelable(false);
	}
}
