/*
 * Supplies a fixed three-page intro for a ViewPager. The constructor inflates the same layout
 * three times, puts a different intro drawable in each, and keeps the views for reuse.
 * instantiateItem attaches the stored view and returns it as the page key, isViewFromObject
 * matches by identity, and destroyItem detaches it again.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭健康欢迎页面ViewPager的适配器。 android.support.v4.view.PagerAdapter
 */
public final class HealthIntroPagerAdapter extends PagerAdapter {
	private BaseActivity activity;

	public HealthIntroPagerAdapter(BaseActivity activity, String familyid) {
		this.activity = activity;
		this.title = familyid;

		// 整理页面
		View page1View = LayoutInflater.from(activity).inflate(
				R.layout.health_item_confirm, null);
		this.page1Image = (ImageView) page1View.findViewById(R.id.pic);
		View page2View = LayoutInflater.from(activity).inflate(
				R.layout.health_item_confirm, null);
		this.page2Image = (ImageView) page2View.findViewById(R.id.pic);
		View page3View = LayoutInflater.from(activity).inflate(
				R.layout.health_item_confirm, null);
		this.page3Image = (ImageView) page3View.findViewById(R.id.pic);

		// pages is filled here in the order 1, 2, 3; its field initializer runs before this
		// constructor body, so the list already exists.
		pages.add(page1View);
		pages.add(page2View);
		pages.add(page3View);

		this.page1Image.setImageResource(R.drawable.health_intro_01);
		this.page2Image.setImageResource(R.drawable.health_intro_02);
		this.page3Image.setImageResource(R.drawable.health_intro_03);
	}

	/**
	 * 页面的集合
	 */
	List<View> pages = new ArrayList<View>();
	private String title;
	private ImageView page1Image;
	private ImageView page2Image;
	private ImageView page3Image;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(pages.get(position));
		return pages.get(position);

	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
