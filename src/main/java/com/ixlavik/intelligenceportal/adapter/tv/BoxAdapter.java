/*
 * Lists set-top boxes, one row per Box, showing its card code and alias. Each row view is tagged
 * with the box's XMPP id for whoever handles row clicks. A fresh row is inflated on every call, so
 * recycled views are never reused.
 */
package com.ixlavik.intelligenceportal.adapter.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.family.tv.Box;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 机顶盒选择列表引用的ADAPTER
 */
public final class BoxAdapter extends BaseAdapter {
    LayoutInflater inflater;

    List<Box>      boxes;

    public BoxAdapter(List<Box> boxes, LayoutInflater inflater) {
        // A null list becomes an empty list, so getCount and getItem never see null. A non-null
        // list is kept by reference, so the caller's later changes show after
        // notifyDataSetChanged.
        this.boxes = boxes == null ? new ArrayList<Box>() : boxes;
        this.inflater = inflater;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.boxes.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the Box at the position and throws IndexOutOfBoundsException outside 0 to
        // getCount() - 1.
        return this.boxes.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The passed-in view is ignored and a new row is inflated each time, so no stale text can
        // carry over from another box.
        view = this.inflater.inflate(R.layout.tv_box_item, null);
        Box box = this.boxes.get(position);
        TextView textView1 = ((TextView) view.findViewById(R.id.tv_b_i_boxid_textview));
        TextView textView2 = ((TextView) view.findViewById(R.id.tv_b_i_alias_textview));
        // The first text view shows the card code and the second shows the alias.
        textView1.setText(box.getCardCode());
        textView2.setText(box.getAlias());
        // 使用该字段作 标记
        view.setTag(box.getXmppId());
        return view;
    }

}
