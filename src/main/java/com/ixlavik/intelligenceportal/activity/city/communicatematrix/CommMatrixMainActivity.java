/*
 * Entry screen of the communication matrix: lists departments and offers a name search. onCreate
 * sends request 2626 with no parameters, and a successful CatalogueList reply goes to showData,
 * which swaps in the orgs list and either fills the ListView or shows the empty tip. Tapping a
 * department that has people opens CommMatrixStadiumActivity with that CatalogueEntity. A search
 * from the button or the Enter key opens CommMatrixPersonActivity in search mode, and isClick lets
 * the no_tip panel resend 2626 only after a failed request left the list empty.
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
import com.ixlavik.intelligenceportal.adapter.communicatematrix.CatalogueAdapter;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.CatalogueEntity;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.CatalogueList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 功能：沟通矩阵 
 */
public class CommMatrixMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView text_title, text_tip;
	private RelativeLayout btn_left, no_tip;
	private EditText edit_search;
	private Button btn_search;
	private ListView listView;

	/**
	 * Starts as an empty list and is then replaced by the reply's orgs list, which may be null;
	 * onItemClick indexes the same list the adapter was built from.
	 */
	private List<CatalogueEntity> listCatalogueEntity;
	private CatalogueAdapter mainAdapter;

	/**
	 * True only after a failed 2626 request with nothing listed; false after an empty successful
	 * reply, so the tip then ignores taps.
	 */
	private boolean isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commmatrixmain);
		isClick = false;
		listCatalogueEntity = new ArrayList<CatalogueEntity>();
		initRes();
		sendGetCatalogue();
	}

	private void initRes() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		listView = (ListView) findViewById(R.id.listView);

		no_tip = (RelativeLayout) findViewById(R.id.no_tip);
		text_tip = (TextView) findViewById(R.id.text_tip);

		text_title.setText("沟通矩阵");

		btn_left.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		no_tip.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		edit_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter starts a search and is consumed; the matching key-up
				// falls through to false, so one press starts one search.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					sendToPerson();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.no_tip:
			if (isClick) {
				sendGetCatalogue();
			}

			break;

		case R.id.btn_search:
			sendToPerson();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listView:
			// Departments whose personCount is null, empty or "0" do nothing on tap; e.g. "0"
			// returns early while "3" opens the next screen.
			if (listCatalogueEntity.get(position).getPersonCount() == null
					|| "".equals(listCatalogueEntity.get(position).getPersonCount())
					|| "0".equals(listCatalogueEntity.get(position).getPersonCount())) {
				return;
			} else {
				Intent intStad = new Intent(this, CommMatrixStadiumActivity.class);
				// The whole CatalogueEntity is passed as a serializable extra.
				intStad.putExtra("CatalogueEntity", listCatalogueEntity.get(position));
				startActivity(intStad);
			}
			break;

		default:
			break;
		}

	}

	// 2626：部门目录接口
	private void sendGetCatalogue() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}

		// Request 2626 sends an empty parameter map.
		HashMap<String, String> map = new HashMap<String, String>();
		HttpRequester httpRequest = new HttpRequester(this, mHandler, this);
		httpRequest.sendRequest(2626, map, true);
	}

	@Override
	protected void onPostHandle(int interfaceCode, Object resObj, boolean isSuccess, int errorCode, String message) {
		super.onPostHandle(interfaceCode, resObj, isSuccess, errorCode, message);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (interfaceCode) {
			case 2626:
				showData(resObj);
				break;

			}
		} else {
			switch (interfaceCode) {
			case 2626:
				// The null test covers showData having stored a null orgs list; an earlier
				// successful list stays on screen, and 2626 failures show no toast.
				if (listCatalogueEntity == null || listCatalogueEntity.size() == 0) {
					isClick = true;
					text_tip.setText(getResources().getString(R.string.nodata_click));
					no_tip.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
			default:
				// Codes other than 2626 toast the server message unless it is empty.
				if (!"".equals(message)) {
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	private void showData(Object resObj) {
		// Clears the previous list object before the field is pointed at the new reply's list.
		listCatalogueEntity.clear();
		CatalogueList mCatalogueList = (CatalogueList) resObj;
		listCatalogueEntity = mCatalogueList.getOrgs();
		if (listCatalogueEntity == null || listCatalogueEntity.size() == 0) {
			isClick = false;
			text_tip.setText(getResources().getString(R.string.nodata_noclick));
			no_tip.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			no_tip.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			mainAdapter = new CatalogueAdapter(this, listCatalogueEntity); 
			listView.setAdapter(mainAdapter);
		}
	}

	final void sendToPerson() {
		// Blank input only shows a toast; non-empty text becomes the "CommMatrixEdit" extra with
		// "CommMatrixSearch" true, which puts CommMatrixPersonActivity into search mode.
		if (edit_search.getText() != null && !"".equals(edit_search.getText().toString())) {
			Intent intPerson = new Intent(this, CommMatrixPersonActivity.class);
			intPerson.putExtra("CommMatrixEdit", edit_search.getText().toString());
			intPerson.putExtra("CommMatrixSearch", true);
			startActivity(intPerson);
			// The box is cleared after launching, so coming back shows an empty search field.
			edit_search.setText(null);
		} else {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

}
