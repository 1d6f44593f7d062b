/*
 * Lists the sites of one organisation passed in as the "CatalogueEntity" extra. Its id is sent as
 * "orgId" in request 2627, and the SiteList reply fills listSiteEntity. Tapping a site opens
 * CommMatrixPersonActivity with both the organisation and the chosen site.
 */
package com.ixlavik.intelligenceportal.activity.city.communicatematrix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

	private ListView listView;
	private View no_tip;

	private CatalogueEntity catalogueEntity;
	/**
	 * Starts empty, so the tip and adapter still work when the request fails; a reply replaces the
	 * list rather than adding to it.
	 */
	private List<SiteEntity> listSiteEntity = new ArrayList<SiteEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commmatrixstadium);
		// The extra is read at once for its name and id, so callers must supply it.
		catalogueEntity = (CatalogueEntity) getIntent().getSerializableExtra("CatalogueEntity");
		((TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title)).setText("沟通矩阵");
		((TextView) findViewById(R.id.text_info)).setText(catalogueEntity.getName());
		findViewById(R.id.btn_left).setOnClickListener(this);
		no_tip = findViewById(R.id.no_tip);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		// 2627：单位站点列表接口
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orgId", catalogueEntity.getId());
		new HttpRequester(this, mHandler, this).sendRequest(2627, map, true);
	}

	@Override
	public void onClick(View v) {
		// Only btn_left registers this listener, so every click here closes the page.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intPerson = new Intent(this, CommMatrixPersonActivity.class);
		intPerson.putExtra("CatalogueEntity", catalogueEntity);
		// The position indexes listSiteEntity, the same list last handed to the adapter.
		intPerson.putExtra("SiteEntity", listSiteEntity.get(position));
		startActivity(intPerson);
	}

	@Override
	protected void onPostHandle(int interfaceCode, Object resObj, boolean isSuccess, int errorCode, String message) {
		// Replies to any other request type are ignored.
		if (interfaceCode != 2627) {
			return;
		}
		if (!isSuccess) {
			// On failure the message is toasted, and the previous list (empty at first) is shown
			// again.
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else if (((SiteList) resObj).getSites() != null) {
			// A null site list in a successful reply keeps the previous list instead of clearing
			// it.
			listSiteEntity = ((SiteList) resObj).getSites();
		}
		no_tip.setVisibility(listSiteEntity.isEmpty() ? View.VISIBLE : View.GONE);
		// A new SiteAdapter is built on every reply instead of notifying an existing one.
		listView.setAdapter(new SiteAdapter(this, listSiteEntity));
	}
}
