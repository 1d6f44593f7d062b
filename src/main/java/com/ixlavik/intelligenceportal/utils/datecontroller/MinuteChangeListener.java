package com.ixlavik.intelligenceportal.utils.datecontroller;

import android.view.View;

import java.util.function.Supplier;

/**
 * On the minute wheel. The hour and minute wheels do not bound each other, so a change only makes
 * the dialog's description follow the chosen time ("07:05"), which is what it reads out.
 */
public class MinuteChangeListener implements WheelView.OnWheelChangedListener {
	private final View dialog;
	private final Supplier<String> time;

	public MinuteChangeListener(TimeDialog dialog) {
		this(dialog, dialog::getTime);
	}

	public MinuteChangeListener(TimeDialogNew dialog) {
		this(dialog, dialog::getTime);
	}

	private MinuteChangeListener(View dialog, Supplier<String> time) {
		this.dialog = dialog;
		this.time = time;
	}

	@Override
	public void onChanged(WheelView wheel, int oldItem, int newItem) {
		dialog.setContentDescription(time.get());
	}
}
