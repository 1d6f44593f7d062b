/*
 * Shows saved channels as rows. Each row view is tagged with its Channel object, and its icon is
 * picked by position. Positions 0 to 9 map to the numbered drawables 01 to 10 (icon number =
 * position + 1), while later positions keep whatever image the layout defines. A new row is
 * inflated on every call, ignoring recycled views.
 */
package com.ixlavik.intelligenceportal.adapter.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlavik.intelligenceportal.model.family.tv.Channel;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏频道列表引用的ADAPTER
 */
public final class ChannelSaveAdapter extends BaseAdapter {

    LayoutInflater inflater;

    List<Channel>  channels;

    public ChannelSaveAdapter(List<Channel> channels, LayoutInflater inflater) {
        // A null list becomes empty, so getCount returns 0 instead of throwing. Otherwise the
        // caller's list is kept by reference.
        this.channels = channels == null ? new ArrayList<Channel>() : channels;
        this.inflater = inflater;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.channels.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the Channel at the position and throws outside 0 to getCount() - 1.
        return this.channels.get(position);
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
        Channel channel = this.channels.get(position);
        // Inflating every time means no icon carries over from another position.
        view = this.inflater.inflate(R.layout.tv_channel_save_item, null);
        // The whole Channel is the tag, so a click handler can read the channel straight from the
        // clicked row.
        view.setTag(channel);
        ImageView imgIcon = ((ImageView) view.findViewById(R.id.t_ch_save_i_save_imageview));

        // Only the first ten positions get a numbered icon. For example, position 3 shows
        // tv_channel_save_04.
        switch (position) {
            case 0:
                imgIcon.setImageResource(R.drawable.tv_channel_save_01);
                break;
            case 1:
                imgIcon.setImageResource(R.drawable.tv_channel_save_02);
                break;
            case 2:
                imgIcon.setImageResource(R.drawable.tv_channel_save_03);
                break;
            case 3:
                imgIcon.setImageResource(R.drawable.tv_channel_save_04);
                break;
            case 4:
                imgIcon.setImageResource(R.drawable.tv_channel_save_05);
                break;
            case 5:
                imgIcon.setImageResource(R.drawable.tv_channel_save_06);
                break;
            case 6:
                imgIcon.setImageResource(R.drawable.tv_channel_save_07);
                break;
            case 7:
                imgIcon.setImageResource(R.drawable.tv_channel_save_08);
                break;
            case 8:
                imgIcon.setImageResource(R.drawable.tv_channel_save_09);
                break;
            case 9:
                imgIcon.setImageResource(R.drawable.tv_channel_save_10);
                break;
            // Position 10 and above fall here and set no icon.
            default:
                break;
        }
        return view;
    }

}
