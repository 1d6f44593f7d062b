/*
 * Shows full-size app screenshots in a ViewPager, one page per URL from the "imageUrls" extra,
 * opening at the "pageNum" page. The anonymous adapter builds each page as a new ImageView and
 * passes the URL and view to d_2.a().a. The title is set through showPage both after the first
 * page is chosen and from every page-change callback, so it always matches the page shown.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.f.a.b.d_2;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 应用截图大图：extra "imageUrls" 为全部截图，"pageNum" 为先显示的一张；左右滑动切换。
 */
public class AppImagesActivity extends BaseActivity {

	private String[] imageUrls;
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_images);
		imageUrls = getIntent().getStringArrayExtra("imageUrls");
		// A missing extra becomes an empty array, so getCount and showPage can read its length
		// without a null check. The pager then has no pages and the title shows the fixed caption.
		if (imageUrls == null) {
			imageUrls = new String[0];
		}
		int pageNum = getIntent().getIntExtra("pageNum", 0);
		textTitle = (TextView) findViewById(R.id.text_title);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ViewPager pager = (ViewPager) findViewById(R.id.app_images_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(AppImagesActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Each page is a fresh ImageView added at full size. instantiateItem returns the
				// view itself as the key, which is why isViewFromObject compares by identity and
				// destroyItem can remove it directly.
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				d_2.a().a(imageUrls[position], image, null);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// An out-of-range pageNum, for example 7 with 5 URLs, is ignored and the pager stays on
		// page 0.
		if (pageNum >= 0 && pageNum < imageUrls.length) {
			pager.setCurrentItem(pageNum, false);
		}
		// Called directly because onPageSelected does not fire when the pager simply stays on item
		// 0, and the title would otherwise stay blank.
		showPage(pager.getCurrentItem());
	}

	private void showPage(int position) {
		// Positions are zero-based, so index 1 of 5 images reads "2/5".
		textTitle.setText(imageUrls.length == 0 ? "应用截图" : (position + 1) + "/" + imageUrls.length);
	}
}
