/*
 * Holds a mutable snapshot of one HomeListEntity reference and an empty marker event class;
 * neither carries behaviour beyond getting and setting that reference.
 */
package com.ixlavik.intelligenceportal.utils.data.store;

import com.ixlavik.intelligenceportal.model.family.HomeListEntity;

/**
 * 家庭数据（4）的快照与变化事件
 */
public final class HomeStore {

	private HomeStore() {
	}

	public static final class HomeSnapshot {
		private HomeListEntity homeList;

		public final HomeListEntity getHomeList() {
			return homeList;
		}

		public final void setHomeList(HomeListEntity homeList) {
			this.homeList = homeList;
		}
	}

	public static final class HomeChangedEvent {
	}
}
