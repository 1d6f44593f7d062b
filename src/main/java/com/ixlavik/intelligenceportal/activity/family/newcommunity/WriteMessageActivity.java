/*
 * Lets the user publish a discussion post. The publish button sends the text with method insertDis
 * under action 77768, using the first nine characters as its title. On success onPostHandle shows
 * a toast and closes the screen; on failure it only dismisses the dialog, leaving the text for
 * another try.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

public class WriteMessageActivity extends BaseActivity {
	private ImageButton left_btn,publish_btn;

	private TextView page_title;
	HttpRequester http;
	EditText message_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_write_message);
		http = new HttpRequester(this,mHandler);

		page_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		page_title.setText("发布消息");
		left_btn = (ImageButton) findViewById(R.id.btn_left);
		left_btn.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				finish();
			}
		});
		message_edit=(EditText) findViewById(R.id.message_edit);
		publish_btn=(ImageButton) findViewById(R.id.btn_add);
		publish_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty text is rejected; whitespace-only text is published.
				if("".equals(message_edit.getText().toString())){
					Toast.makeText(WriteMessageActivity.this, "请输入您要发布的信息", Toast.LENGTH_LONG).show();
				}else{
					String context=message_edit.getText().toString();
					Map<String, Object> reqMap = new HashMap<String, Object>();
					reqMap.put("method", "insertDis");
					Map<String, String> params = new HashMap<String, String>();
					//传的话是前九个，为标题
					if (context.length() > 9) {
						params.put("Title", context.substring(0, 9));
					} else {
						params.put("Title", context);
					}
				    params.put("Content", context);
				    params.put("UserName",  IpApplication
							.getInstance().getLoginUserId());
				    params.put("UserGuid", AppConstants.userGuid);
				    // Every post is sent with UserType "01".
				    params.put("UserType", "01");
					reqMap.put("paras", params);
					http.sendEncryptedRequest(77768,reqMap);
					if (mPopupDialog != null && !mPopupDialog.isShowing()) {
						mPopupDialog.show();
					}
				}
			}
		});
		
	}
	// 当Handler消息处理结束后的处理
		protected void onPostHandle(int action, Object obj, boolean isSuccess,
				int count) {
			super.onPostHandle(action, obj, isSuccess, count);
			if (mPopupDialog != null && mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}
			// Any successful result, whatever the action, closes the screen after the toast.
			if (isSuccess) {
				Toast.makeText(this, "发布成功！", Toast.LENGTH_LONG).show();
				finish();
			}  
		}
}
