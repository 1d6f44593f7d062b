/*
 * Lists feedback entries, one row each with the title and creation date from FeedbackEntity. The
 * inflater is made once from the context. Rows are inflated only when no recycled view is passed
 * in, and both texts are set on every bind.
 */
package com.ixlavik.intelligenceportal.adapter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.setting.FeedbackEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * 意见反馈列表：每行显示标题与提交时间
 */
public class FeedbackAdapter extends BaseAdapter {

	/**
	 * Only the inflater is kept, because inflating rows is the only use this adapter has for the
	 * context.
	 */
	private final LayoutInflater inflater;
	private final List<FeedbackEntity> list;

	public FeedbackAdapter(Context context, List<FeedbackEntity> list) {
		this.inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.setting_feedback_item, parent, false);
		}
		FeedbackEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.feedback_item_title)).setText(entity.getTitle());
		((TextView) convertView.findViewById(R.id.feedback_item_time)).setText(entity.getCreDate());
		return convertView;
	}
}
