/*
 * Fragment counterpart of BaseActivity. onAttach keeps the host activity and builds a cancelable
 * progress dialog for it. Results sent to mHandler are parsed the same way and passed to
 * onPostHandle only while the fragment is added.
 */
package com.ixlavik.intelligenceportal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import com.ixlavik.intelligenceportal.listener.ResponseListener;
import com.ixlavik.intelligenceportal.model.BaseParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse1;

/**
 * 标签页与子页面的基类：加载框、请求结果分发（what 为请求类型）。
 */
public class BaseFragment extends Fragment implements ResponseListener {

	public BaseActivity mActivity;

	/** 加载框 */
	public Dialog mPopupDialog;

	/** 请求结果经此 Handler 返回，obj 为 ParseResponse1、原始报文或 null */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ParseResponse resp = BaseParseResponse.parseMessage(msg.what, msg.obj);
			ParseResponse1.Header header = resp.getHeader();
			// A result that arrives after the fragment was removed is parsed and then dropped, so
			// onPostHandle never runs on a detached fragment.
			if (isAdded()) {
				onPostHandle(msg.what, resp.getBody(), header.getRetStatus() == 0,
						header.getRetStatus(), header.getRetMessage());
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (BaseActivity) activity;
		mPopupDialog = new Dialog(activity);
		mPopupDialog.setContentView(new ProgressBar(activity));
		mPopupDialog.setCancelable(true);
	}

	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		onPostHandle(what, data, isSuccess, retStatus);
	}

	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus) {
	}

	/** 重新加载页面数据 */
	public void refresh() {
	}

	/** 记录模块使用 */
	public void logUse(String key) {
		// Uses the activity stored in onAttach, so it can only be called once the fragment is
		// attached.
		mActivity.logUse(key);
	}
}
