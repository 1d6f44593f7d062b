/*
 * Immutable rectangle in picture coordinates, with a title; contains tests a point against it.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

/**
 * 地铁图上一个可点击的区域（图片坐标），title 为站名。
 */
public class HotArea {

	private final String title;
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	public HotArea(String title, int left, int top, int right, int bottom) {
		this.title = title;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public String getTitle() {
		return title;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	/** 图片坐标 (x, y) 是否落在区域内 */
	public boolean contains(float x, float y) {
		// The edges are inclusive: with left 10 and right 20, x 20 is inside and 20.5 is outside.
		// If left is greater than right, no point is inside.
		return x >= left && x <= right && y >= top && y <= bottom;
	}
}
