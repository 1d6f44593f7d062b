/*
 * Binds published messages to rows that show a title and a publish time. The time is cut to its
 * first ten characters after a fixed label. Rows are recycled through a holder stored in the view
 * tag, and getItem returns the underlying MessageEntity.
 */
package com.ixlavik.intelligenceportal.adapter.newcommunity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.family.newcommunity.MessageEntity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class MessageAdapter extends BaseAdapter {

    private List<MessageEntity> messages;

    private Context             context;

    public MessageAdapter(Context context, List<MessageEntity> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a null list or an out-of-range position. The list view only asks for
        // positions below getCount().
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Local holder per call, set either from a new inflate or from the recycled view's tag.
        MessageViewHolder holder;
        if (view == null) {
            holder = new MessageViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.family_communityservice_list_item,
                null);
            holder.title = (TextView) view.findViewById(R.id.info_title);
            holder.time = (TextView) view.findViewById(R.id.info_time);
            view.setTag(holder);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }
        holder.title.setText(messages.get(position).getINFOTITLE());
        // A publish time that is blank after trim shows only the label. A null time throws
        // NullPointerException at trim().
        if ("".equals(messages.get(position).getINFOPUBLISHTIME().trim())) {
            holder.time.setText("发布时间: ");
        } else {
            // substring(0, 10) keeps the first ten characters, so "yyyy-MM-dd HH:mm:ss" becomes
            // "yyyy-MM-dd". Any non-blank time shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            holder.time.setText("发布时间: "
                    + messages.get(position).getINFOPUBLISHTIME().substring(0, 10));
        }
        return view;
    }

    final class MessageViewHolder {
        private TextView title;
        private TextView time;
    }
}
