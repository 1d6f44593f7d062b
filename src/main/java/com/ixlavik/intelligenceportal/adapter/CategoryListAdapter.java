/*
 * Shows the district name of each FamilyZoneEntity as one text row. Each inflated row keeps a
 * ViewHolder in its tag, so its views are looked up once and then reused.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.family.homebind.FamilyZoneEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * 适配器
 */
public final class CategoryListAdapter extends BaseAdapter {
	private List<FamilyZoneEntity> zones;
	private Context context;

	public CategoryListAdapter(Context context, List<FamilyZoneEntity> zones) {
		this.context = context;
		this.zones = zones;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing.
		return this.zones == null ? 0 : this.zones.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null; getView reads the row text directly from zones by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.city_detail_list_item, null);
			holder.infoItem = (TextView) convertView.findViewById(R.id.info_item);
			holder.relate   = (RelativeLayout) convertView.findViewById(com.galnovik.android.melridex.R.id.relate);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById runs only when a row is
			// first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// The position must be within zones, which getCount guarantees while the list is non-null
		// and unchanged.
		holder.infoItem.setText(zones.get(position).getDistrictName());
		return convertView;
	}

	final class ViewHolder {
		private TextView infoItem;
		private RelativeLayout relate;
	}

}
