/*
 * Base for every screen. onCreate builds a cancelable progress dialog and registers the activity
 * in IpApplication's activity list, and onDestroy dismisses the dialog and unregisters it.
 * Requests report back by sending a Message to mHandler. ResponseHandler parses msg.obj with
 * BaseParseResponse.parseMessage, keyed on msg.what, then calls the five-argument onPostHandle,
 * which by default forwards to the four-argument one, so subclasses override whichever they need.
 */
package com.ixlavik.intelligenceportal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

import com.ixlavik.intelligenceportal.listener.ResponseListener;
import com.ixlavik.intelligenceportal.model.BaseParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse1;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;

/**
 * 所有界面的基类：加载框、请求结果分发（what 为请求类型）与界面登记。
 */
public class BaseActivity extends FragmentActivity implements ResponseListener {

	/** 加载框 */
	public Dialog mPopupDialog;

	/** 请求结果经此 Handler 返回，obj 为 ParseResponse1、原始报文或 null */
	protected Handler mHandler = new ResponseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPopupDialog = new Dialog(this);
		mPopupDialog.setContentView(new ProgressBar(this));
		mPopupDialog.setCancelable(true);
		// Registration lets IpApplication finish this screen from removeALLActivity or
		// killOtherActivities.
		IpApplication.getInstance().getActivityList().add(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before the window goes away avoids leaking it.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		IpApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}

	/**
	 * 请求结果回调
	 *
	 * @param what 请求类型
	 * @param data 报文体：模型对象或 JSONObject
	 * @param isSuccess retStatus 是否为 0
	 * @param retStatus 返回状态码
	 * @param retMessage 返回信息
	 */
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		// Drops retMessage; override this form to see the server's message.
		onPostHandle(what, data, isSuccess, retStatus);
	}

	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus) {
	}

	/** 记录模块使用 */
	public void logUse(String key) {
		// Records this activity as the context for the module visit under key.
		EventRecorder.getInstance().recordModuleVisit(this, key);
	}

	/** 把 Handler 收到的结果解析后交给 onPostHandle */
	static final class ResponseHandler extends Handler {

		private final BaseActivity activity;

		ResponseHandler(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			ParseResponse resp = BaseParseResponse.parseMessage(msg.what, msg.obj);
			ParseResponse1.Header header = resp.getHeader();
			// isSuccess is true exactly when the header's retStatus is 0; the parsed body is
			// passed on unchanged.
			activity.onPostHandle(msg.what, resp.getBody(), header.getRetStatus() == 0,
					header.getRetStatus(), header.getRetMessage());
		}
	}
}
