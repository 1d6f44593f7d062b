/*
 * Shows the verification type names one per row, each set as the text of the register_online_item
 * view. The item id is the position, and getItem returns the name stored at that position.
 */
package com.ixlavik.intelligenceportal.adapter.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * 注册验证类型列表Adapter
 */
public class RegisterTypeAdapter extends BaseAdapter {

	private final Context context;

	/** 验证类型名称 */
	private final List<String> list;

	public RegisterTypeAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in. Otherwise the recycled
			// view just gets the new text.
			convertView = LayoutInflater.from(context).inflate(R.layout.register_online_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.register_online_item)).setText(list.get(position));
		return convertView;
	}
}
