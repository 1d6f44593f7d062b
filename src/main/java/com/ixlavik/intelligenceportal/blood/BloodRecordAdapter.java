/*
 * Lists blood records as rows showing a blood amount and a date from each BloodListItem. Unlike
 * the sibling adapters, it builds its LayoutInflater once in the constructor and reuses it for
 * every new row. Recycled rows take their views from the holder kept in the tag.
 */
package com.ixlavik.intelligenceportal.blood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.blood.BloodListItem;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class BloodRecordAdapter extends BaseAdapter {
	private final Context context;	
	private final LayoutInflater inflater;
	private final List<BloodListItem> items;
	
	public BloodRecordAdapter(Context context,List<BloodListItem> items){
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		this.items=items;
	}
	
	@Override
	public final int getCount() {
		return items.size();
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
		BloodRecordViewHolder holder;
		if(convertView==null){
			holder=new BloodRecordViewHolder();
			// Only rows the list cannot recycle reach this single shared inflater; a reused row
			// skips it.
			convertView=inflater.inflate(R.layout.blood_record_new_item, null); 
			holder.bloodNum=(TextView)convertView.findViewById(R.id.textNum);
			holder.date=(TextView)convertView.findViewById(R.id.textDate);
			convertView.setTag(holder);
		}else{
			holder=(BloodRecordViewHolder) convertView.getTag();
		}
		BloodListItem item=items.get(position);
		// The amount and time strings are shown as given, with no formatting or fallback for
		// missing values.
		holder.bloodNum.setText(item.getColBlood());
		holder.date.setText(item.getColTime());
		return convertView;
	}
	
	final class BloodRecordViewHolder{		
		private TextView bloodNum;
		private TextView date;
	}

}
