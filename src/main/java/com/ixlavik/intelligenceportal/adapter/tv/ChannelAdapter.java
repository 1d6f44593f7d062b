/*
 * Lists TV channels with a favourite checkbox, channel name, current program, start time and a
 * play button. Both controls share one click listener given to the constructor. That listener
 * tells the clicks apart by view: the checkbox's tag holds the row position and the play button's
 * tag holds the channel number. The channel list is supplied through setChannels, which must run
 * before the list view asks for a count, because the field starts as null. Rows are recycled
 * through a holder in the view tag.
 */
package com.ixlavik.intelligenceportal.adapter.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.family.tv.Channel;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表引用的ADAPTER
 */
public final class ChannelAdapter extends BaseAdapter {

    LayoutInflater       inflater;

    List<Channel>        channels;

    View.OnClickListener clickListener;

    /**
     * The constructor leaves channels null, so setChannels must be called before this adapter is
     * attached to a list.
     */
    public ChannelAdapter(LayoutInflater inflater, View.OnClickListener clickListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
    }

    public void setChannels(List<Channel> channels) {
        // Null becomes an empty list. No notifyDataSetChanged is called here, so the caller must
        // trigger the refresh.
        this.channels = channels == null ? new ArrayList<Channel>() : channels;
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
        ChannelViewHolder holder = null;
        // A row is inflated only without a recycled view. A recycled row reuses its holder from
        // the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.t_channel_item, null);
            holder = new ChannelViewHolder();
            // 收藏按钮
            holder.checkBox = (CheckBox) view.findViewById(R.id.t_channel_i_save_checkbox);

            holder.channelName = ((TextView) view.findViewById(R.id.t_channel_i_channel_textview));

            holder.programName = ((TextView) view.findViewById(R.id.t_channel_i_pro_textview));

            holder.time = ((TextView) view.findViewById(R.id.t_channel_i_time_textview));

            holder.playButton = (Button) view.findViewById(R.id.t_channel_i_play_imagebutton);

            view.setTag(holder);
        } else {
            holder = (ChannelViewHolder) view.getTag();
        }

        // 使用该字段作 标记
        holder.checkBox.setTag(Integer.valueOf(position));
        // Tags are set again on every bind, so a recycled row's controls report the channel now
        // shown.
        holder.playButton.setTag(channel.getCHANNEL_NUMBER());
        // An Iskeep of "0" checks the box. Any other value, including null, unchecks it, which
        // also resets a recycled row.
        if ("0".equals(channel.getIskeep())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // 设置频道台名称
        holder.channelName.setText(channel.getCALL_SIGN());

        // For a 19-character start time, the text from after the space to length - 3 gives
        // "HH:mm". Other lengths clear the time text.
        if (channel.getSTART_TIME().length() == 19) {
            // With "yyyy-MM-dd HH:mm:ss" the space is at index 10, so substring(11, 16) gives
            // "HH:mm". A null START_TIME throws at length().
            holder.time.setText(channel.getSTART_TIME().substring(
                channel.getSTART_TIME().indexOf(" ") + 1,
                channel.getSTART_TIME().length() - 3));
        } else {
            // The text is cleared so a recycled row does not keep another channel's time.
            holder.time.setText("");
        }
        holder.programName.setText(channel.getPROGRAM_NAME());

        // The same listener instance is attached on each bind, so reattaching is harmless.
        holder.checkBox.setOnClickListener(clickListener);

        holder.playButton.setOnClickListener(clickListener);

        return view;
    }

    /**
     * Package-private fields let getView fill the holder directly.
     */
    final class ChannelViewHolder {
        CheckBox checkBox;

        TextView channelName;

        TextView programName;

        TextView time;

        Button   playButton;
    }

}
