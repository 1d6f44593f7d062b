package com.ixlavik.intelligenceportal.view.myswitch;

import android.view.View;

/**
 * 开关切换的回调，v 为被选中的一侧（myswitch_off_button 或 myswitch_on_button）
 */
public interface OnSwitchChangedListener {

	void changed(View v);
}
