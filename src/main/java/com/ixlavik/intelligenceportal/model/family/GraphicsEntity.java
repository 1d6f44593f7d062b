/*
 * Chart data for GraphicsView, holding either points or bars, plus the screen density read once
 * from the Context. The setters replace null with an empty list, so neither list is ever null.
 * getCount takes the larger of the two sizes.
 */
package com.ixlavik.intelligenceportal.model.family;

import android.content.Context;

import com.ixlavik.intelligenceportal.model.my.LinearDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * GraphicsView 画的数据：曲线（linearData）或柱（blockData），最新的在前（同检测记录的顺序）
 */
public class GraphicsEntity {
	/** 屏幕密度，GraphicsView 用它把 dp 换成像素 */
	private final float density;
	private List<LinearDataEntity> linearData = new ArrayList<LinearDataEntity>();
	private List<BlockDataEntity> blockData = new ArrayList<BlockDataEntity>();

	public GraphicsEntity(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public List<LinearDataEntity> getLinearData() {
		return linearData;
	}

	public void setLinearData(List<LinearDataEntity> linearData) {
		this.linearData = linearData == null ? new ArrayList<LinearDataEntity>() : linearData;
	}

	public List<BlockDataEntity> getBlockData() {
		return blockData;
	}

	public void setBlockData(List<BlockDataEntity> blockData) {
		this.blockData = blockData == null ? new ArrayList<BlockDataEntity>() : blockData;
	}

	/** 点（或柱）的个数 */
	public int getCount() {
		// Example: 7 points and no bars give 7. If both lists are filled, the larger one decides.
		return Math.max(linearData.size(), blockData.size());
	}
}
