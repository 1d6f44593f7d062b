/*
 * Lists blood collection records, each row showing a collection time and a blood amount from a
 * BloodCollections item. The constructor's records parameter fills the collections field. Rows
 * reuse their views through the holder kept as the row's tag.
 */
package com.ixlavik.intelligenceportal.blood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.blood.BloodCollections;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class BloodCollectionAdapter extends BaseAdapter {
	private final Context context;
	private final List<BloodCollections> collections;
	
	public BloodCollectionAdapter(Context context,
			List<BloodCollections> records) {
		this.context = context;
		this.collections = records;
	}

	@Override
	public final int getCount() {		
		return collections.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BloodCollectionViewHolder holder;		
		if (convertView == null) {
			holder=new BloodCollectionViewHolder();
			// Inflating with a null parent means the layout root's layout params are not resolved
			// against the list view.
			convertView = LayoutInflater.from(context).inflate(R.layout.bloodrecord_item, null);
			holder.date=(TextView) convertView.findViewById(R.id.text_date);
			holder.bloodNum=(TextView) convertView.findViewById(R.id.text_blood_num);
			convertView.setTag(holder);
		}else{
			holder=(BloodCollectionViewHolder)convertView.getTag();
		}		
		final BloodCollections record=collections.get(position);		
		// Both fields are set on every bind, so a recycled row never shows the previous record's
		// values.
		holder.date.setText(record.getColTime());
		holder.bloodNum.setText(record.getColBlood());
		return convertView;
	}

	final class BloodCollectionViewHolder {
		private TextView date;
		private TextView bloodNum;
	}

}
