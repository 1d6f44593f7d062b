/*
 * Holds a mutable snapshot of one NewParseMyMain reference and an empty marker event class;
 * neither carries behaviour beyond getting and setting that reference.
 */
package com.ixlavik.intelligenceportal.utils.data.store;

import com.ixlavik.intelligenceportal.model.my.main.NewParseMyMain;

/**
 * 我的页数据（1024）的快照与变化事件
 */
public final class MyMainStore {

	private MyMainStore() {
	}

	public static final class MyMainSnapshot {
		private NewParseMyMain myMain;

		public final NewParseMyMain getMyMain() {
			return myMain;
		}

		public final void setMyMain(NewParseMyMain myMain) {
			this.myMain = myMain;
		}
	}

	public static final class MyMainChangedEvent {
	}
}
