package com.ixlavik.intelligenceportal.components.taptwo;

import android.view.View;

/**
 * ViewFlow 的页面指示：ViewFlow 滑动和切换页面时通知它
 */
public interface FlowIndicator {

	/** 与之相连的 ViewFlow */
	void setViewFlow(ViewFlow view);

	/** 切换到了 position 页 */
	void onSwitched(View view, int position);

	/** ViewFlow 横向滚动了 */
	void onScrolled(int h, int v, int oldh, int oldv);
}
