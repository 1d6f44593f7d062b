/*
 * Checks a name typed into an autocomplete field, saves it to UserNameHistory for later
 * suggestions, and sends it as an encrypted request. onPostHandle receives the reply under the
 * same request code, reads returnCount, and shows either a not-found dialog or the count in an
 * UnCompletedDialog. The search button and the Enter or Search key both call search. A popup
 * dialog, if present, is shown while the request runs and dismissed on any reply.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.components.UnCompletedDialog;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.utils.history.UserNameHistory;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同名查询activity
 */
public class QuerySameNameActivity extends BaseActivity {
	private HttpRequester http;
	private TextView page_title;
	private Button query_btn;
	private RelativeLayout btn_left;
	AutoCompleteTextView autotextview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_same_name);
		page_title = (TextView) findViewById(R.id.text_title);
		page_title.setTextColor(0xffcc0000);
		page_title.setText("同名查询");
		// Overrides the color set just above, so only this color is seen.
		page_title.setTextColor(getResources().getColor(
				R.color.color_new_city));
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Replies come back through mHandler and reach onPostHandle.
		http = new HttpRequester(this, mHandler, this);
		autotextview = (AutoCompleteTextView) this
				.findViewById(R.id.autotextview);
		// Suggestions start after one typed character, from the names searched before.
		autotextview.setAdapter(UserNameHistory.getInstance(this).getAdapter("QuerySameName",
				"QuerySameNameSize"));
		autotextview.setThreshold(1);

		query_btn = (Button) findViewById(R.id.btn_submit);
		query_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		autotextview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					// Only the key release triggers a search, so one press runs search once; the
					// event is then consumed.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						search();
						return true;
					}
				}
				return false;
			}
		});
		autotextview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autotextview.setThreshold(1);
			}
		});
		// Records that the screen was opened, under the event name "cstmcx".
		EventRecorder.getInstance().recordEvent(this, "cstmcx");
	}

	/**
	 * Checks run in order: text that is blank after trimming gets the first toast; otherwise text
	 * shorter than two characters, counted untrimmed, gets the second, e.g. a single character.
	 */
	final void search() {
		if ("".equals(autotextview.getText().toString().trim())) {
			Toast.makeText(this, "请输入姓名",
					Toast.LENGTH_LONG).show();
		} else if (autotextview.getText().toString().length()<2) {
			Toast.makeText(this, "请至少输入两位中文",
					Toast.LENGTH_LONG).show();
		} else {
			// Every '%' is removed before saving and sending, e.g. "张%三" becomes "张三".
			String data = autotextview.getText().toString().replaceAll("%", "");
			// 记录历史输入
			UserNameHistory.init(this);
			UserNameHistory.save("QuerySameName", data);
			// The adapter is rebuilt so the name just saved appears in suggestions.
			autotextview.setAdapter(UserNameHistory.getInstance(this).getAdapter("QuerySameName",
					"QuerySameNameSize"));
			// 提交
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("name", data);
			// The same code 77771 selects the reply branch in onPostHandle.
			http.sendEncryptedRequest(77771, paramMap);
			if (mPopupDialog != null && !mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
		}
	}

	@Override
	protected void onPostHandle(int handleCode, Object handleData,
			boolean requestResult, int dataSize) {
		super.onPostHandle(handleCode, handleData, requestResult, dataSize);
		// The loading dialog closes on every reply, failed requests included.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (requestResult) {
			switch (handleCode) {
			case 77771:
				JSONObject job = (JSONObject) handleData;
				try {
					String numberS = job.getString("returnCount");
					// A count of "0" shows the not-found message; any other value is put into the
					// result sentence with the trimmed text now in the field.
					if ("0".equals(numberS)) {
						UnCompletedDialog.newInstance("查询结果",
								"暂未查询到相同的姓名").show(
								getSupportFragmentManager(),
								"UnCompletedDialog");
					} else {
						UnCompletedDialog.newInstance(
								"查询结果",
								"南京共有"
										+ numberS
										+ "位"
										+ autotextview.getText()
												.toString().trim() + "。").show(
								getSupportFragmentManager(),
								"UnCompletedDialog");
					}
				} catch (JSONException e) {
					// A reply without returnCount is only logged, and no dialog appears.
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
