/*
 * Non-instantiable holder for InternalListView, a plain ListView. Its recycle resets a row's
 * horizontal translation to 0, so a row that was swiped open is shown closed when it is reused for
 * another position.
 */
package com.galnovik.android.melridex.widget.ptrlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 云箱文件列表：行可左滑露出操作按钮的列表。
 */
public class PullToRefreshSwipeListView {

	private PullToRefreshSwipeListView() {
	}

	/** 列表本身；回收的行回到未滑开的状态 */
	public static class InternalListView extends ListView {

		public InternalListView(Context context) {
			super(context);
		}

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void recycle(View view, int position) {
			view.setTranslationX(0);
		}
	}
}
