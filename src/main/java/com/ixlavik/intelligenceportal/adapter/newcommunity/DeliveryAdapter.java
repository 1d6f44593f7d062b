/*
 * Binds a list of delivery records to rows that show the addressee, the receive time, and either a
 * sign button or a done label chosen by status. Each bind gives the sign button a new
 * DeliveryConfirmListener holding this adapter and the row position. That listener opens a confirm
 * dialog, and its DeliveryConfirmCallback sends the update request. Both helpers read the
 * package-private activity, deliveries and requester fields directly. Rows are recycled through a
 * view holder kept in the view's tag.
 */
package com.ixlavik.intelligenceportal.adapter.newcommunity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.family.newcommunity.DeliveryEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

public final class DeliveryAdapter extends BaseAdapter {

    /**
     * Kept by reference and read at confirm time by DeliveryConfirmCallback, so the list must
     * still hold the clicked row when the user confirms.
     */
    List<DeliveryEntity> deliveries;

    BaseActivity         activity;

    HttpRequester        requester;

    DeliveryViewHolder   holder = null;

    public DeliveryAdapter(Context activity, List<DeliveryEntity> deliveries,
                           HttpRequester requester) {
        // The cast throws ClassCastException unless the context is a BaseActivity, which the
        // listener needs for resources and its support fragment manager.
        this.activity = (BaseActivity) activity;
        this.deliveries = deliveries;
        this.requester = requester;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return this.deliveries == null ? 0 : deliveries.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null, so callers must index deliveries by position themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. A recycled view already
        // carries its holder in the tag.
        if (view == null) {
            holder = new DeliveryViewHolder();
            view = LayoutInflater.from(activity)
                .inflate(R.layout.newcommunity_delivery_item, null);
            holder.addressee = (TextView) view.findViewById(R.id.delivery_addressee);
            holder.time = (TextView) view.findViewById(R.id.delivery_time);
            holder.done = (TextView) view.findViewById(R.id.delivery_done);
            holder.sign = (Button) view.findViewById(R.id.delivery_sign);
            view.setTag(holder);
        } else {
            holder = (DeliveryViewHolder) view.getTag();
        }
        // 设置收货人
        holder.addressee.setText("收件人: " + deliveries.get(position).getOWNERGETER());
        // 设置收货时间
        holder.time.setText("收件时间: " + deliveries.get(position).getOWNERGETDATE());
        // 获取状态，设置已签收或签收按钮
        if ("02".equals(deliveries.get(position).getSTATUS())) {
            // Status "02" shows only the sign button. Any other value, including null, shows only
            // the done label.
            holder.sign.setVisibility(View.VISIBLE);
            holder.done.setVisibility(View.GONE);
        } else {
            holder.sign.setVisibility(View.GONE);
            holder.done.setVisibility(View.VISIBLE);
        }
        // A fresh listener is made on every bind, so a recycled button always confirms the row it
        // now shows, not the one it showed before.
        DeliveryConfirmListener confirmListener = new DeliveryConfirmListener(this, position);
        holder.sign.setOnClickListener(confirmListener);
        return view;
    }

    final class DeliveryViewHolder {
        private TextView addressee;
        private TextView time;
        private TextView done;
        private Button   sign;
    }
}
