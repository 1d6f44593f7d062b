/*
 * Adapts venues and their cameras for an ExpandableListView: each venue is a group row showing its
 * name, its count and an arrow that follows the expanded state, and each camera is a child row
 * showing its device name. Children are looked up in the map by the group's venue id, so a venue
 * without an entry shows no children. Lists are held by reference, so the owning activity's
 * changes appear once notifyDataSetChanged is called.
 */
package com.ixlavik.intelligenceportal.activity.city.sitemonitor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;

/**
 * 场馆监控列表
 * 
 */
public class SitemonitorAdapter extends BaseExpandableListAdapter {
	private Activity mContext;
	private List<SiteEntity> groupList;
	private HashMap<String, List<MonitorEntity>> childList;
	private LayoutInflater mLayoutInflater;

	public SitemonitorAdapter(Activity context, List<SiteEntity> groupList,
			HashMap<String, List<MonitorEntity>> childList) {
		this.mContext = context;
		this.groupList = groupList;
		this.childList = childList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the map is empty or has no entry for the venue; getChildrenCount gives
		// 0 in those same cases, so the list does not request such a child.
		if (childList != null && childList.size() != 0) {
			List<MonitorEntity> list = childList.get(getGroup(groupPosition)
					.getId());
			MonitorEntity monitorEntity = null;
			if (list != null) {
				monitorEntity = list.get(childPosition);
			}
			return monitorEntity;
		} else
			return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHold childViewHold;
		// New rows are inflated and their views cached in a holder stored as the tag; recycled
		// rows take the holder back from the tag.
		if (convertView == null) {
			childViewHold = new ChildViewHold();
			convertView = mLayoutInflater.inflate(
					R.layout.sitemonitor_child_item, null);
			childViewHold.device_name = (TextView) convertView
					.findViewById(R.id.device_name);
			convertView.setTag(childViewHold);
		} else {
			childViewHold = (ChildViewHold) convertView.getTag();
		}
		// The cast and getDeviceName rely on getChildrenCount having limited childPosition to an
		// existing list.
		MonitorEntity entity = (MonitorEntity) getChild(groupPosition,
				childPosition);
		childViewHold.device_name.setText(entity.getDeviceName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero when the map is empty or lacks the venue id, for example before that venue was ever
		// expanded.
		if (childList != null && childList.size() != 0) {
			List<MonitorEntity> list = childList.get(getGroup(groupPosition)
					.getId());
			return list == null ? 0 : list.size();
		} else
			return 0;
	}

	@Override
	public SiteEntity getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = mLayoutInflater.inflate(R.layout.sitemonitor_item,
					null);
			viewHold.site_name = (TextView) convertView
					.findViewById(R.id.site_name);
			viewHold.monitor_count = (TextView) convertView
					.findViewById(R.id.monitor_count);
			viewHold.arrow = (ImageView) convertView
					.findViewById(R.id.arrow);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		SiteEntity entity = groupList.get(groupPosition);

		// Set on every bind because a recycled row may still show the other arrow.
		if (isExpanded) {
			viewHold.arrow.setBackgroundResource(R.drawable.list_arrow_down);
		} else {
			viewHold.arrow.setBackgroundResource(R.drawable.list_arrowright);
		}
		viewHold.site_name.setText(entity.getCgName());
		// Shows the count string from the venue reply, not the size of the loaded camera list.
		viewHold.monitor_count.setText(entity.getCount());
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

	public HashMap<String, List<MonitorEntity>> getChildList() {
		return childList;
	}

	/**
	 * Only swaps the reference; callers still need notifyDataSetChanged for the list to redraw.
	 */
	public void setChildList(HashMap<String, List<MonitorEntity>> childList) {
		this.childList = childList;
	}

	/**
	 * Caches a group row's views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHold {
		private TextView site_name;
		private TextView monitor_count;
		private ImageView arrow;
	}

	private class ChildViewHold {
		private TextView device_name;
	}
}
