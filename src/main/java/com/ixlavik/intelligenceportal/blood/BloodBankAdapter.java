/*
 * Lists blood bank agencies, each row showing the agency name, phone and location, with three
 * tappable areas. The phone area gets a BloodBankCallListener that dials the entity's phone. The
 * location area gets a BloodBankLocationListener holding the entity, and the matters area gets a
 * BloodBankMattersListener holding only the adapter. The context field is package visible because
 * those listeners reach it through the adapter.
 */
package com.ixlavik.intelligenceportal.blood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.blood.BloodBankEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class BloodBankAdapter  extends BaseAdapter{
	final Context context;
	private final List<BloodBankEntity> entities;
	
	public BloodBankAdapter(Context context, List<BloodBankEntity> entities) {
		this.context = context;
		this.entities = entities;
	}
	
	@Override
	public final int getCount() {
		return entities.size();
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
	public final View getView(final int position, View convertView, ViewGroup parent) {
		BloodBankViewHolder holder;
		if(convertView==null){
			holder= new BloodBankViewHolder();
			// Inflating with a null parent means the layout root's layout params are not resolved
			// against the list view.
			convertView= LayoutInflater.from(context).inflate(R.layout.blood_lack_agency_item, null);
			holder.agencyName=(TextView) convertView.findViewById(R.id.text_agency_name);			
			holder.tel=(TextView) convertView.findViewById(R.id.text_tel);
			holder.name=(TextView) convertView.findViewById(R.id.text_name);
			holder.location=(TextView) convertView.findViewById(R.id.text_location);
			holder.telLayout=(RelativeLayout)convertView.findViewById(R.id.relate_tel);
			holder.locationLayout=(RelativeLayout)convertView.findViewById(R.id.relate_location);
			holder.mattersLayout=(RelativeLayout)convertView.findViewById(R.id.relate_matters);
			convertView.setTag(holder);
		}else{
			holder = (BloodBankViewHolder) convertView.getTag();
		}
		// The entity is final so that every listener built below for this row holds the same
		// record.
		final BloodBankEntity entity= entities.get(position);		
		holder.agencyName.setText(entity.getBloodName());
		holder.tel.setText(entity.getPhone());
		holder.location.setText(entity.getLocation());
		// All three listeners are created anew on every bind, so a recycled row's areas always act
		// on the entity now at this position rather than the one the row was first built for.
		holder.telLayout.setOnClickListener(new BloodBankCallListener(this,entity));
		holder.locationLayout.setOnClickListener(new BloodBankLocationListener(this,entity));
		holder.mattersLayout.setOnClickListener(new BloodBankMattersListener(this));
		return convertView;
	}

	final class BloodBankViewHolder{
		private TextView agencyName;
		private TextView tel;
		private TextView name;
		private TextView location;
		private RelativeLayout telLayout;
		private RelativeLayout locationLayout;
		private RelativeLayout mattersLayout;
	}

}
