/*
 * Lists people either for one site or for a name search, and opens CommMatrixDetailActivity for a
 * tapped person. The "CommMatrixSearch" extra fixes the mode in onCreate. Browse mode reads the
 * CatalogueEntity and SiteEntity extras and sends request 2628 with the site id; search mode reads
 * the "CommMatrixEdit" text and sends encrypted request 2630 with it as "key". Both replies arrive
 * as a PersonList and go through showData, which fills the shared listPersonEntity, and a new
 * search typed here always uses 2630.
 */
package com.ixlavik.intelligenceportal.activity.city.communicatematrix;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.communicatematrix.PersonAdapter;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.CatalogueEntity;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.PersonEntity;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.PersonList;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.SiteEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommMatrixPersonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView text_title, text_tip, text_info;
	private RelativeLayout btn_left, no_tip;
	private Button btn_search;
	private ListView listView;
	private EditText edit_search;

	/**
	 * Set only in browse mode; in search mode these fields and siteId stay null.
	 */
	private CatalogueEntity catalogueEntity;
	private SiteEntity siteEntity;
	private String siteId;
	/**
	 * Holds the current query: first from the intent, then from each accepted setSearch call, so a
	 * retry of 2630 resends the latest text.
	 */
	private String searchContent;

	/**
	 * Never null after showData, which swaps a null reply list for an empty one; onItemClick
	 * indexes it by row position.
	 */
	private List<PersonEntity> listPersonEntity;
	private PersonAdapter personAdapter;

	/**
	 * isFromSearch is read once from the intent and is not changed by later searches; isClick is
	 * true only after a failed request with no people listed.
	 */
	private boolean isClick, isFromSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commmatrixperson);
		isClick = false;
		listPersonEntity = new ArrayList<PersonEntity>();
		Intent intent = getIntent();
		isFromSearch = intent.getBooleanExtra("CommMatrixSearch", false);
		// Browse mode requires the SiteEntity extra, since its id is read right away.
		if (!isFromSearch) {
			catalogueEntity = (CatalogueEntity) intent.getSerializableExtra("CatalogueEntity");
			siteEntity = (SiteEntity) intent.getSerializableExtra("SiteEntity");
			siteId = siteEntity.getId();
		} else {
			searchContent = intent.getStringExtra("CommMatrixEdit");
		}

		// initRes runs after the extras are read because it uses catalogueEntity, siteEntity and
		// searchContent.
		initRes();
		if (!isFromSearch) {
			sendgetPersonList();
		} else {

			sendSearchPerson();
		}
	}

	private void initRes() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		listView = (ListView) findViewById(R.id.listView);

		no_tip = (RelativeLayout) findViewById(R.id.no_tip);
		text_tip = (TextView) findViewById(R.id.text_tip);
		text_info = (TextView) findViewById(R.id.text_info);

		text_title.setText("沟通矩阵");

		if (!isFromSearch) {
			// The header joins the department name and the site name with a slash, e.g. "A" and
			// "B" give "A/B"; search mode hides it.
			text_info.setText(catalogueEntity.getName() + "/" + siteEntity.getSitename());
		} else {
			text_info.setVisibility(View.GONE);
		}

		btn_left.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		no_tip.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Prefills the box with the query that opened the screen so the user can edit it.
		if (searchContent != null && !"".equals(searchContent)) {
			edit_search.setText(searchContent);
		}
		edit_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					setSearch();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listView:
			Intent intDetail = new Intent(this, CommMatrixDetailActivity.class);
			// The tapped PersonEntity is passed as a serializable extra, and
			// CommMatrixDetailActivity reads its id from it.
			intDetail.putExtra("PersonEntity", listPersonEntity.get(position));
			startActivity(intDetail);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.no_tip:
			if (isClick) {
				// Retry repeats the request of the mode that opened the screen.
				if (isFromSearch) {
					sendSearchPerson();
				} else {
					sendgetPersonList();
				}
			}

			break;
		case R.id.btn_search:
			setSearch();
			break;

		default:
			break;
		}

	}

	// 2628：站点人员列表接口
	private void sendgetPersonList() {

		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("siteId", siteId);
		HttpRequester httpRequest = new HttpRequester(this, mHandler, this);
		httpRequest.sendRequest(2628, map, true);
	}

	// 2630：人员搜索接口
	private void sendSearchPerson() {

		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("key", searchContent);
		HttpRequester httpRequest = new HttpRequester(this, mHandler, this);
		// Unlike 2628, the search goes through sendEncryptedRequest.
		httpRequest.sendEncryptedRequest(2630, map);
	}

	@Override
	protected void onPostHandle(int interfaceCode, Object resObj, boolean isSuccess, int errorCode, String message) {
		super.onPostHandle(interfaceCode, resObj, isSuccess, errorCode, message);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}

		if (isSuccess) {
			switch (interfaceCode) {
			case 2628:
			// Both codes share the same reply shape and display path.
			case 2630:
				showData(resObj);
				break;

			}
		} else {
			switch (interfaceCode) {
			case 2628:
			case 2630:
				// An earlier list stays on screen after a failure; only an empty list turns the
				// tip into a retry button.
				if (listPersonEntity == null || listPersonEntity.size() == 0) {
					isClick = true;
					text_tip.setText(getResources().getString(R.string.nodata_click));
					no_tip.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
			default:
				// Other codes toast the server message unless it is empty.
				if (!"".equals(message)) {
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	private void showData(Object resObj) {
		// Clears the old list object before the field takes the reply's list.
		listPersonEntity.clear();
		PersonList mList = (PersonList) resObj;
		listPersonEntity = mList.getPersons();
		if (listPersonEntity == null) {
			listPersonEntity = new ArrayList<PersonEntity>();
		}
		if (listPersonEntity == null || listPersonEntity.size() == 0) {
			isClick = false;
			text_tip.setText(getResources().getString(R.string.nodata_noclick));
			no_tip.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			no_tip.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			personAdapter = new PersonAdapter(this, listPersonEntity);
			listView.setAdapter(personAdapter);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	final void setSearch() {
		// Empty input shows a toast and leaves searchContent unchanged; otherwise the text
		// replaces searchContent and 2630 is sent, even when the screen opened in browse mode.
		if (edit_search.getText() != null && !"".equals(edit_search.getText().toString())) {
			searchContent = edit_search.getText().toString();
			sendSearchPerson();
		} else {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_LONG).show();
		}
	}
}
