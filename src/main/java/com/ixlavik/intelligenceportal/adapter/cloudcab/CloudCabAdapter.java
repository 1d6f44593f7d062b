/*
 * Feeds a list view with cloud cabinet delivery records, one row per entity. Each row shows an
 * arrival time and a pickup notice built from the entity's terminal address and name. Rows are
 * recycled through a view holder stored as the row's tag, so getView inflates and looks up child
 * views only when the list has no spare row to reuse.
 */
package com.ixlavik.intelligenceportal.adapter.cloudcab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.cloudcab.CloudCabEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class CloudCabAdapter extends BaseAdapter{
	private Context context;
	private List<CloudCabEntity> cabs;
	
	public CloudCabAdapter(Context context, List<CloudCabEntity> cabs) {
		this.context = context;
		this.cabs = cabs;
	}

	@Override
	public final int getCount() {
		// Row count follows the list given to the constructor, so that list must not be null.
		// Changes to it show only after the list view is told to redraw.
		return cabs.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// The id is the row index, so ids do not stay with an entity when the list changes.
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CloudCabViewHolder holder;
		if(convertView==null){
			holder= new CloudCabViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.cloudcabitem, null);
			holder.time=(TextView) convertView.findViewById(R.id.text_time);
			holder.content=(TextView) convertView.findViewById(R.id.text_content);
			convertView.setTag(holder);
		}else{
			holder = (CloudCabViewHolder) convertView.getTag();
		}
		holder.time.setText(cabs.get(position).getArrivetime());
		// The notice tells the customer the parcel went into the cabinet named by getTerminalname
		// at getTerminaladdress and asks them to collect it soon; with address A and name B it
		// reads "…投递到A的B机柜…".
		holder.content.setText("客户您好，您的快件已经投递到"+cabs.get(position).getTerminaladdress()+"的"+cabs.get(position).getTerminalname()+"机柜，请您及时领取。");
		return convertView;
	}

	final class CloudCabViewHolder{
		private TextView time;
		private TextView content;
	}

}
