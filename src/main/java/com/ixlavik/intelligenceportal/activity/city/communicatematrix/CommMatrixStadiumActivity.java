package com.ixlavik.intelligenceportal.activity.city.communicatematrix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.communicatematrix.SiteAdapter;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.CatalogueEntity;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.SiteEntity;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.SiteList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 功能：沟通矩阵-单位下的站点（旧流程：CommMatrixMainActivity → 本页 → CommMatrixPersonActivity）
 */
public class CommMatrixStadiumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView text_title, text_tip, text_info;
	private RelativeLayout btn_left, no_tip;
	private ListView listView;

	private CatalogueEntity catalogueEntity;
	private List<SiteEntity> listSiteEntity;

	private boolean isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commmatrixstadium);
		isClick = false;
		listSiteEntity = new ArrayList<SiteEntity>();
		catalogueEntity = (CatalogueEntity) getIntent().getSerializableExtra("CatalogueEntity");
		initRes();
		sendGetSiteList();
	}

	private void initRes() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		listView = (ListView) findViewById(R.id.listView);
		no_tip = (RelativeLayout) findViewById(R.id.no_tip);
		text_tip = (TextView) findViewById(R.id.text_tip);
		text_info = (TextView) findViewById(R.id.text_info);

		text_title.setText("沟通矩阵");
		text_info.setText(catalogueEntity.getName());

		btn_left.setOnClickListener(this);
		no_tip.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.no_tip:
			if (isClick) {
				sendGetSiteList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intPerson = new Intent(this, CommMatrixPersonActivity.class);
		intPerson.putExtra("CatalogueEntity", catalogueEntity);
		intPerson.putExtra("SiteEntity", listSiteEntity.get(position));
		startActivity(intPerson);
	}

	// 2627：单位站点列表接口
	private void sendGetSiteList() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orgId", catalogueEntity.getId());
		HttpRequester httpRequest = new HttpRequester(this, mHandler, this);
		httpRequest.sendRequest(2627, map, true);
	}

	@Override
	protected void onPostHandle(int interfaceCode, Object resObj, boolean isSuccess, int errorCode, String message) {
		super.onPostHandle(interfaceCode, resObj, isSuccess, errorCode, message);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (interfaceCode != 2627) {
			return;
		}
		if (isSuccess) {
			List<SiteEntity> sites = ((SiteList) resObj).getSites();
			listSiteEntity = sites == null ? new ArrayList<SiteEntity>() : sites;
			if (listSiteEntity.size() == 0) {
				isClick = false;
				text_tip.setText(getResources().getString(R.string.nodata_noclick));
				no_tip.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				no_tip.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(new SiteAdapter(this, listSiteEntity));
			}
		} else if (listSiteEntity.size() == 0) {
			isClick = true;
			text_tip.setText(getResources().getString(R.string.nodata_click));
			no_tip.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else if (message != null && !"".equals(message)) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}
}
