/*
 * Checks a name and ID card number against a server. The submit handler validates both fields,
 * normalizes the number, saves both to input history, sends encrypted request 8885 and shows the
 * inherited progress dialog. onPostHandle closes that dialog; on a matching reply it opens
 * IdInformationActivity with the values kept in the name and idCarNum fields, and otherwise it
 * shows a not-found dialog. Both fields are set on submit and read when the reply arrives, so a
 * second submit before the reply changes what the information page shows.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.content.Intent;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.components.UnCompletedDialog;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.InputValidator;
import com.ixlavik.intelligenceportal.utils.history.UserNameHistory;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdQueryActivity extends BaseActivity {

	HttpRequester http;
	private TextView page_title;
	private RelativeLayout btn_left;
	AutoCompleteTextView name_edit;
	AutoCompleteTextView id_car_num_edit;
	private Button submit;
	String name;
	String idCarNum;
	public static final String SER_KEY = "com.ixlavik.intelligenceportal.activity.city.ser";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_id_query);

		page_title = (TextView) findViewById(R.id.text_title);
		page_title.setText("身份证验证");
		page_title.setTextColor(getResources().getColor(R.color.color_new_city));
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name_edit = (AutoCompleteTextView) findViewById(R.id.name_edit);
		id_car_num_edit = (AutoCompleteTextView) findViewById(R.id.id_car_num_edit);
		submit = (Button) findViewById(R.id.btn_submit);
		http = new HttpRequester(getApplicationContext(), mHandler, this);
		// Suggestions appear after one typed character, from the names and numbers checked before.
		UserNameHistory history = UserNameHistory.getInstance(this);
		// Each field reads its own history key, and the saveValue calls on submit write to the
		// same keys.
		name_edit.setAdapter(history.getAdapter("IdQueryName", "IdQueryNameSize"));
		id_car_num_edit.setAdapter(history.getAdapter("IdQueryNum", "IdQueryNumSize"));
		name_edit.setThreshold(1);
		id_car_num_edit.setThreshold(1);
		name_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		id_car_num_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in field order, so focus goes to the first empty or invalid field
				// and nothing is sent.
				name =  name_edit.getText().toString()
						.trim();
				
				if("".equals(name)){
					Toast.makeText(IdQueryActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
					name_edit.requestFocus();
					return;
				}
				idCarNum =  id_car_num_edit.getText().toString()
						.trim();
				if("".equals(idCarNum)){
					Toast.makeText(IdQueryActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
					id_car_num_edit.requestFocus();
					return;
				}
				if (!InputValidator.isIdCard(idCarNum)) {
					Toast.makeText(IdQueryActivity.this, "身份证号格式不正确", Toast.LENGTH_SHORT).show();
					id_car_num_edit.requestFocus();
					return;
				}
				// The format is checked on the trimmed input, and the normalized form is what gets
				// saved and sent.
				idCarNum = InputValidator.normalizeIdNumber(idCarNum);
				// History is saved before the request goes out, so the entries are kept even when
				// the check finds no match.
				UserNameHistory.saveValue("IdQueryName", name);
				UserNameHistory.saveValue("IdQueryNum", idCarNum);
				// 8885：身份证信息核对
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				map.put("idCarNum", idCarNum);
				http.sendEncryptedRequest(8885, map);
				// The dialog is shown only if it is not already showing; onPostHandle dismisses it
				// when the reply comes back.
				if (mPopupDialog != null && !mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
			}
		});
		// Records the event once per screen creation, not once per submit.
		EventRecorder.getInstance().record(this, "cssfzcx");
	}

	@Override
	protected void onPostHandle(int requestID, Object data, boolean netstatus,
			int from) {
		super.onPostHandle(requestID, data, netstatus, from);
		// The dialog closes on every reply, including network failures, before netstatus is
		// checked.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
			// When netstatus is false, the user sees only the dialog closing.
			if (netstatus) {
				// The reply is cast to JSONObject without a check whenever netstatus is true.
				JSONObject jo = (JSONObject) data;
				try {
					// Only status "0" counts as a match and opens the information page; any other
					// value shows the not-registered message. A reply without "status" throws, is
					// logged, and shows no dialog.
					if ("0".equals(jo.getString("status"))) {
						Intent intent = new Intent(this, IdInformationActivity.class);
						intent.putExtra("name", name);
						intent.putExtra("idCarNum", idCarNum);
						startActivity(intent);
					} else {
						UnCompletedDialog.newInstance("验证结果","南京已登记的人口中，暂无此人信息。").show(
								getSupportFragmentManager(),
								"UnCompletedDialog");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
}
