/*
 * Lists insurance enrolment records from SocialDetail, one row each with project name, start date,
 * end date and comment, in list order. A row view is inflated only when no recycled view is passed
 * in. All four texts are set on every bind, so a reused row never keeps text from another record.
 */
package com.ixlavik.intelligenceportal.adapter.my.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.my.querysocial.SocialDetail;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * 参保记录：每行为参保单位、就业日期、离职日期、备注。
 */
public class MedicalBuildDetailAdapter extends BaseAdapter {

	private final Context context;
	private final List<SocialDetail> list;

	public MedicalBuildDetailAdapter(Context context, List<SocialDetail> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count is read from the list each time, so changes to the list show after
		// notifyDataSetChanged.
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
			// Inflating against the parent with attachToRoot false keeps the item's layout
			// parameters without adding the view, since the ListView adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.social_build_item, parent,
					false);
		}
		SocialDetail detail = list.get(position);
		((TextView) convertView.findViewById(R.id.social_item_project)).setText(detail.getProjectname());
		((TextView) convertView.findViewById(R.id.social_item_start)).setText(detail.getStartdate());
		((TextView) convertView.findViewById(R.id.social_item_end)).setText(detail.getEnddate());
		((TextView) convertView.findViewById(R.id.social_item_comment)).setText(detail.getComment());
		return convertView;
	}
}
