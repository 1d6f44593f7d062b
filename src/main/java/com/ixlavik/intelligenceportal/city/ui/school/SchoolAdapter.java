/*
 * Lists school names using the view-holder pattern. A row is inflated and its TextView cached in a
 * tagged holder only when no recycled view is given; later calls just rebind the name. The
 * constructor's list is kept by reference and read by getCount and getView.
 */
package com.ixlavik.intelligenceportal.city.ui.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.school.SchoolEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * com.ixlavik.intelligenceportal.city.ui.school.SchoolAdapter
 *
 */
public final class SchoolAdapter extends BaseAdapter {

    final class SchoolItemHolder {

        private TextView nameView;
    }

    private final Context             context;
    private final List<SchoolEntity>   schools;

    public SchoolAdapter(Context context, List<SchoolEntity> schools) {
        this.context = context;
        this.schools = schools;
    }

    @Override
    public final int getCount() {
        return this.schools.size();
    }

    @Override
    public final Object getItem(int position) {
        // Always null; a caller needing the SchoolEntity for a row has to index its own list by
        // position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SchoolItemHolder holder;

        // A recycled view was built by this same branch with the same layout, so its tag can be
        // cast to SchoolItemHolder.
        if (convertView == null) {
            holder = new SchoolItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.city_school_detail_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.info_item);
            convertView.setTag(holder);
        } else {
            holder = (SchoolItemHolder) convertView.getTag();
        }

        // getSchoolName is set on every call, so a recycled row never keeps the previous school's
        // name.
        holder.nameView.setText(this.schools.get(position).getSchoolName());

        return convertView;
    }

}
