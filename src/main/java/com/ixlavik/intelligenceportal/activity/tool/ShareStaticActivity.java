/*
 * Records a statistics event under the "key" intent extra and closes itself inside onCreate, so it
 * never stays on screen. If the inherited mPopupDialog exists and is not showing, it is shown
 * first.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import android.os.Bundle;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;

public class ShareStaticActivity extends BaseActivity {

	String screenShotFilePath = "";
	String key = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			if (mPopupDialog != null) {
				if (!mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
			}
			screenShotFilePath = getIntent().getStringExtra("screenshotfilepath");
			key = getIntent().getStringExtra("key");
			EventRecorder.getInstance().record(this, key);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Outside the try, so the activity closes even when reading the extras or recording the
		// event throws.
		finish();
	}

}
