/*
 * Renders subway station exits, one row each, showing the exit name, nearby road names and bus
 * lines. Rows are recycled through a holder stored in the view tag, so views are only looked up
 * when a row is first inflated. The road and bus strings are normalized to ASCII commas on a
 * single line before display.
 */
package com.ixlavik.intelligenceportal.city.ui.subway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.subway.SubwayExit;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * com.ixlavik.intelligenceportal.city.ui.subway.SubwayExitAdapter
 *
 */
public final class SubwayExitAdapter extends BaseAdapter {

    private final class SubwayExitHolder {

        private TextView exitNumberView;
        private TextView addressView;
        private TextView busLineView;
    }

    private List<SubwayExit> exits;
    private HttpRequester   selector;
    private Context          context;

    public SubwayExitAdapter(Context context, List<SubwayExit> exits, HttpRequester selector) {
        this.exits = exits;
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // exits must be non-null; the constructor stores it without a check.
        return exits.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SubwayExitHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_subway_point_exit_item, null);
            holder = new SubwayExitHolder();
            holder.exitNumberView = (TextView) convertView.findViewById(R.id.exit_number);
            holder.addressView = (TextView) convertView.findViewById(R.id.exit_address);
            holder.busLineView = (TextView) convertView.findViewById(R.id.exit_busline);
            convertView.setTag(holder);
        } else {
            holder = (SubwayExitHolder) convertView.getTag();
        }

        // 填充数据
        SubwayExit subwayExit = exits.get(position);

        String loadName = subwayExit.getExportLoadName();
        // Full-width commas become ASCII commas and newlines are stripped, so "X，Y\n" displays as
        // "X,Y". getExportLoadName must be non-null, since replace is called on it directly.
        loadName = loadName.replace("，", ",").replace("\n", "");

        String exportBus = subwayExit.getExportBus();
        // The enumeration comma 、 is turned into an ASCII comma the same way, for example "1、2\n"
        // becomes "1,2"; getExportBus must be non-null.
        exportBus = exportBus.replace("、", ",").replace("\n", "");

        holder.exitNumberView.setText(subwayExit.getExportName());
        holder.addressView.setText(loadName);
        holder.busLineView.setText(exportBus);

        return convertView;
    }
}
