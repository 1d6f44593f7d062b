/*
 * Factory for prompt popups built from the tip_popup layout. Each method inflates a fresh view,
 * sets the prompt and button texts and the caller's listeners, then wraps the view with popup().
 * Null or empty button text falls back to the "tip_ok" or "tip_cancel" string. The window is
 * returned unshown: callers must show it and dismiss it themselves, for example from their own
 * listeners.
 */
package com.ixlavik.intelligenceportal.activity.city.newreservation.tipdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 提示弹框：一个按钮（TipOne）或确定、取消两个按钮（TipTwo）。按钮文字为空时用“确定”“取消”。
 */
public final class TipPopuWindow {

	/**
	 * Holds no state, so one shared instance serves every caller, and each call still returns a
	 * new window.
	 */
	private static final TipPopuWindow INSTANCE = new TipPopuWindow();

	private TipPopuWindow() {
	}

	public static TipPopuWindow getInstance() {
		return INSTANCE;
	}

	/** 两个按钮的提示框 */
	public PopupWindow TipTwoPopuWindow(Context context, String tip, String okText, String cancelText,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// Inflated without a parent because the PopupWindow supplies the size.
		View view = LayoutInflater.from(context).inflate(R.layout.tip_popup, null);
		((TextView) view.findViewById(R.id.tip_text)).setText(tip);
		Button ok = (Button) view.findViewById(R.id.tip_ok);
		Button cancel = (Button) view.findViewById(R.id.tip_cancel);
		ok.setText(isEmpty(okText) ? context.getString(R.string.tip_ok) : okText);
		cancel.setText(isEmpty(cancelText) ? context.getString(R.string.tip_cancel) : cancelText);
		ok.setOnClickListener(okListener);
		cancel.setOnClickListener(cancelListener);
		return popup(view);
	}

	/** 一个按钮的提示框 */
	public PopupWindow TipOnePopuWindow(Context context, String tip, String okText,
			View.OnClickListener okListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.tip_popup, null);
		((TextView) view.findViewById(R.id.tip_text)).setText(tip);
		Button ok = (Button) view.findViewById(R.id.tip_ok);
		ok.setText(isEmpty(okText) ? context.getString(R.string.tip_ok) : okText);
		ok.setOnClickListener(okListener);
		// GONE rather than INVISIBLE, so the hidden cancel button takes no space.
		view.findViewById(R.id.tip_cancel).setVisibility(View.GONE);
		return popup(view);
	}

	private static PopupWindow popup(View view) {
		// Full width, content height, and focusable (the last argument) so the popup receives key
		// and touch input.
		PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A fully transparent drawable leaves the layout's own background visible.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Touches outside the popup are not delivered to it, so tapping outside does not close it.
		window.setOutsideTouchable(false);
		return window;
	}

	/**
	 * Both null and "" count as empty and select the default button text.
	 */
	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
