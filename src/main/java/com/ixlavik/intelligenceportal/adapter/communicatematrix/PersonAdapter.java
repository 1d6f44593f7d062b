/*
 * Lists people with a name, a job title and a phone in each row. Child views are reused through a
 * holder kept in the row's tag, and every field is set on each bind.
 */
package com.ixlavik.intelligenceportal.adapter.communicatematrix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.communicatematrix.PersonEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class PersonAdapter extends BaseAdapter {
	private Context context;
	private List<PersonEntity> persons;
	
	public PersonAdapter(Context context, List<PersonEntity> persons) {
		this.context = context;
		this.persons = persons;
	}

	@Override
	public final int getCount() {
		return persons.size();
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
		PersonViewHolder holder;
		if(convertView==null){
			holder=new PersonViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.commmatrix_person_item, null);
			holder.name=(TextView)convertView.findViewById(R.id.text_name);
			holder.profession=(TextView)convertView.findViewById(R.id.textprofession);
			holder.phone=(TextView)convertView.findViewById(R.id.textphone);
			convertView.setTag(holder);
		}else{
			holder=(PersonViewHolder)convertView.getTag();
		}
		PersonEntity person=persons.get(position);
		holder.name.setText(person.getName());
		// position2 holds the person's job title and is kept apart from the int position
		// parameter. A null or empty title shows 暂无职务 ("no position yet") instead of a blank. Both
		// branches set text, so a recycled row never keeps the previous person's title.
		String position2=person.getPosition();
		if(position2==null||("").equals(position2)){
			holder.profession.setText("暂无职务");
		}else{
			holder.profession.setText(person.getPosition());
		}		
		// The phone is shown as given, with no fallback text.
		holder.phone.setText(person.getPhone());
		return convertView;
	}

	final class PersonViewHolder{
		private TextView name;
		private TextView profession;
		private TextView phone;
	}

}
