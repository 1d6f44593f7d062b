/*
 * Shows a contact's entries as type and value rows with a call button. The button appears only for
 * mobile and landline types. A tap goes to a ContactCallListener, which shows a confirm dialog and
 * then hands off to ContactCallConfirmListener to place the call. The context field is package
 * visible because those listeners read it through the adapter to start activities and reach the
 * fragment manager.
 */
package com.ixlavik.intelligenceportal.adapter.communicatematrix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_pukou.R;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.ContactEntity;

import java.util.List;

public final class ContactAdapter extends BaseAdapter {
	Context context;
	private List<ContactEntity> contacts;
	
	public ContactAdapter(Context context, List<ContactEntity> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public final int getCount() {
		return contacts.size();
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
		ContactViewHolder holder;
		if(convertView==null){
			holder = new ContactViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.commmatrix_detail_item, null);
			holder.type=(TextView) convertView.findViewById(R.id.phonetype);
			holder.value=(TextView) convertView.findViewById(R.id.textphone);
			holder.callButton=(ImageButton) convertView.findViewById(R.id.btnphone);
			convertView.setTag(holder);
		}else{
			holder = (ContactViewHolder) convertView.getTag();
		}
		final ContactEntity entity= contacts.get(position);
		holder.type.setText(entity.getType());
		holder.value.setText(entity.getValue());
		// Only the types 手机 (mobile) and 座机 (landline) show the button; any other type, null
		// included, hides it. Both branches are needed because a recycled row may still carry the
		// previous row's visibility.
		if(("手机").equals(entity.getType())||("座机").equals(entity.getType())){
			holder.callButton.setVisibility(View.VISIBLE);
		}else{
			holder.callButton.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled button always acts on the entity now
		// shown in the row.
		holder.callButton.setOnClickListener(new ContactCallListener(this,entity));
		return convertView;
	}
	
	final class ContactViewHolder{
		private TextView type;
		private TextView value;
		private ImageButton callButton;
	}

}
