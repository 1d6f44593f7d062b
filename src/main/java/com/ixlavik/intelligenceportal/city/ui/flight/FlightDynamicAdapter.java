/*
 * Fills a flight-board list from a list of Flights, using a mode flag to pick arrival or departure
 * fields. The caller passes an Activity and a LayoutInflater to the constructor, then calls
 * setFlights with the data and mode before the list first queries the adapter. getCount, getItem
 * and getView all read the list stored by setFlights. getView inflates a new row each time and
 * binds seven text views through one kept holder. It also turns the status red for matching text
 * and alternates the row background by position parity.
 */
package com.ixlavik.intelligenceportal.city.ui.flight;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.flight.Flights;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * com.ixlavik.intelligenceportal.city.ui.flight.FlightDynamicAdapter
 *
 */
public final class FlightDynamicAdapter extends BaseAdapter {

    /**
     * One holder instance kept across getView calls; each call reassigns all seven view fields
     * from the row it has just inflated before writing any text.
     */
    FlightItemHolder holder;
    /**
     * Chooses which Flights getters fill the row: 1 binds the arrival set, 0 the departure set,
     * and any other value leaves the inflated texts untouched.
     */
    int              mode;
    /**
     * Read only to resolve the red status color from resources.
     */
    Activity         activity;
    LayoutInflater   inflater;
    /**
     * Null until setFlights runs; getCount and getItem dereference it directly, so setFlights must
     * be called first.
     */
    List<Flights>    flights;

    public FlightDynamicAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    /**
     * 航班动态
     */
    public final void setFlights(List<Flights> flights, int mode) {
        // A null list is replaced by an empty one, so getCount then returns 0 and the list shows
        // no rows.
        this.flights = flights == null ? new ArrayList<Flights>() : flights;
        this.mode = mode;
    }

    @Override
    public final int getCount() {
        return flights.size();
    }

    @Override
    public final Object getItem(int position) {
        return flights.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so the lookups below
        // always target a view that has not been bound yet.
        convertView = inflater.inflate(R.layout.flight_dynamic_item, null);
        Flights flight = this.flights.get(position);

        // 按照航班动态布局
        if (holder == null) {
            holder = new FlightItemHolder();
        }

        holder.flightNoView = (TextView) convertView.findViewById(R.id.f_dynamic_item_01_textview);
        holder.airlineView = (TextView) convertView.findViewById(R.id.f_dynamic_item_02_textview);
        holder.cityView = (TextView) convertView.findViewById(R.id.f_dynamic_item_03_textview);// 始发地/目的地
        holder.plannedTimeView = (TextView) convertView.findViewById(R.id.f_dynamic_item_04_textview);
        holder.changedTimeView = (TextView) convertView.findViewById(R.id.f_dynamic_item_05_textview);
        holder.actualTimeView = (TextView) convertView.findViewById(R.id.f_dynamic_item_06_textview);
        holder.statusView = (TextView) convertView.findViewById(R.id.f_dynamic_item_07_textview);

        // 初始化内容（1 为到达航班，0 为出发航班）
        if (mode == 1) {
            // Arrival rows put getShifazhan in the city column and the three jiangluo getters in
            // the time columns; flight number, airline and status are shared with departure rows.
            holder.flightNoView.setText(flight.getHangbanhao());
            holder.airlineView.setText(flight.getHangkonggongsi());
            holder.cityView.setText(flight.getShifazhan());
            holder.plannedTimeView.setText(flight.getJihuajiangluo());
            holder.changedTimeView.setText(flight.getBiangenjiangluo());
            holder.actualTimeView.setText(flight.getShijijiangluo());
            holder.statusView.setText(flight.getZhuangtai());
        } else if (mode == 0) {
            // Departure rows differ only in the city (getMudizhan) and the three qifei time
            // getters.
            holder.flightNoView.setText(flight.getHangbanhao());
            holder.airlineView.setText(flight.getHangkonggongsi());
            holder.cityView.setText(flight.getMudizhan());
            holder.plannedTimeView.setText(flight.getJihuaqifei());
            holder.changedTimeView.setText(flight.getBiangengqifei());
            holder.actualTimeView.setText(flight.getShijiqifei());
            holder.statusView.setText(flight.getZhuangtai());
        }

        // 状态信息设置红色(取消、延误)
        if (flight.getZhuangtai() != null
                && (flight.getZhuangtai().contains("取消") || flight.getZhuangtai().contains("延误"))) {
            // Any status containing "取消" or "延误" (such as "已取消") turns red.
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.city_flight_item_red));
        }

        // 设置背景色
        if (position % 2 == 0) {
            // Even positions use city_flight_item and odd ones use white, giving striped rows; for
            // example position 0 is tinted and position 3 is white.
            convertView.setBackgroundResource(R.color.city_flight_item);
        } else {
            convertView.setBackgroundResource(com.galtaria.webserver.R.color.white);
        }

        return convertView;
    }

    /** 数据缓存 */
    private final class FlightItemHolder {

        private TextView flightNoView;// 航班号
        private TextView airlineView;// 航空公司
        private TextView cityView;// 出发地/目的地
        private TextView plannedTimeView;// 计划降落/起飞
        private TextView changedTimeView;// 变更降落/起飞
        private TextView actualTimeView;// 实际降落/起飞
        private TextView statusView;// 状态信息
    }

}
