/*
 * Shows a flat list of Hotline entries, each row pairing the call name on the left with the call
 * number on the right. The caller must call setHotlines before the list queries the adapter. A
 * null argument is stored as an empty list. Each getView inflates a new row rather than reusing
 * convertView.
 */
package com.ixlavik.intelligenceportal.city.ui.hotline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.hotline.Hotline;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * com.ixlavik.intelligenceportal.city.ui.hotline.HotlineListAdapter
 *
 */
public final class HotlineListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Null until setHotlines runs; getCount dereferences it without a check.
     */
    List<Hotline> hotlines;

    public HotlineListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public final void setHotlines(List<Hotline> hotlines) {
        this.hotlines = hotlines == null ? new ArrayList<Hotline>() : hotlines;
    }

    @Override
    public final int getCount() {
        return hotlines.size();
    }

    @Override
    public final Object getItem(int position) {
        return hotlines.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call pays for a fresh inflate and two view lookups.
        convertView = inflater.inflate(R.layout.search_input_item, null);
        TextView callNameView = (TextView) convertView.findViewById(R.id.s_i_item_textleft_textview);
        TextView callNumberView = (TextView) convertView.findViewById(R.id.s_i_item_textright_textview);

        Hotline hotline = this.hotlines.get(position);
        callNameView.setText(hotline.getCallName());
        callNumberView.setText(hotline.getCallNumber());

        return convertView;
    }

}
