/*
 * Draws one subway line as a vertical diagram with one row per station. Rows mark the current
 * station, stations already passed, transfer stations and the two terminals. getView first resets
 * each row to an orange line and plain dot, then applies overrides in a fixed order:
 * current-or-passed, then transfer, then terminal caps, so a later step wins over an earlier one.
 * A station counts as current when its name equals currentSiteName, and as passed when its numeric
 * order is below currentOrder. The facility bar and the arrow are hidden on every row.
 */
package com.ixlavik.intelligenceportal.city.ui.subway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.subway.SubwaySite;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * com.ixlavik.intelligenceportal.city.ui.subway.SubwayPointAdapter
 *
 */
public final class SubwayPointAdapter extends BaseAdapter {

    private final class SubwayPointHolder {

        private RelativeLayout lineStartLayout;
        private RelativeLayout lineLayout;
        private LinearLayout   functionLayout;
        private ImageView      lineUpView;
        private ImageView      lineDownView;
        private ImageView      startUpView;
        private ImageView      startDownView;
        private TextView       nameView;
        private ImageView      circleView;
        private ImageView      startView;
        private ImageView      arrowView;
    }

    /**
     * Set by the constructor. currentOrder is unboxed in the passed-station test, and each
     * getSiteOrder value must be an integer string.
     */
    private Integer          currentOrder;
    private Context          context;
    private List<SubwaySite> sites;
    /**
     * Compared against each site name with equals; a null here matches no station, so every row
     * falls to the passed-or-not branch.
     */
    private String           currentSiteName;

    public SubwayPointAdapter(Context context, List<SubwaySite> sites, String currentSiteName, Integer currentOrder) {
        this.context = context;
        this.sites = sites;
        this.currentSiteName = currentSiteName;
        this.currentOrder = currentOrder;
    }

    @Override
    public final int getCount() {
        return sites.size();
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
        SubwayPointHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_subway_point_item, null);
            holder = new SubwayPointHolder();
            holder.lineStartLayout = (RelativeLayout) convertView.findViewById(R.id.point_line_start);
            holder.lineLayout = (RelativeLayout) convertView.findViewById(R.id.point_line);
            holder.functionLayout = (LinearLayout) convertView.findViewById(R.id.point_function);
            holder.nameView = (TextView) convertView.findViewById(R.id.point_name);
            holder.lineUpView = (ImageView) convertView.findViewById(R.id.point_line_up);
            holder.lineDownView = (ImageView) convertView.findViewById(R.id.point_line_down);
            holder.circleView = (ImageView) convertView.findViewById(R.id.point_circle);
            holder.startUpView = (ImageView) convertView.findViewById(R.id.point_start_up);
            holder.startDownView = (ImageView) convertView.findViewById(R.id.point_start_down);
            holder.startView = (ImageView) convertView.findViewById(R.id.point_start);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_subway);

            convertView.setTag(holder);
        } else {
            holder = (SubwayPointHolder) convertView.getTag();
        }

        // 填充数据
        // 所有数据分为正常站点，换乘站，当前站
        // 逐一赋值
        SubwaySite subwaySite = sites.get(position);

        // 默认属性
        holder.lineStartLayout.setVisibility(View.INVISIBLE);
        holder.lineLayout.setVisibility(View.VISIBLE);
        holder.lineUpView.setBackgroundResource(R.drawable.bg_line_orange);
        holder.circleView.setBackgroundResource(R.drawable.ico_spot);
        holder.lineDownView.setBackgroundResource(R.drawable.bg_line_orange);

        // 当前站
        if (subwaySite.getSiteName().equals(currentSiteName)) {
            holder.lineStartLayout.setVisibility(View.INVISIBLE);
            holder.lineLayout.setVisibility(View.VISIBLE);
            holder.lineUpView.setBackgroundResource(R.drawable.bg_line_orange);
            holder.circleView.setBackgroundResource(R.drawable.ico_spot_now);
            holder.lineDownView.setBackgroundResource(R.drawable.bg_line_orange);
            holder.nameView.setTextColor(context.getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_city));
            // 非当前已通过站
        } else {
            // A lower order means the station is already passed. For example, with currentOrder 5,
            // a site order of "3" gives gray lines and a gray dot, while "7" stays orange. Every
            // non-current station, passed or not, gets the blue_light name color.
            if (currentOrder > Integer.parseInt(subwaySite.getSiteOrder())) {
                holder.lineStartLayout.setVisibility(View.INVISIBLE);
                holder.lineLayout.setVisibility(View.VISIBLE);
                holder.lineUpView.setBackgroundResource(R.drawable.bg_line_gray);
                holder.circleView.setBackgroundResource(R.drawable.ico_spot_gray);
                holder.lineDownView.setBackgroundResource(R.drawable.bg_line_gray);
            }
            holder.nameView.setTextColor(context.getResources().getColor(com.galnovik.android.melridex.R.color.blue_light));
        }

        // A transfer station replaces the dot with ico_spot_change and restores orange lines,
        // overwriting any gray set above; it is grayed again just below if it is passed.
        // getIsTransit must be non-null.
        if (subwaySite.getIsTransit().equals("1")) {
            holder.lineStartLayout.setVisibility(View.INVISIBLE);
            holder.lineLayout.setVisibility(View.VISIBLE);
            holder.lineUpView.setBackgroundResource(R.drawable.bg_line_orange);
            holder.circleView.setBackgroundResource(R.drawable.ico_spot_change);
            holder.lineDownView.setBackgroundResource(R.drawable.bg_line_orange);
            // 当前站
            if (subwaySite.getSiteName().equals(currentSiteName)) {
                holder.lineUpView.setBackgroundResource(R.drawable.bg_line_orange);
                holder.circleView.setBackgroundResource(R.drawable.ico_spot_change);
                holder.lineDownView.setBackgroundResource(R.drawable.bg_line_orange);
                // 非当前已通过站
            } else {
                // A passed transfer station, for example order "2" with currentOrder 5, gets
                // ico_spot_change_gray and gray lines.
                if (currentOrder > Integer.parseInt(subwaySite.getSiteOrder())) {
                    holder.lineUpView.setBackgroundResource(R.drawable.bg_line_gray);
                    holder.circleView.setBackgroundResource(R.drawable.ico_spot_change_gray);
                    holder.lineDownView.setBackgroundResource(R.drawable.bg_line_gray);
                }
            }
        }

        // 起始终点站
        if (position == 0) {
            // Because this step runs last, the first row always shows the start cap in place of
            // the line layout, whatever its current or transfer state. The hidden lower half of
            // the start line leaves no stub above the first station.
            holder.lineStartLayout.setVisibility(View.VISIBLE);
            holder.lineLayout.setVisibility(View.INVISIBLE);
            holder.startView.setBackgroundResource(R.drawable.ico_spot_start);
            holder.startUpView.setVisibility(View.INVISIBLE);
            holder.startDownView.setVisibility(View.VISIBLE);
        } else if (position == sites.size() - 1) {
            // The last row mirrors the first, with the end cap and only the upper half of the
            // line. With a single site, position 0 matches the first branch, so only the start cap
            // shows.
            holder.lineStartLayout.setVisibility(View.VISIBLE);
            holder.lineLayout.setVisibility(View.INVISIBLE);
            holder.startView.setBackgroundResource(R.drawable.ico_spot_end);
            holder.startUpView.setVisibility(View.VISIBLE);
            holder.startDownView.setVisibility(View.INVISIBLE);
        }

        // 填充信息
        holder.nameView.setText(subwaySite.getSiteName());
        // 固定
        holder.functionLayout.setVisibility(View.GONE);
        // Hidden on every row, so no path in this adapter ever shows the facility bar or the
        // arrow.
        holder.arrowView.setVisibility(View.GONE);

        return convertView;
    }
}
