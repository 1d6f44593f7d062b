/*
 * Shows a three-page health intro in a pager with matching dot indicators, plus a confirm button
 * that opens HomeMemberAddActivity in "add" mode for the family. A state value on the
 * LocationConverter singleton is reset to 0 in onCreate and checked on every resume, and any
 * nonzero value closes this screen.
 */
package com.ixlavik.intelligenceportal.activity.family.homecare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.HealthIntroPagerAdapter;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

public class HealthHelpActivity extends BaseActivity {
	private RelativeLayout butBack;
	private ViewPager viewPager;
	LinearLayout layoutDots;
	private Button butConfirm;
	private TextView textTitle;
	String familyId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_help);

		// State is set to 0 before onResume runs. HomeMemberActivity sets it to 1 once a member has
		// been added, so this screen closes when the user comes back to it.
		LocationConverter.getInstance().setState(0);
		textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		textTitle.setText("健康");
		// The id is read under "familyId" but passed on under "familyid".
		familyId = getIntent().getStringExtra("familyId");
		butBack = (RelativeLayout) findViewById(R.id.btn_left);
		viewPager = (ViewPager) findViewById(R.id.health_viewpager);
		layoutDots = (LinearLayout) findViewById(R.id.health_dots);
		butConfirm = (Button) findViewById(R.id.health_confirm);
		layoutDots.removeAllViews();
		// One dot is added per intro page, and the count of 3 must match the adapter's pages
		// because onPageSelected looks up dots by page position.
		for (int i = 0; i < 3; i++) {
			layoutDots.addView(LayoutInflater.from(this).inflate(
					R.layout.health_dot, null));
			layoutDots.setEnabled(true);
		}
		// A disabled dot marks the current page, which is the first page when the screen opens.
		layoutDots.getChildAt(0).setEnabled(false);
		viewPager.setAdapter(new HealthIntroPagerAdapter(this, familyId));
		butBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		butConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HealthHelpActivity.this, HomeMemberAddActivity.class);
				intent.putExtra("status", "add");
				intent.putExtra("familyid", familyId);
				startActivity(intent);
			}
		});
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// For example, selecting page 2 enables all three dots and then disables the third
				// one.
				int childCount = layoutDots.getChildCount();
				for (int i = 0; i < childCount; i++) {
					layoutDots.getChildAt(i).setEnabled(true);
				}
				layoutDots.getChildAt(position).setEnabled(false);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate the state is still 0, so the screen stays open.
		if (LocationConverter.getInstance().getState() != 0) {
			finish();
		}
	}
}
