/*
 * Shows one system message handed over in the "msg" extra, then refreshes it from the server.
 * onCreate fills the views straight from the intent copy and sends request 2925 with the message
 * id. The five-argument onPostHandle redraws the views from the response, or shows a network error
 * on failure. Back finishes the activity.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.city.newreservation.ReservationUtil;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerMessage;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

public class ElecMessageDetailActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout btnLeft;
	private TextView textTitle;
	private TextView textSendTime;
	private TextView textType;
	private TextView textInfoSource;
	private TextView textDetail;

	private HttpRequester http;
	private PowerMessage msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric_messagedetail);
		http = new HttpRequester(this, mHandler);
		// Must be present: a missing extra makes msg null, and setDataRecieveMsgDetail then
		// throws.
		msg = (PowerMessage) getIntent().getSerializableExtra("msg");
		initView();
		// The intent copy is shown at once, so the screen is filled before the request returns.
		setDataRecieveMsgDetail(msg);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", msg.getId());
		http.sendRequest(2925, params, false);
	}

	private void initView() {
		textSendTime = (TextView) findViewById(R.id.elecmsg_sendtime);
		textType = (TextView) findViewById(R.id.elecmsg_type);
		textInfoSource = (TextView) findViewById(R.id.elecmsg_infosource);
		textDetail = (TextView) findViewById(R.id.elecmsg_detail);
		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		textTitle.setText("消息详情");
		btnLeft.setOnClickListener(this);
	}

	/**
	 * Overrides the overload that also carries arg2 and passes it on to BaseActivity. Only msgWhat
	 * 2925 is handled.
	 */
	@Override
	protected void onPostHandle(int msgWhat, Object obj, boolean success,
			int arg1, String arg2) {
		super.onPostHandle(msgWhat, obj, success, arg1, arg2);
		if (success) {
			switch (msgWhat) {
			case 2925:
				setDataRecieveMsgDetail(obj);
				break;
			default:
				break;
			}
		} else {
			ReservationUtil.showNetWorkError(this, arg1);
		}
	}

	private void setDataRecieveMsgDetail(Object obj) {
		// This local shadows the field, so a refreshed response updates the views but not the
		// field msg.
		PowerMessage msg = (PowerMessage) obj;
		String sendTime = msg.getSendTime();
		String detail = msg.getBody();
		String title = msg.getTitle();
		String type = msg.getTypeString();
		textSendTime.setText(sendTime);
		textDetail.setText(detail);
		textType.setText(type);
		// The source label is fixed, whatever the message contains.
		textInfoSource.setText("系统消息");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

}
