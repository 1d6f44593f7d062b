/*
 * Two-segment switch over child views with ids myswitch_off_button and myswitch_on_button, found
 * after inflation. checkedId holds the selected side, starting with off, and refresh mirrors it
 * into each child's selected state. A click on the other side changes checkedId and notifies the
 * listener, while setCheckedId changes it without a callback.
 */
package com.ixlavik.intelligenceportal.view.myswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 两段式开关：子视图 myswitch_off_button 与 myswitch_on_button，选中的一侧处于 selected 状态。
 * 点击未选中的一侧时切换并回调 OnSwitchChangedListener.changed(该侧视图)。
 */
public class MySwitch extends LinearLayout implements View.OnClickListener {

	private View offButton;
	private View onButton;
	private int checkedId = R.id.myswitch_off_button;
	private OnSwitchChangedListener listener;

	public MySwitch(Context context) {
		super(context);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		offButton = findViewById(R.id.myswitch_off_button);
		onButton = findViewById(R.id.myswitch_on_button);
		if (offButton != null) {
			offButton.setOnClickListener(this);
		}
		if (onButton != null) {
			onButton.setOnClickListener(this);
		}
		// Applies the initial, or an earlier set, checkedId once the children exist.
		refresh();
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	public int getCheckedId() {
		return checkedId;
	}

	/** 选中一侧，不回调 */
	public void setCheckedId(int id) {
		// Any id is accepted; one matching neither child leaves both unselected.
		checkedId = id;
		refresh();
	}

	@Override
	public void onClick(View v) {
		// Clicking the side already selected does nothing and sends no callback.
		if (v.getId() == checkedId) {
			return;
		}
		setCheckedId(v.getId());
		if (listener != null) {
			listener.changed(v);
		}
	}

	private void refresh() {
		if (offButton != null) {
			offButton.setSelected(checkedId == R.id.myswitch_off_button);
		}
		if (onButton != null) {
			onButton.setSelected(checkedId == R.id.myswitch_on_button);
		}
	}
}
