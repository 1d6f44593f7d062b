/*
 * Wraps one page of feedback entries together with an integer flag that tells callers how to merge
 * this page into what they already hold.
 */
package com.ixlavik.intelligenceportal.model.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * 2048 意见反馈列表：本页的反馈与缓存类型（1、2 表示整页替换，其它表示追加）
 */
public class FeedbackList {

	private List<FeedbackEntity> userSuggestList;
	/**
	 * A primitive int, so it reads 0 when never set and never null.
	 */
	private int cacheDataType;

	public List<FeedbackEntity> getUserSuggestList() {
		// A null list is replaced by a new empty list, so callers can iterate without a null
		// check; adding to that returned list does not change this object.
		return userSuggestList == null ? new ArrayList<FeedbackEntity>() : userSuggestList;
	}

	public int getCacheDataType() {
		return cacheDataType;
	}
}
