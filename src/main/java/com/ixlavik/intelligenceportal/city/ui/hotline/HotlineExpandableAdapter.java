/*
 * Drives an expandable hotline directory in which each group is an inner list of Hotline entries.
 * A group header takes its icon and title from the group's first entry, and a child row shows one
 * entry's name and number. Both kinds of row are inflated fresh on every call. Group and child ids
 * are plain positions, and hasStableIds reports false.
 */
package com.ixlavik.intelligenceportal.city.ui.hotline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.city.hotline.Hotline;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

/**
 * com.ixlavik.intelligenceportal.city.ui.hotline.HotlineExpandableAdapter
 *
 */
public final class HotlineExpandableAdapter extends BaseExpandableListAdapter {

    LayoutInflater      inflater;
    /**
     * The outer list holds groups and each inner list holds that group's children; getGroupView
     * reads element 0 of each inner list, so every group needs at least one entry.
     */
    List<List<Hotline>> groups;

    public HotlineExpandableAdapter(List<List<Hotline>> groups, LayoutInflater inflater) {
        this.groups = groups;
        this.inflater = inflater;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Indexes the outer list by group and then the inner list by child; an index out of range
        // throws IndexOutOfBoundsException.
        List<Hotline> childs = this.groups.get(groupPosition);
        Hotline child = childs.get(childPosition);

        return child;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // The id is only the position within the group, so the same id repeats across different
        // groups.
        return childPosition;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        List<Hotline> child = this.groups.get(groupPosition);

        return child.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        // Returns the inner list itself, not a Hotline.
        return this.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        List<Hotline> childs = this.groups.get(groupPosition);
        Hotline child = childs.get(childPosition);

        // convertView is ignored and a new child row is inflated on every call.
        convertView = inflater.inflate(R.layout.hotline_child_item, null);
        TextView callNameView = (TextView) convertView.findViewById(R.id.h_c_item_name_textview);// 左边文本框
        TextView callNumberView = (TextView) convertView.findViewById(R.id.h_c_item_num_textview);// 右边文本框
        convertView.findViewById(R.id.h_c_item_linearlayout);

        callNameView.setText(child.getCallName());
        callNumberView.setText(child.getCallNumber());

        return convertView;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        List<Hotline> group = this.groups.get(groupPosition);
        convertView = inflater.inflate(R.layout.hotline_father_item, null);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.h_f_item_img_imageview);
        TextView parentNameView = (TextView) convertView.findViewById(R.id.h_f_item_groupname_textview);
        ImageView arrowView = (ImageView) convertView.findViewById(R.id.h_f_item_arrow_imageview);
        RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.h_f_item_relativelayout);// 父布局

        // 根据分组的类型显示不同的图片
        switch (Integer.parseInt(group.get(0).getCallType())) {
            case 1:
                imgView.setImageResource(R.drawable.hotline_f_02);
                break;
            case 2:
                imgView.setImageResource(R.drawable.hotline_f_01);
                break;
            case 3:
                imgView.setImageResource(R.drawable.hotline_f_03);
                break;

            default:
                imgView.setImageResource(R.drawable.hotline_f_04);
                break;
        }
        parentNameView.setText(group.get(0).getCallTypeName());

        // 保存父布局的原有间隔
        int imgPB = parentLayout.getPaddingBottom();
        int imgPT = parentLayout.getPaddingTop();
        int imgPR = parentLayout.getPaddingRight();
        int imgPL = parentLayout.getPaddingLeft();

        // 展开状态
        if (isExpanded) {
            // 设置图片
            arrowView.setBackgroundResource(R.drawable.list_arrow_down);
            parentLayout.setBackgroundResource(R.drawable.whitebj);
        } else { // 反之则反
            // 设置图片
            arrowView.setBackgroundResource(R.drawable.list_arrowright);
            parentLayout.setBackgroundResource(R.drawable.whitebj);
        }

        // 还原父布局的原有间隔
        parentLayout.setPadding(imgPL, imgPT, imgPR, imgPB);

        return convertView;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be clicked and selected.
        return true;
    }

}
