/*
 * FAQ screen that lists the strings of the setting_faq array resource, one per row using
 * setting_faq_item, with a back button that closes it.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 常见问题：问题与解答的列表
 */
public class SettingFaqActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_faq);
		TextView titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		titleName.setText(R.string.setting_faq_title);
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));
		ListView list = (ListView) findViewById(R.id.list_faq);
		// This ArrayAdapter constructor takes no text view id, so setting_faq_item's root view
		// must itself be a TextView or building a row throws.
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_faq_item,
				getResources().getStringArray(R.array.setting_faq)));
		((RelativeLayout) findViewById(R.id.btn_left)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}
}
