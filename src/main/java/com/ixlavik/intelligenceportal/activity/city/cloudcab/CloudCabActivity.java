/*
 * Shows the user's cloud-cabinet list and opens a QR-code screen for the chosen entry. onResume
 * sends request 2618 with the phone number and card number held by IpApplication. onPostHandle
 * parses the "eboxInfo" array of the JSONObject reply into CloudCabEntity items, and the adapter
 * and item clicks share those items. The no_tip panel serves as both the empty notice and a retry
 * button, and isClick decides which role it has.
 */
package com.ixlavik.intelligenceportal.activity.city.cloudcab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.cloudcab.CloudCabAdapter;
import com.ixlavik.intelligenceportal.model.city.cloudcab.CloudCabEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudCabActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView text_title,text_tip;
	private RelativeLayout btn_left,no_tip;
	/**
	 * Created once in onCreate and reused by every 2618 request.
	 */
	private HttpRequester httpManger;
	private ListView listCloud;
	/**
	 * The same list instance is handed to CloudCabAdapter and read by onItemClick, so rows and
	 * click positions stay aligned; it is cleared and refilled, never replaced.
	 */
	private List<CloudCabEntity> listCloudEntity;
	// 调用适配器。
	private CloudCabAdapter cloudAdapter;
	/**
	 * True only after a failed 2618 request left the list empty, so tapping no_tip resends the
	 * request; a successful but empty reply sets it false so the tip ignores taps.
	 */
	private boolean isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudcabmain);
		httpManger = new HttpRequester(this, mHandler, this);
		listCloudEntity = new ArrayList<CloudCabEntity>();
		isClick=false;
		initRes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including back from the detail screen, so the
		// list is fetched again each time rather than once in onCreate.
		sendYunGui();
	}

	private void initRes() {
		text_title=(TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		btn_left=(RelativeLayout)findViewById(R.id.btn_left);
		listCloud=(ListView)findViewById(R.id.listCloud);
		no_tip=(RelativeLayout)findViewById(R.id.no_tip);
		text_tip=(TextView)findViewById(R.id.text_tip);
		
		text_title.setText("云柜");
		
		btn_left.setOnClickListener(this);
		no_tip.setOnClickListener(this);
		
		listCloud.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listCloud:
			Intent intDetail=new Intent(this,CloudCabDetailActivity.class);
			// The position indexes listCloudEntity directly, e.g. tapping the third row passes the
			// qrcode of element 2.
			intDetail.putExtra("qrcode", listCloudEntity.get(position).getQrcode());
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
			if(isClick){
				sendYunGui();
			}			
			
			break;

		default:
			break;
		}
		
	}

	// 2618：云柜列表接口
	private void sendYunGui() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", IpApplication.getInstance().getTelPhone());
		map.put("citizenno", IpApplication.getInstance().getNFCCardNum());
		// isSingleDemo selects sendEncryptedRequest, otherwise sendRequest with its third argument
		// true; both use code 2618 and the reply comes back through onPostHandle.
		if (IpApplication.getInstance().isSingleDemo()) {
			httpManger.sendEncryptedRequest(2618, map);
		} else {
			httpManger.sendRequest(2618, map, true);
		}
	}	
	@Override
	protected void onPostHandle(int interfaceCode, Object resObj,
			boolean isSuccess, int errorCode, String message) {
		super.onPostHandle(interfaceCode, resObj, isSuccess, errorCode, message);
		// Dismissed for every reply, success or failure, matching the show in sendYunGui.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		
		if (isSuccess) {
			switch (interfaceCode) {
			case 2618:

				// Cleared first so a refetch replaces rather than appends; with two objects in
				// eboxInfo the list ends with exactly two entries.
				listCloudEntity.clear();
				JSONArray forArray = ((JSONObject) resObj)
				.optJSONArray("eboxInfo");
				// A reply without eboxInfo counts as an empty list.
				for(int i=0;forArray!=null&&i<forArray.length();i++){
					CloudCabEntity cloudEntity=new CloudCabEntity();
					JSONObject object =forArray.optJSONObject(i);
					cloudEntity.setQrcode(object.optString("qrcode"));//二维码
					cloudEntity.setTerminalname(object.optString("terminalname"));
					cloudEntity.setTerminaladdress(object.optString("terminaladdress"));
					cloudEntity.setArrivetime(object.optString("arrivetime"));
					listCloudEntity.add(cloudEntity);
				}				
				if (listCloudEntity.size()==0) {
					isClick=false;
					text_tip.setText(getResources().getString(R.string.nodata_noclick));
					no_tip.setVisibility(View.VISIBLE);
					listCloud.setVisibility(View.GONE);
				} else {
					no_tip.setVisibility(View.GONE);
					cloudAdapter = new CloudCabAdapter(this, listCloudEntity);
					listCloud.setAdapter(cloudAdapter);
					listCloud.setVisibility(View.VISIBLE);
				}
				
				break;
			}

		} else {
			switch (interfaceCode) {
			case 2618:
				// A failure shows the retry tip only when nothing is listed; after an earlier
				// success the old rows stay visible and no message is shown for 2618.
				if (listCloudEntity.size()==0) {
					isClick =true;
					text_tip.setText(getResources().getString(R.string.nodata_click));
					no_tip.setVisibility(View.VISIBLE);
					listCloud.setVisibility(View.GONE);
				}
				break;

			default:
				// Codes other than 2618 toast the server message unless it is empty.
				if (!"".equals(message)) {
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}

	}
	
}
