package com.ixlavik.intelligenceportal.city.ui.subway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.subway.SubwaySite;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * com.ixlavik.intelligenceportal.city.ui.subway.SubwaySiteAdapter
 *
 */
public final class SubwaySiteAdapter extends BaseAdapter {

    /**
     * Keeps the row's name view in its tag so recycled rows reuse it.
     */
    private final class SubwaySiteHolder {

        private TextView nameView;
    }

    private List<SubwaySite> sites;
    private HttpRequester   selector;
    private Context          context;

    /**
     * sites must be non-null because getCount reads its size. The list is kept by reference, not
     * copied.
     */
    public SubwaySiteAdapter(Context context, List<SubwaySite> sites, HttpRequester selector) {
        this.sites = sites;
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return sites.size();
    }

    @Override
    public final Object getItem(int position) {
        // getItem gives null and getItemId gives 0 for every row, so callers work from the
        // position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SubwaySiteHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_search_subwaysite_item, null);
            holder = new SubwaySiteHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.site_name);
            convertView.setTag(holder);
        } else {
            holder = (SubwaySiteHolder) convertView.getTag();
        }

        // 填充数据
        SubwaySite subwaySite = sites.get(position);
        holder.nameView.setText(subwaySite.getSiteName());

        return convertView;
    }
}
