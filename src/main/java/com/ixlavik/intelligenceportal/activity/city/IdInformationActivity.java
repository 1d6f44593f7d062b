/*
 * Displays the name and ID number that the ID query screen passes as "name" and "idCarNum" extras
 * after a matching check, under a fixed title with a back button that finishes the activity.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

public class IdInformationActivity extends BaseActivity{
	
	private TextView page_title;
	private RelativeLayout btn_left;
	private TextView id_name,id_num,id_explain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_id_information);
		Intent intent = this.getIntent();
		// If either extra is missing, getStringExtra returns null and the matching text view shows
		// nothing.
		String name=intent.getStringExtra("name");
		String idCarNum=intent.getStringExtra("idCarNum");
		page_title = (TextView) findViewById(R.id.text_title);
		page_title.setText("身份证验证");
		page_title.setTextColor(Color.rgb(145, 195, 30));
		// The size is set in pixels taken from a dimension resource, not in sp.
		page_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.main_58px));
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		id_name = (TextView)findViewById(R.id.id_name);
		id_name.setText(name);
		id_num =(TextView)findViewById(R.id.id_num);
		id_num.setText(idCarNum);
		id_explain =(TextView)findViewById(R.id.id_explain);
		// The value is a fully opaque ARGB color, which is why it carries the ff alpha prefix.
		id_explain.setTextColor(0xffc19743);
	}

}
