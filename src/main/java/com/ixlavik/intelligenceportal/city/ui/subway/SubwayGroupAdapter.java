/*
 * Backs an expandable list of subway lines, with one group per line name and that line's sites as
 * children, drawn as a vertical track around a chosen current site. The constructor finds the
 * current site's order on each line once. getChildView compares each site's order against it to
 * gray the track before the current site, and gives the current site and transfer sites their own
 * icons. It then swaps in start and end markers for the first and last site. Group headers show
 * only the line name.
 */
package com.ixlavik.intelligenceportal.city.ui.subway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.subway.SubwaySite;
import com.ixlavik.intelligenceportal.model.city.subway.SubwaySiteList;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

public final class SubwayGroupAdapter extends BaseExpandableListAdapter {

	/**
	 * groupNames decides how many groups exist, while groups supplies their children by the same
	 * index. groups must therefore have at least groupNames.length entries.
	 */
	private String[] groupNames;
	private List<SubwaySiteList> groups;
	private LayoutInflater inflater;
	private Context context;
	// Order of the current site on each line, in line order
	private List<Integer> currentOrders;
	private String currentSiteName;

	public SubwayGroupAdapter(Context context, String[] groups, List<SubwaySiteList> subwayList, String name) {
		this.groups = subwayList;
		this.context = context;
		this.currentSiteName = name;
		groupNames = groups;
		inflater = LayoutInflater.from(context);
		currentOrders = new ArrayList<Integer>();
		// getChildView reads currentOrders by group position, so it relies on the current site
		// appearing on every line and on one entry per line in line order. The first match on each
		// line wins.
		for (int i = 0; i < subwayList.size(); i++) {
			List<SubwaySite> list = subwayList.get(i).getSubwaySiteList();
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getSiteName().equals(currentSiteName)) {
					// Site orders are strings parsed with Integer.parseInt, so a non-numeric order
					// throws NumberFormatException here and in getChildView.
					currentOrders.add(Integer.parseInt(list.get(j).getSiteOrder()));
					break;
				}
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (groups.get(groupPosition).getSubwaySiteList()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_subway_point_item, null);
			holder = new ViewHolder();
			holder.lineStart = (RelativeLayout) convertView.findViewById(R.id.point_line_start);
			holder.line = (RelativeLayout) convertView.findViewById(R.id.point_line);
			holder.function = (LinearLayout) convertView.findViewById(R.id.point_function);
			holder.name = (TextView) convertView.findViewById(R.id.point_name);
			holder.lineUp = (ImageView) convertView.findViewById(R.id.point_line_up);
			holder.lineDown = (ImageView) convertView.findViewById(R.id.point_line_down);
			holder.circle = (ImageView) convertView.findViewById(R.id.point_circle);
			holder.startUp = (ImageView) convertView.findViewById(R.id.point_start_up);
			holder.startDown = (ImageView) convertView.findViewById(R.id.point_start_down);
			holder.start = (ImageView) convertView.findViewById(R.id.point_start);
			holder.arrowSubway = (ImageView) convertView.findViewById(R.id.arrow_subway);
			holder.shop = (ImageView) convertView.findViewById(R.id.ico_shop);
			holder.cash = (ImageView) convertView.findViewById(R.id.ico_cash);
			holder.atm = (ImageView) convertView.findViewById(R.id.ico_atm);
			holder.wc = (ImageView) convertView.findViewById(R.id.ico_wc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubwaySite site = (SubwaySite)getChild(groupPosition, childPosition);
		// Every bind first resets the row to an orange track with a plain spot. A recycled row may
		// still carry the gray, current, transfer or endpoint styling of another site.
		holder.lineStart.setVisibility(View.INVISIBLE);
		holder.line.setVisibility(View.VISIBLE);
		holder.lineUp.setBackgroundResource(R.drawable.bg_line_orange);
		holder.circle.setBackgroundResource(R.drawable.ico_spot);
		holder.lineDown.setBackgroundResource(R.drawable.bg_line_orange);
		// Site names are compared exactly, so the current site must have the same spelling on
		// every line.
		if (site.getSiteName().equals(currentSiteName)) {
			holder.lineStart.setVisibility(View.INVISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.lineUp.setBackgroundResource(R.drawable.bg_line_orange);
			holder.circle.setBackgroundResource(R.drawable.ico_spot_now);
			holder.lineDown.setBackgroundResource(R.drawable.bg_line_orange);
			holder.name.setTextColor(context.getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_city));
		} else {
			// A site whose order is below the current site's order is drawn gray. With the current
			// order 5, a site of order 3 is gray and one of order 7 stays orange. Every
			// non-current name uses the blue_light color.
			if (currentOrders.get(groupPosition) > Integer.parseInt(site.getSiteOrder())) {
				holder.lineStart.setVisibility(View.INVISIBLE);
				holder.line.setVisibility(View.VISIBLE);
				holder.lineUp.setBackgroundResource(R.drawable.bg_line_gray);
				holder.circle.setBackgroundResource(R.drawable.ico_spot_gray);
				holder.lineDown.setBackgroundResource(R.drawable.bg_line_gray);
			}
			holder.name.setTextColor(context.getResources().getColor(com.galnovik.android.melridex.R.color.blue_light));
		}
		// A transfer site, with isTransit "1", always gets the change icon on an orange track. If
		// it comes before the current site, the track and icon turn gray. If the current site is a
		// transfer stop, it shows the change icon instead of ico_spot_now, but its name keeps the
		// highlight color set above.
		if (site.getIsTransit().equals("1")) {
			holder.lineStart.setVisibility(View.INVISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.lineUp.setBackgroundResource(R.drawable.bg_line_orange);
			holder.circle.setBackgroundResource(R.drawable.ico_spot_change);
			holder.lineDown.setBackgroundResource(R.drawable.bg_line_orange);
			if (site.getSiteName().equals(currentSiteName)) {
				holder.lineUp.setBackgroundResource(R.drawable.bg_line_orange);
				holder.circle.setBackgroundResource(R.drawable.ico_spot_change);
				holder.lineDown.setBackgroundResource(R.drawable.bg_line_orange);
			} else if (currentOrders.get(groupPosition) > Integer.parseInt(site.getSiteOrder())) {
				holder.lineUp.setBackgroundResource(R.drawable.bg_line_gray);
				holder.circle.setBackgroundResource(R.drawable.ico_spot_change_gray);
				holder.lineDown.setBackgroundResource(R.drawable.bg_line_gray);
			}
		}
		// The first and last child hide the track layout and show the endpoint layout instead. The
		// first shows the start icon with only its lower connector, and the last shows the end
		// icon with only its upper connector. In a line of 10 sites, child 0 gets the start and
		// child 9 the end. A single-site line takes only the start branch.
		if (childPosition == 0) {
			holder.lineStart.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.INVISIBLE);
			holder.start.setBackgroundResource(R.drawable.ico_spot_start);
			holder.startUp.setVisibility(View.INVISIBLE);
			holder.startDown.setVisibility(View.VISIBLE);
		} else if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.lineStart.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.INVISIBLE);
			holder.start.setBackgroundResource(R.drawable.ico_spot_end);
			holder.startUp.setVisibility(View.VISIBLE);
			holder.startDown.setVisibility(View.INVISIBLE);
		}
		
		holder.name.setText(site.getSiteName());
		// The function icons and the arrow are hidden on every bind, so those views never appear
		// in this list.
		holder.function.setVisibility(View.GONE);
		holder.arrowSubway.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from the site list of the line at this position in groups.
		return (getSubwayGroup(groupPosition).getSubwaySiteList()).size();
	}

	private SubwaySiteList getSubwayGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupNames.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows are recycled without a holder, so the name view is looked up again on each
		// bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_subway_group_item, null);
		}
		TextView sysName = (TextView) convertView.findViewById(R.id.subway_name);
		sysName.setText(groupNames[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getSubwayGroup(groupPosition);
	}

	private final class ViewHolder {
		private RelativeLayout lineStart;
		private RelativeLayout line;
		private LinearLayout function;
		private TextView name;
		private ImageView lineUp;
		private ImageView lineDown;
		private ImageView circle;
		private ImageView startUp;
		private ImageView startDown;
		private ImageView arrowSubway;
		private ImageView start;
		private ImageView shop;
		private ImageView cash;
		private ImageView atm;
		private ImageView wc;
	}
}
