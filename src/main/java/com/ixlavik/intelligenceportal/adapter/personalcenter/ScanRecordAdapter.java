/*
 * Lists scan records in the shared my_list_item layout. The title line joins the scanning user and
 * the place with two spaces, and the second line shows the scan time. A row is inflated only when
 * no recycled view is passed in.
 */
package com.ixlavik.intelligenceportal.adapter.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.personalcenter.ScanRecord;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * 扫码记录：扫码人与地点、时间
 */
public class ScanRecordAdapter extends BaseAdapter {

	private final Context context;
	private final List<ScanRecord> list;

	public ScanRecordAdapter(Context context, List<ScanRecord> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_list_item, parent, false);
		}
		ScanRecord record = list.get(position);
		((TextView) convertView.findViewById(R.id.my_item_title)).setText(record.getScanUser() + "  "
				+ record.getPlace());
		((TextView) convertView.findViewById(R.id.my_item_info)).setText(record.getScanTime());
		return convertView;
	}
}
