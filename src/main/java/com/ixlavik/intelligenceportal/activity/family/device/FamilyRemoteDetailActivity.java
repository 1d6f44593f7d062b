/*
 * Builds a list dialog from a JSON array passed as the string extra "jsonArray". The "tvcode"
 * extra becomes the heading, FamilyDetailAdapter renders the array, and the close button finishes
 * the activity.
 */
package com.ixlavik.intelligenceportal.activity.family.device;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.FamilyDetailAdapter;
import com.ixlavik.intelligenceportal_pukou.R;

import org.json.JSONArray;
import org.json.JSONException;

public class FamilyRemoteDetailActivity extends BaseActivity {

	private ListView detail_list;
	private FamilyDetailAdapter familyDetailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONArray jsonArray = null;
		// The extra is parsed before any view is set up. A malformed string therefore finishes the
		// activity without inflating the layout.
		try {
			jsonArray = new JSONArray(getIntent().getStringExtra("jsonArray"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			
			finish();
			// The return is needed because finish() does not stop onCreate. Without it, a null
			// array would reach the adapter.
			return;
		}
		setTheme(R.style.waitdialog);
		setContentView(R.layout.family_remote_detail);
		TextView textView = (TextView) this.findViewById(R.id.detail_title);

		// A missing "tvcode" extra gives null, which shows as an empty title.
		textView.setText(getIntent().getStringExtra("tvcode"));
		detail_list = (ListView) this.findViewById(R.id.program_detail);
		familyDetailAdapter = new FamilyDetailAdapter(
				FamilyRemoteDetailActivity.this, jsonArray);
		detail_list.setAdapter(familyDetailAdapter);
		
		ImageButton detail_close = (ImageButton) this.findViewById(R.id.detail_close);
		detail_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FamilyRemoteDetailActivity.this.finish();
			}
		});
	}
	
	
}
