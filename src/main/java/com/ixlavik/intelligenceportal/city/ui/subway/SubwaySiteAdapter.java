/*
 * getView checks the diagram flag on each call and hands off to getDiagramView when it is set;
 * otherwise it binds a single name TextView. Each style inflates its own layout and stores its own
 * holder type in the view tag. The flag never changes after construction, so a recycled view
 * always carries the holder type its branch expects. Both styles rebind every per-row field on
 * each call, so a recycled row holds nothing over from the station it showed before.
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
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * com.ixlavik.intelligenceportal.city.ui.subway.SubwaySiteAdapter
 *
 * Two row styles: plain search rows (site_name), or, with the diagram flag, line-diagram rows
 * (city_subway_point_item) with the transfer dot, end caps and facility icons.
 */
public final class SubwaySiteAdapter extends BaseAdapter {

    private final class SubwaySiteHolder {

        private TextView nameView;
    }

    /**
     * Views of a line-diagram row.
     */
    private final class DiagramHolder {
        private RelativeLayout lineStart;
        private RelativeLayout line;
        private LinearLayout function;
        private TextView name;
        private ImageView circle;
        private ImageView start;
        private ImageView startUp;
        private ImageView startDown;
        private ImageView shop;
        private ImageView cash;
        private ImageView atm;
        private ImageView wc;
    }

    private List<SubwaySite> sites;
    private HttpRequester   selector;
    private Context          context;
    /**
     * Set only in the constructor, so every view this adapter recycles came from the same branch,
     * and the tag cast in either branch matches.
     */
    private boolean          diagram;
    /**
     * Set to false in the constructor and not changed anywhere in this class, so getDiagramView
     * always takes the branch that shows the facility bar.
     */
    private boolean          hideServices;

    public SubwaySiteAdapter(Context context, List<SubwaySite> sites, HttpRequester selector) {
        // The three-argument form gives the plain name-only style.
        this(context, sites, selector, false);
    }

    /**
     * diagram true draws each row as a station on the line diagram, with its facility icons.
     */
    public SubwaySiteAdapter(Context context, List<SubwaySite> sites, HttpRequester selector,
            boolean diagram) {
        this.sites = sites;
        this.selector = selector;
        this.context = context;
        this.diagram = diagram;
        hideServices = false;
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
        if (diagram) {
            // The diagram style returns before any plain-row code runs, so the two holder types
            // never mix on one view.
            return getDiagramView(position, convertView);
        }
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

    private View getDiagramView(int position, View convertView) {
        DiagramHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_subway_point_item, null);
            holder = new DiagramHolder();
            holder.lineStart = (RelativeLayout) convertView.findViewById(R.id.point_line_start);
            holder.line = (RelativeLayout) convertView.findViewById(R.id.point_line);
            holder.function = (LinearLayout) convertView.findViewById(R.id.point_function);
            holder.name = (TextView) convertView.findViewById(R.id.point_name);
            holder.circle = (ImageView) convertView.findViewById(R.id.point_circle);
            holder.startUp = (ImageView) convertView.findViewById(R.id.point_start_up);
            holder.startDown = (ImageView) convertView.findViewById(R.id.point_start_down);
            holder.start = (ImageView) convertView.findViewById(R.id.point_start);
            holder.shop = (ImageView) convertView.findViewById(R.id.ico_shop);
            holder.cash = (ImageView) convertView.findViewById(R.id.ico_cash);
            holder.atm = (ImageView) convertView.findViewById(R.id.ico_atm);
            holder.wc = (ImageView) convertView.findViewById(R.id.ico_wc);
            convertView.setTag(holder);
        } else {
            holder = (DiagramHolder) convertView.getTag();
        }
        SubwaySite site = sites.get(position);
        // Both branches reset the line and start layouts so that a recycled terminal row goes back
        // to the normal line layout; only the dot drawable differs. getIsTransit must be non-null.
        if (site.getIsTransit().equals("1")) {
            holder.lineStart.setVisibility(View.INVISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.circle.setBackgroundResource(R.drawable.ico_spot_change);
        } else {
            holder.lineStart.setVisibility(View.INVISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.circle.setBackgroundResource(R.drawable.ico_spot);
        }
        // With 5 sites, row 0 gets the start cap, row 4 the end cap, and rows 1 to 3 keep the line
        // with their dot.
        if (position == 0) {
            holder.lineStart.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.INVISIBLE);
            holder.start.setBackgroundResource(R.drawable.ico_spot_start);
            holder.startUp.setVisibility(View.INVISIBLE);
            holder.startDown.setVisibility(View.VISIBLE);
        } else if (position == sites.size() - 1) {
            holder.lineStart.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.INVISIBLE);
            holder.start.setBackgroundResource(R.drawable.ico_spot_end);
            holder.startUp.setVisibility(View.VISIBLE);
            holder.startDown.setVisibility(View.INVISIBLE);
        }
        if (hideServices) {
            holder.function.setVisibility(View.GONE);
        } else {
            holder.function.setVisibility(View.VISIBLE);
            // Each icon is set to VISIBLE or GONE on every call, which clears state left on a
            // recycled row. A flag of "1" shows the icon and any other value hides it; a null flag
            // throws NullPointerException.
            if (site.getIsSendticket().equals("1")) {
                holder.shop.setVisibility(View.VISIBLE);
            } else {
                holder.shop.setVisibility(View.GONE);
            }
            if (site.getIsRecharge().equals("1")) {
                holder.cash.setVisibility(View.VISIBLE);
            } else {
                holder.cash.setVisibility(View.GONE);
            }
            if (site.getIsCashMachine().equals("1")) {
                holder.atm.setVisibility(View.VISIBLE);
            } else {
                holder.atm.setVisibility(View.GONE);
            }
            if (site.getIsToilet().equals("1")) {
                holder.wc.setVisibility(View.VISIBLE);
            } else {
                holder.wc.setVisibility(View.GONE);
            }
        }
        // The name is set last and on every call, so each row always shows its own site's name.
        holder.name.setText(site.getSiteName());
        return convertView;
    }
}
