/*
 * Turns a list of bitmaps into square image cells, one ImageView per bitmap, inflating only when
 * no recycled view is given and rebinding the image on every call.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片列表的适配器
 */
public final class AvatarGalleryAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 图片的集合
	 */
	private List<Bitmap> bitmaps;

	/**
	 * 构造函数
	 */
	public AvatarGalleryAdapter(Context context, List<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		// The count reads the shared list directly, so list changes appear only after the owner
		// calls notifyDataSetChanged.
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgView = null;
		if (convertView == null) {
			imgView = new ImageView(context);
			// Each new cell is 205 by 205 pixels with 5 pixels of padding per side, and center
			// crop fills it.
			imgView.setLayoutParams(new AbsListView.LayoutParams(205, 205));
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgView.setPadding(5, 5, 5, 5);
		} else
			imgView = (ImageView) convertView;
		imgView.setImageBitmap(bitmaps.get(position));
		return imgView;
	}
}
