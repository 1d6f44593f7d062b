/*
 * Lists three fixed bike-card guides and, when one is tapped, opens GetCardIntroduceActivity with
 * the tapped row's position passed as "index".
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共自行车办卡指南码
 */
public class PublicBikeCardSelect extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView card_select_list;
	private RelativeLayout left_btn;
	private List<Map<String,String>> list;
	private TextView page_title;
	private SimpleAdapter mSimpleAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_introduce_select);
		page_title=(TextView)findViewById(R.id.text_title);
		page_title.setText("查看办卡说明");
		page_title.setTextColor(getResources().getColor(R.color.color_new_city));
		// Each row is a map with the single key "card_name"; the order added here fixes the index
		// each guide gets.
		list=new ArrayList<Map<String,String>>();
		Map<String,String> map=new HashMap<String, String>();
		map.put("card_name", "仙林区公共自行车服务须知");
		list.add(map);
		Map<String,String> map1=new HashMap<String, String>();
		map1.put("card_name", "河西新城公共自行车服务须知");
		list.add(map1);
		Map<String,String> map2=new HashMap<String, String>();
		map2.put("card_name", "江宁区公共自行车服务须知");
		list.add(map2);
		left_btn=(RelativeLayout)findViewById(R.id.btn_left);
		left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The left header button closes the screen.
				finish();
			}
		});
		card_select_list=(ListView)findViewById(R.id.card_select_list);
		// Binds each map's "card_name" value to the card_name text view of a card_select_item row.
		mSimpleAdapter=new SimpleAdapter(this, list, R.layout.card_select_item, new String[]{"card_name"},new int[]{R.id.card_name});
		card_select_list.setAdapter(mSimpleAdapter);
		card_select_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,GetCardIntroduceActivity.class);
		// Rows are numbered from 0, so tapping the second guide sends index 1.
		intent.putExtra("index", (int)position);
		startActivity(intent);
	}

}
