/*
 * Lists catalogue entries, one row each with the entry name and a person count in parentheses. It
 * keeps row child views in a holder attached with setTag, so reused rows skip the findViewById
 * lookups.
 */
package com.ixlavik.intelligenceportal.adapter.communicatematrix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.communicatematrix.CatalogueEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class CatalogueAdapter extends BaseAdapter {
	private Context context;
	private List<CatalogueEntity> catalogues;
	
	public CatalogueAdapter(Context context, List<CatalogueEntity> catalogues) {
		this.context = context;
		this.catalogues = catalogues;
	}

	@Override
	public final int getCount() {
		return catalogues.size();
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
		CatalogueViewHolder holder;
		// A null convertView means the list has no row to recycle, so only this branch inflates
		// the layout and fills the holder.
		if(convertView==null){
			holder=new CatalogueViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.commmatrix_main_item, null);
			holder.name= (TextView)convertView.findViewById(R.id.text_content);
			holder.count=(TextView)convertView.findViewById(R.id.text_num);
			convertView.setTag(holder);
		}else{
			holder=(CatalogueViewHolder)convertView.getTag();
		}
		final CatalogueEntity entity=catalogues.get(position);
		holder.name.setText(entity.getName());
		String count=entity.getPersonCount();
		// Without this check a null count would print "(null人)" and an empty one "(人)"; both show
		// "(0人)" instead. A count of "12" goes to the else branch and shows "(12人)".
		if(count==null||("").equals(count)){
			holder.count.setText("(0人)");
		}else{
			holder.count.setText("("+entity.getPersonCount()+"人)");
		}
		return convertView;
	}

	final class CatalogueViewHolder {
		private TextView name, count;
	}

}
