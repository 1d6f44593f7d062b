/*
 * Supplies one grid cell per step string: each cell shows its 1-based step number, the step text
 * and connector pieces on either side. It reads the items array and the selected count from the
 * FlowLineData it is given. Inflated cells are recycled through a ViewHolder kept as the view's
 * tag. The leading connector is hidden on the first cell and the trailing one on the last, so the
 * steps read as one continuous line.
 */
package com.ixlavik.intelligenceportal.utils.flowline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 步骤Adapter
 * 
 */
final class FlowLineAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private final Context context;

	/**
	 * 步骤指示图标实体
	 */
	private final FlowLineData data;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            步骤指示图标实体
	 */
	public FlowLineAdapter(Context context, FlowLineData data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.getItems().length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh inflation looks up the four child views; recycled cells reuse the holder
		// from the tag, so every branch below must set visibility and background explicitly rather
		// than rely on layout defaults.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.flow_line_item, null);
			holder.lineOne = (RelativeLayout) convertView
					.findViewById(R.id.linear_one);
			holder.lineTwo = (RelativeLayout) convertView
					.findViewById(R.id.linear_two);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.text_num);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.text_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			holder.lineOne.setVisibility(View.INVISIBLE);
		} else {
			holder.lineOne.setVisibility(View.VISIBLE);
		}
		// With a single item, position 0 is both first and last, so both connectors are hidden.
		if (position == data.getItems().length - 1) {
			holder.lineTwo.setVisibility(View.INVISIBLE);
		} else {
			holder.lineTwo.setVisibility(View.VISIBLE);
		}

		// Only the cell at index selectedCount-1 gets flow_03; every other cell gets flow_02,
		// whether before or after it. For example, with three steps and selectedCount 2, the
		// second cell is marked and the first and third are not; selectedCount 0 marks none.
		if (position >= data.getSelectedCount() - 1) {
			if (position == data.getSelectedCount() - 1) {
				holder.numberText.setText(String.valueOf(position + 1));
				holder.numberText.setBackgroundResource(R.drawable.flow_03);
			} else {
				holder.numberText.setText(String.valueOf(position + 1));
				holder.numberText.setBackgroundResource(R.drawable.flow_02);
			}
		} else {
			holder.numberText.setText(String.valueOf(position + 1));
			holder.numberText.setBackgroundResource(R.drawable.flow_02);
		}
		holder.contentText.setText(data.getItems()[position]);
		return convertView;
	}

	/**
	 * 缓存
	 */
	final class ViewHolder {
		/**
		 * 前连线
		 */
		private RelativeLayout lineOne;

		/**
		 * 后连线
		 */
		private RelativeLayout lineTwo;

		/**
		 * 数字
		 */
		private TextView numberText;

		/**
		 * 内容
		 */
		private TextView contentText;
	}

}
