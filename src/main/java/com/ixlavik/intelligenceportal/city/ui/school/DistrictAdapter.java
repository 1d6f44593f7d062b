/*
 * Lists district names using the view-holder pattern. A row is inflated only when the list
 * supplies no recycled view; its TextView is then cached in a holder stored as the view's tag, and
 * later calls just rebind the name. The list given to the constructor is kept as it is, and
 * getCount and getView read it directly.
 */
package com.ixlavik.intelligenceportal.city.ui.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.school.DistrictEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * com.ixlavik.intelligenceportal.city.ui.school.DistrictAdapter
 *
 */
public final class DistrictAdapter extends BaseAdapter {

    final class DistrictItemHolder {

        private TextView nameView;
    }

    private final Context             context;
    /**
     * Held by reference, so changes the caller makes to this list show up on the next getCount and
     * getView.
     */
    private final List<DistrictEntity> districts;

    public DistrictAdapter(Context context, List<DistrictEntity> districts) {
        this.context = context;
        this.districts = districts;
    }

    @Override
    public final int getCount() {
        return this.districts.size();
    }

    @Override
    public final Object getItem(int position) {
        // Always null, so a caller that needs the DistrictEntity for a row has to take it from its
        // own list by position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DistrictItemHolder holder;

        // A null convertView means there is nothing to recycle. Otherwise the view came from an
        // earlier call on this adapter with the same layout, so its tag is a DistrictItemHolder.
        if (convertView == null) {
            holder = new DistrictItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.city_school_detail_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.info_item);
            convertView.setTag(holder);
        } else {
            holder = (DistrictItemHolder) convertView.getTag();
        }

        holder.nameView.setText(this.districts.get(position).getDistrictName());

        return convertView;
    }

}
