/*
 * Shows a layout with a fixed title, a list and a back control, and the back control opens the
 * remote control screen. Nothing here fills the list.
 */
package com.ixlavik.intelligenceportal.activity.family.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

public class FamilyRemoteCollectionActivity extends BaseActivity {

	private ListView collection_list;
	private RelativeLayout btn_back;
	private TextView collection_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_remote_collection);
		// The title id comes from com.dalravia.realtimeroadstatus.R, not this app's R; the layout
		// must contain it, or setText on the next line throws.
		collection_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		collection_title.setText("频道收藏");
		collection_list = (ListView) findViewById(R.id.collection_list);
		btn_back = (RelativeLayout) findViewById(R.id.btn_left);
		// Tapping back starts a new FamilyRemoteControlActivity instead of finishing. This screen
		// is not finished, so it stays on the back stack under the new one.
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FamilyRemoteCollectionActivity.this
						.startActivity(new Intent(
								FamilyRemoteCollectionActivity.this,
								FamilyRemoteControlActivity.class));
			}
		});
	}
}
