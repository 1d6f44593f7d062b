/*
 * Lets the user pick one fee company from a list fetched from the server, then returns it to the
 * caller. onCreate reads the fee type and any earlier choice from the intent, sets the title, and
 * sends request 2938. The response comes back through onPostHandle and builds the adapter. If the
 * earlier choice is in the list, it is pre-marked. A tapped row is sent back under result code 5
 * in the "ITEM" extra; back returns code 0.
 */
package com.ixlavik.intelligenceportal.activity.family.fee;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.family.fee.CompanyItem;
import com.ixlavik.intelligenceportal.model.family.fee.CompanyList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeeChooseCompanyActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout btnBack;
	private TextView textTip;
	private TextView textTitle;

	private ListView listCompany;
	private int type;

	private HttpRequester http;
	private CompanyList companyList;
	List<CompanyItem> list;
	private CompanyItem item;

	CompanyAdapter mCompanyAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_choosecompany);
		// Defaults to 1 when the caller passes no type. It picks the title and decides whether the
		// tip is shown, and it is also sent with the request.
		type = this.getIntent().getIntExtra("type",1);
		// May be null. It is used only to pre-mark the matching row once the list arrives.
		item = (CompanyItem) this.getIntent().getSerializableExtra("company");
		
		http = new HttpRequester(this, mHandler);
		initView();
		sendCompayListRequest();
	}

	private void sendCompayListRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", LocationConverter.convert(this.type));
		// The reply arrives in onPostHandle under the same code, 2938.
		http.sendRequest(2938, map, true);
	}

	private void initView() {
		textTip = (TextView) findViewById(R.id.fee_tip);
		listCompany = (ListView) findViewById(R.id.fee_list);
		textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		btnBack = (RelativeLayout) findViewById(R.id.btn_left);
		btnBack.setOnClickListener(this);
		
		// Rows exist only after setDataCompanyList has set the adapter, so list and
		// mCompanyAdapter are non-null whenever this runs.
		listCompany.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCompanyAdapter.setSelectedIndex(position);
				mCompanyAdapter.notifyDataSetChanged();
				// Sends the launching intent back with the chosen CompanyItem added under "ITEM".
				// Result code 5 is the signal the caller gets for a selection.
				setResult(5, FeeChooseCompanyActivity.this.getIntent().putExtra("ITEM", list.get(position)));
				FeeChooseCompanyActivity.this.finish();
				
			}
		});
		
		// Types other than 1–3 leave the title and tip as the layout defines them.
		switch (this.type) {
		case 1:
			textTitle.setText("水费查询");
			textTip.setVisibility(View.VISIBLE);
			break;
		case 2:
			textTitle.setText("电费查询");
			textTip.setVisibility(View.GONE);
			break;
		case 3:
			textTitle.setText("燃气费查询");
			textTip.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPostHandle(int msgWhat, Object obj, boolean success,
			int arg1) {
		super.onPostHandle(msgWhat, obj, success, arg1);
		// A failed request is ignored. The list stays empty and no error is shown.
		if (success) {
			switch (msgWhat) {
			case 2938:
				setDataCompanyList(obj);
				break;

			default:
				break;
			}
		}
	}

	private void setDataCompanyList(Object obj) {
		companyList = (CompanyList)obj;
		list = companyList.getConfigEntityList();
		mCompanyAdapter = new CompanyAdapter(this,list);
		// A row matches only when both the key and the name are equal, and the first match wins.
		// With no match, selectedIndex keeps its default of 0. For example, a saved company that
		// is no longer in the list leaves row 0 marked.
		if(item!=null){
			for(int i=0;i<list.size();i++){
				if(item.getConfKey().equals(list.get(i).getConfKey())
						&&item.getConfName().equals(list.get(i).getConfName())){
					mCompanyAdapter.setSelectedIndex(i);
					break;
				}
			}
		}
		listCompany.setAdapter(mCompanyAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// 0 is Activity.RESULT_CANCELED, so the caller receives no item.
			setResult(0);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows each company name with a check mark on the one row at selectedIndex. getItem returns
	 * null and getItemId returns 0, so callers must index the list directly, as the click listener
	 * does.
	 */
	class CompanyAdapter extends BaseAdapter {
		private Context mContext;
		private List<CompanyItem> companyList;
		private int selectedIndex =0;
		public CompanyAdapter(Context mContext,List<CompanyItem> companyList) {
			this.mContext = mContext;
			this.companyList = companyList;
		}
		@Override
		public int getCount() {
			return companyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so the check mark's visibility must be set on
			// every call, both shown and hidden.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.fee_companyitem, null);
				holder = new ViewHolder();
				holder.imageChoosed = (ImageView) convertView
						.findViewById(R.id.company_choosed);
				holder.textCompanyName = (TextView) convertView
						.findViewById(R.id.company_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			CompanyItem item = companyList.get(position);
			holder.textCompanyName.setText(item.getConfName());
			if(selectedIndex==position){
				holder.imageChoosed.setVisibility(View.VISIBLE);
			}else{
				holder.imageChoosed.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder{
			private ImageView imageChoosed;
			private TextView textCompanyName;
		}
		
	}

}
