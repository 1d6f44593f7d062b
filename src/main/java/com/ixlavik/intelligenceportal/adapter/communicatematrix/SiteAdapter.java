/*
 * Lists sites with one text line per row, filled from getSitename. The row layout is inflated only
 * when the list view has no row to reuse. Otherwise the holder saved in the row's tag gives the
 * text view directly.
 */
package com.ixlavik.intelligenceportal.adapter.communicatematrix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.communicatematrix.SiteEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class SiteAdapter extends BaseAdapter {
	private Context context;
	private List<SiteEntity> sites;
	
	public SiteAdapter(Context context, List<SiteEntity> sites) {
		this.context = context;
		this.sites = sites;
	}

	@Override
	public final int getCount() {
		return sites.size();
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
		SiteViewHolder holder;
		if(convertView==null){
			holder=new SiteViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.commmatrix_stadium_item, null);
			holder.content=(TextView)convertView.findViewById(R.id.text_content);
			convertView.setTag(holder);
		}else{
			holder=(SiteViewHolder)convertView.getTag();
		}
		// The local is named catalog but holds the SiteEntity at this position.
		final SiteEntity catalog=sites.get(position);
		holder.content.setText(catalog.getSitename());
		return convertView;
	}

	final class SiteViewHolder{
		private TextView content;
	}

}
