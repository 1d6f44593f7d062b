/*
 * Shows one person's name, position and contact list in the communication matrix. onCreate takes
 * the PersonEntity passed by CommMatrixPersonActivity, fills the header from it and sends request
 * 2629 with its id. onPostHandle hands a successful reply, a ContactList, to showData, which fills
 * the ListView or shows the empty tip. The no_tip panel works as a retry button only after a
 * failed request left no contacts, tracked by isClick.
 */
package com.ixlavik.intelligenceportal.activity.city.communicatematrix;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.communicatematrix.ContactAdapter;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.ContactEntity;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.ContactList;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.PersonEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommMatrixDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView text_title, textname, textprofession, text_tip;
	private RelativeLayout btn_left, no_tip;
	private ListView listView;

	private PersonEntity personEntity;
	private String personId;
	/**
	 * Set true only by a failed 2629 request while no contacts are shown; set false when a reply
	 * arrives empty, so tapping the tip then does nothing.
	 */
	private boolean isClick;

	/**
	 * showData replaces this wholesale with the reply's list, which may be null, so the checks
	 * below test for null as well as empty.
	 */
	private List<ContactEntity> listContacts;

	private ContactAdapter detailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commmatrixdetail);
		isClick=false;
		listContacts=new ArrayList<ContactEntity>();
		// This extra is required: personId is read from it at once and reused by every retry.
		personEntity = (PersonEntity) getIntent().getSerializableExtra("PersonEntity");
		personId = personEntity.getId();

		initRes();
		sendContactList();
	}

	private void initRes() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		textname = (TextView) findViewById(R.id.textname);
		textprofession = (TextView) findViewById(R.id.textprofession);
		listView = (ListView) findViewById(R.id.listView);

		no_tip = (RelativeLayout) findViewById(R.id.no_tip);
		text_tip = (TextView) findViewById(R.id.text_tip);

		text_title.setText("沟通矩阵");

		btn_left.setOnClickListener(this);
		no_tip.setOnClickListener(this);

		textname.setText(personEntity.getName());
		String strPosition=personEntity.getPosition();
		// A null or empty position shows the placeholder text instead of a blank line.
		if(strPosition==null||"".equals(strPosition)){
			textprofession.setText("暂无职务");
		}else{
		    textprofession.setText(personEntity.getPosition());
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
				sendContactList();
			}

			break;
		default:
			break;
		}

	}

	// 2629：联系方式列表接口
	private void sendContactList() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("personId", personId);
		// A new HttpRequester is built for each request, including retries.
		HttpRequester httpRequest = new HttpRequester(this, mHandler, this);
		httpRequest.sendRequest(2629, map, true);
	}

	@Override
	protected void onPostHandle(int interfaceCode, Object resObj, boolean isSuccess, int errorCode, String message) {
		super.onPostHandle(interfaceCode, resObj, isSuccess, errorCode, message);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (interfaceCode) {
			case 2629:
				showData(resObj);
				break;

			}
		} else {
			switch (interfaceCode) {
			case 2629:
				// Shows the retry tip only when no contacts are on screen; after an earlier
				// success the list stays and no message appears for 2629.
				if(listContacts==null||listContacts.size()==0){					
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
		// A successful 2629 reply arrives already parsed into a ContactList; the cast fails for
		// any other type.
		ContactList mList = (ContactList) resObj;
		listContacts=mList.getContacts();
		if (listContacts==null||listContacts.size() == 0) {
			isClick = false;
			text_tip.setText(getResources().getString(R.string.nodata_noclick));
			no_tip.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			no_tip.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// A fresh adapter is built per reply because listContacts holds a new list reference
			// each time.
			detailAdapter = new ContactAdapter(this, listContacts);
		    listView.setAdapter(detailAdapter);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

}
