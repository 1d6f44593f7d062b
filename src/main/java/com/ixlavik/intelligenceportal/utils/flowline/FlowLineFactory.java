/*
 * Builds a step-indicator view by inflating flow_line, finding its grid and setting the column
 * count. The arguments are wrapped in a FlowLineData and handed to a FlowLineAdapter. The grid is
 * disabled so its cells do not respond to touches.
 */
package com.ixlavik.intelligenceportal.utils.flowline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 步骤生成工厂类
 * 
 */
public final class FlowLineFactory {

	/**
	 * 生成步骤指示view
	 * 
	 * @param ctx
	 *            上下文
	 * @param columns
	 *            列数
	 * @param selectedCount
	 *            选中步骤数
	 * @param items
	 *            步骤内容
	 * @return 步骤指示view
	 */
	public static View createFlowView(Context ctx, int columns,
			int selectedCount, String[] items) {
		View mView = LayoutInflater.from(ctx).inflate(R.layout.flow_line, null);
		GridView gridView = (GridView) mView.findViewById(R.id.grid_flow);
		gridView.setEnabled(false);
		gridView.setNumColumns(columns);
		FlowLineData data = new FlowLineData(columns, selectedCount, items);
		gridView.setAdapter(new FlowLineAdapter(ctx, data));
		return mView;
	}
}
