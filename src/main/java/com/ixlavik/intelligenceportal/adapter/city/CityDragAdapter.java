/*
 * Backs the module-sorting grid. Each cell shows a CityMainName's icon resource and name in the
 * list's order. The list is kept by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.ixlavik.intelligenceportal.adapter.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.CityMainName;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * 模块排序页的格子：图标和名称，顺序即列表顺序。
 */
public final class CityDragAdapter extends BaseAdapter {

    private final Context context;
    private final List<CityMainName> modules;

    public CityDragAdapter(Context context, List<CityMainName> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getItem and getView are never asked for a position.
        return modules == null ? 0 : modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell keeps its ViewHolder in the view tag, so the two findViewById lookups
        // run only once per inflated cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_drag_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.city_drag_icon);
            holder.name = (TextView) convertView.findViewById(R.id.city_drag_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityMainName module = modules.get(position);
        // getIcon must supply a drawable resource id, since setImageResource takes an int
        // resource.
        holder.icon.setImageResource(module.getIcon());
        holder.name.setText(module.getName());
        return convertView;
    }

    static final class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
