/*
 * Shows favorite channels in a grid, loaded with request 4103 using an empty DATE_TIME and
 * queryKeep "0". Tapping a cell turns the channel number into comma-joined digit key codes and
 * sends them as request 4105 to the target bound in KeyCodeMapper. A long press vibrates and asks
 * for confirmation, then sends request 4112 with optType "1". A successful reply triggers a fresh
 * 4103 so the grid is rebuilt from the server. doRequest shows the popup, the handlers dismiss it,
 * and one paramKV map is cleared and refilled for each request.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.adapter.tv.ChannelSaveAdapter;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.model.family.tv.Channel;
import com.ixlavik.intelligenceportal.model.family.tv.ChannelBody;
import com.ixlavik.intelligenceportal.model.family.tv.ChannelSave;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.tvremote.keycode.KeyCodeMapper;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvCtrlerChannelSaveFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	View root;
	GridView contentGridView;
	HttpRequester httpMan;
	Bundle savedInstanceState;
	/**
	 * Shared by every request here; each action clears it before adding its own keys.
	 */
	HashMap<String, String> paramKV;
	StringBuffer numberBuffered;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater.inflate(R.layout.tv_channel_save, null);
		this.savedInstanceState = savedInstanceState;
		init();
		return root;
	}

	void init() {
		initView();
		initEvent();

		httpMan = new HttpRequester(getActivity(), mHandler);
		paramKV = new HashMap<String, String>();
		// The empty DATE_TIME with queryKeep "0" is the request this screen uses for the favorites
		// list, and onSave repeats it.
		paramKV.put("DATE_TIME", "");
		paramKV.put("queryKeep", "0");
		doRequest(4103, paramKV);
		numberBuffered = new StringBuffer();
	}

	void initView() {
		contentGridView = (GridView) root.findViewById(R.id.tv_ch_s_gridview);
	}

	void initEvent() {
		contentGridView.setOnItemLongClickListener(this);
		contentGridView.setOnItemClickListener(this);
	}

	void doRequest(int what, Map<String, String> params) {
		mPopupDialog.show();
		httpMan.sendEncryptedRequest(what, params);
	}

	@Override
	protected void onPostHandle(int what, Object obj, boolean isSuccess,
			int arg1) {
		super.onPostHandle(what, obj, isSuccess, arg1);
		switch (what) {
		case 4103:
			if (isSuccess) {
				onLoadData((ChannelBody) obj);
			} else {
				onLoadData(new ChannelBody());
			}
			break;
		case 4112:
			if (isSuccess) {
				onSave((ChannelSave) obj);
			} else {
				onSave(null);
			}
			break;
		case 4105:
			mPopupDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Here a save can only be a removal, so both messages speak of cancelling a favorite. On
	 * success the grid reloads rather than dropping the cell locally.
	 */
	void onSave(ChannelSave save) {
		if (save == null) {
			// 保存失败
			Toast.makeText(getActivity(), "取消收藏失败", Toast.LENGTH_SHORT).show();
		} else {
			// 保存成功
			paramKV.clear();
			paramKV.put("DATE_TIME", "");
			paramKV.put("queryKeep", "0");
			doRequest(4103, paramKV);
			Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
		}
		mPopupDialog.dismiss();
	}

	/**
	 * Builds a new adapter on every load. Both click handlers expect each cell view's tag to be
	 * its Channel.
	 */
	void onLoadData(ChannelBody body) {
		List<Channel> channelLst = body.getChannels();
		contentGridView.setAdapter(new ChannelSaveAdapter(channelLst,
				getLayoutInflater(savedInstanceState)));
		mPopupDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Channel channel = (Channel) view.getTag();
		// A channel number of 123 yields three digit key codes joined by commas, with the trailing
		// comma cut off below.
		String radioTag = String.valueOf(channel.getCHANNEL_NUMBER());
		char chars[] = radioTag.toCharArray();
		numberBuffered.setLength(0);
		for (int i = 0; chars != null && i < chars.length; i++) {
			numberBuffered.append(KeyCodeMapper.digitKeyCode(chars[i]));
			numberBuffered.append(",");
		}
		// An empty number sends nothing and keeps substring from getting an end of -1.
		if (chars.length > 0) {
			paramKV.clear();
			paramKV.put("domain", KeyCodeMapper.currentBind.getXmppServer());
			paramKV.put("port", KeyCodeMapper.currentBind.getPort());
			paramKV.put("name", KeyCodeMapper.currentBind.getXmppId());
			paramKV.put("pwd", KeyCodeMapper.currentBind.getXmppPassword());
			paramKV.put("to_id", KeyCodeMapper.currentKeyCode);
			paramKV.put("keyCode",
					numberBuffered.substring(0, numberBuffered.length() - 1));
			doRequest(4105, paramKV);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {// 长按是取消收藏
		// A 50 ms pulse confirms the long press before the dialog appears.
		Vibrator vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		vibrator.vibrate(50);
		// Final so the confirm listener can read the pressed channel later.
		final Channel temp = (Channel) view.getTag();
		ConfirmTipDialog dialog = ConfirmTipDialog.newInstance("提示", "是否删除"
				+ temp.getCALL_SIGN() + "?", "取 消", getResources().getString(
				R.string.exit_ok));
		dialog.show(getFragmentManager(), "");
		dialog.setOnConfirmListener(new OnConfirmListener() {

			@Override
			public void Onclick() {
				// Runs only when the user confirms; cancelling leaves paramKV and the favorites
				// unchanged.
				paramKV.clear();
				paramKV.put("CHANNEL_ID", temp.getCHANNEL_CODE());
				paramKV.put("optType", "1");
				doRequest(4112, paramKV);
			}
		});
		// Returning true consumes the long press, so no item click follows on release.
		return true;
	}

}
