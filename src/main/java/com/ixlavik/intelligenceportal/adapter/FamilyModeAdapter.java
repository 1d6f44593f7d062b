/*
 * Renders family mode entries as an icon and a label, and the entry's flag picks an active or
 * inactive look. The first three positions each have a fixed pair of drawables. A view holder is
 * stored in the view's tag on first inflate, so recycled rows skip the view lookups. The label is
 * bound for every row, while positions past two get text only.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.family.FamilyModeItem;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class FamilyModeAdapter extends BaseAdapter {
	/**
	 * context 上下文
	 */
	private Context context;

	/** a list contains all data */
	private List<FamilyModeItem> items;

	public FamilyModeAdapter(Context context, List<FamilyModeItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	// 创建View方法
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		FamilyModeViewHolder holder = null;
		if (view == null) {
			holder = new FamilyModeViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.family_mode_item,
					null);
			holder.modeImage = (ImageView) view.findViewById(R.id.mode_pic);
			holder.modeText = (TextView) view.findViewById(R.id.mode_text);
			view.setTag(holder);
		} else {
			holder = (FamilyModeViewHolder) view.getTag();
		}
		holder.modeText.setText(items.get(index).getMode());
		// Position, not the entry's content, picks the drawable set: 0, 1 and 2 map to the formal,
		// sleep and ourfamily images. Flag 1 gives black text and the variant ending in 1; any
		// other flag gives gray text and the plain image.
		switch (index) {
		case 0:
			if (items.get(index).getFlag() == 1) {
				holder.modeText
						.setTextColor(context.getResources().getColor(
								com.galnovik.android.melridex.R.color.black));
				holder.modeImage
						.setBackgroundResource(R.drawable.family_formal1);
			} else {
				holder.modeText.setTextColor(context.getResources().getColor(
						R.color.my_gray));
				holder.modeImage.setBackgroundResource(R.drawable.family_formal);
			}
			break;
		case 1:
			if (items.get(index).getFlag() == 1) {
				holder.modeText
						.setTextColor(context.getResources().getColor(
								com.galnovik.android.melridex.R.color.black));
				holder.modeImage
						.setBackgroundResource(R.drawable.family_sleep1);
			} else {
				holder.modeText.setTextColor(context.getResources().getColor(
						R.color.my_gray));
				holder.modeImage.setBackgroundResource(R.drawable.family_sleep);
			}
			break;
		case 2:
			if (items.get(index).getFlag() == 1) {
				holder.modeText
						.setTextColor(context.getResources().getColor(
								com.galnovik.android.melridex.R.color.black));
				holder.modeImage
						.setBackgroundResource(R.drawable.family_ourfamily1);
			} else {
				holder.modeText.setTextColor(context.getResources().getColor(
						R.color.my_gray));
				holder.modeImage
						.setBackgroundResource(R.drawable.family_ourfamily);
			}
			break;
		// Rows past index 2 keep whatever text color and background a recycled view already had.
		default:
			break;
		}
		return view;
	}

	final class FamilyModeViewHolder {
		private ImageView modeImage;
		private TextView modeText;
	}
}
