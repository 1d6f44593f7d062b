/*
 * Lists social-insurance payment or reimbursement rows in three columns taken from SocialDetail:
 * period, pay and pay2. Every value passes through show, so a blank field reads as "-". Row views
 * are recycled, and all three columns are rewritten on each bind.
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
 * 社保缴费/报销明细：每行为期间、金额、累计金额（各险种同一列式），空值显示为“-”。
 */
public class SocialDetailAdapter extends BaseAdapter {

	private final Context context;
	private final List<SocialDetail> list;

	public SocialDetailAdapter(Context context, List<SocialDetail> list, String socialType) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.social_detail_item, parent,
					false);
		}
		// Every position uses the same row layout, so a recycled view only needs its three texts
		// replaced.
		SocialDetail detail = list.get(position);
		((TextView) convertView.findViewById(R.id.social_item_left)).setText(show(detail.getPeriod()));
		((TextView) convertView.findViewById(R.id.social_item_middle)).setText(show(detail.getPay()));
		((TextView) convertView.findViewById(R.id.social_item_right)).setText(show(detail.getPay2()));
		return convertView;
	}

	/**
	 * Only null and the empty string become "-". A value of " " is shown as it is.
	 */
	private static String show(String s) {
		return s == null || s.length() == 0 ? "-" : s;
	}
}
