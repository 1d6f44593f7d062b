/*
 * Shows a week of date buttons and the channel list for the chosen date, loaded with request 4103
 * and queryKeep "1". Ticking a row's checkbox sends request 4112 to add or drop a favorite. The
 * play button turns the tag's digits into comma-joined key codes and sends them as request 4105.
 * Tapping a row opens TvCtrlerChannelDialogActivity with the channel, date and name. doRequest
 * shows the popup dialog, and onPostHandle routes each reply by request number to a handler that
 * dismisses it. One paramKV map is cleared and refilled before each request.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.adapter.tv.ChannelAdapter;
import com.ixlavik.intelligenceportal.model.family.tv.Channel;
import com.ixlavik.intelligenceportal.model.family.tv.ChannelBody;
import com.ixlavik.intelligenceportal.model.family.tv.ChannelSave;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.tvremote.keycode.KeyCodeMapper;
import com.ixlavik.intelligenceportal_pukou.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvCtrlerChannelFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	View root;
	RadioGroup dateGroup;
	ListView contentListView;
	SimpleDateFormat format;
	ChannelAdapter adapter;
	/**
	 * Channels from the latest 4103 reply; the Integer tag on a row's checkbox is an index into
	 * this list.
	 */
	List<Channel> channelLst;
	HttpRequester httpMan;
	Bundle savedInstanceState;
	/**
	 * The checkbox clicked most recently; onSave reads its state when the 4112 reply arrives.
	 */
	CheckBox buttonView;
	HashMap<String, String> paramKV;
	/**
	 * Reused buffer for the comma-joined key codes built by the play action.
	 */
	StringBuffer numberBuffered;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater.inflate(R.layout.tv_channels, null);
		// Kept so init can pass it to getLayoutInflater for the adapter.
		this.savedInstanceState = savedInstanceState;
		init();
		return root;
	}

	/**
	 * initView must run first, because loadDates adds buttons to dateGroup. The listener is set
	 * only after loadDates. Otherwise adding the pre-checked first button could call
	 * onCheckedChanged before httpMan and paramKV exist.
	 */
	void init() {
		initView();
		loadDates();
		initEvent();

		httpMan = new HttpRequester(getActivity(), mHandler);
		adapter = new ChannelAdapter(getLayoutInflater(savedInstanceState),
				this);
		// The list starts with no channels; onLoadData fills it when the first 4103 reply arrives.
		adapter.setChannels(null);
		contentListView.setAdapter(adapter);

		paramKV = new HashMap<String, String>();
		// The first load asks for today with the current time of day, in "yyyy-MM-dd HH:mm:ss"
		// form.
		paramKV.put("DATE_TIME", format.format(new Date()));
		paramKV.put("queryKeep", "1");
		doRequest(4103, paramKV);
		numberBuffered = new StringBuffer();
	}

	void initView() {
		dateGroup = (RadioGroup) root
				.findViewById(R.id.t_channel_dates_radiogroup);
		contentListView = (ListView) root
				.findViewById(R.id.t_channel_content_listview);
	}

	void initEvent() {
		contentListView.setOnItemClickListener(this);
		dateGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Builds seven buttons for today and the next six days, each followed by a 30-pixel TextView
	 * spacer. Each button's tag holds the full timestamp and its id is its index, 0 to 6.
	 */
	void loadDates() {
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		for (int i = 0; i < 7; i++) {
			// A new Calendar each pass makes add(i) count from now; offsets do not pile up.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, i);
			RadioButton radioButton = (RadioButton) getActivity()
					.getLayoutInflater().inflate(R.layout.family_radio_button,
							null);
			TextView textView = new TextView(getActivity());
			textView.setWidth(30);

			String date = format.format(calendar.getTime()).trim();
			radioButton.setTag(date);
			// getCheckedRadioButtonId returns this index, which later code passes to
			// root.findViewById to get the button back.
			radioButton.setId(i);

			if (i == 0) {
				radioButton.setChecked(true);
				radioButton.setText("今天");
			} else {
				// In "yyyy-MM-dd HH:mm:ss", characters 5 to 9 are "MM-dd", so later days show only
				// month and day.
				radioButton.setText(date.substring(5, 10));
			}
			dateGroup.addView(radioButton);
			dateGroup.addView(textView);
		}
	}

	/**
	 * Every request shows the popup first; the matching onPostHandle branch dismisses it.
	 */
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
				// On failure an empty ChannelBody still goes through onLoadData, so the list is
				// reset and the popup is dismissed.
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
	 * On failure, puts back the checkbox and the iskeep value that onClick changed ahead of time.
	 * For example, a click that checks the box stores iskeep "0". A failed reply then unchecks the
	 * box and restores "1".
	 */
	void onSave(ChannelSave save) {
		boolean saveTip = buttonView.isChecked();
		if (save == null) {
			// 保存失败
			if (saveTip) {
				Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "取消收藏失败", Toast.LENGTH_SHORT).show();
			}
			// Equivalent to setChecked(!saveTip): returns the box to its state before the click.
			buttonView.setChecked(saveTip ? false : true);
			Channel temp = channelLst.get((Integer) buttonView.getTag());
			temp.setIskeep(saveTip ? "1" : "0");
		} else {
			// 保存成功
			if (saveTip) {
				Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT)
						.show();
			}
		}
		mPopupDialog.dismiss();
	}

	/**
	 * Replaces the whole list, so checkbox index tags must come from rows built for this list.
	 */
	void onLoadData(ChannelBody body) {
		channelLst = body.getChannels();
		adapter.setChannels(channelLst);
		adapter.notifyDataSetChanged();
		mPopupDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击收藏
		case R.id.t_channel_i_save_checkbox:
			buttonView = (CheckBox) v;
			paramKV.clear();

			int position = (Integer) buttonView.getTag();
			paramKV.put("CHANNEL_ID", channelLst.get(position).getCHANNEL_CODE());
			// A now-checked box sends optType "0" and a now-unchecked one sends "1".
			paramKV.put("optType", buttonView.isChecked() ? "0" : "1");
			doRequest(4112, paramKV);

			Channel temp = channelLst.get(position);
			// Changed before the reply arrives; onSave undoes it if the save fails.
			temp.setIskeep(buttonView.isChecked() ? "0" : "1");
			break;
		// 点击播放
		case R.id.t_channel_i_play_imagebutton:
			// Each character of the tag maps through digitKeyCode and is followed by a comma. A
			// tag of 15 gives "code1,code5,", and substring cuts the trailing comma.
			String radioTag = String.valueOf(v.getTag());
			char chars[] = radioTag.toCharArray();
			numberBuffered.setLength(0);
			for (int i = 0; chars != null && i < chars.length; i++) {
				numberBuffered.append(KeyCodeMapper.digitKeyCode(chars[i]));
				numberBuffered.append(",");
			}
			// An empty tag sends nothing, which also keeps substring from being called with an end
			// of -1.
			if (chars.length > 0) {
				paramKV.clear();
				// Connection details come from KeyCodeMapper.currentBind and the target from
				// currentKeyCode; both must be set before play is used.
				paramKV.put("domain", KeyCodeMapper.currentBind.getXmppServer());
				paramKV.put("port", KeyCodeMapper.currentBind.getPort());
				paramKV.put("name", KeyCodeMapper.currentBind.getXmppId());
				paramKV.put("pwd", KeyCodeMapper.currentBind.getXmppPassword());
				paramKV.put("to_id", KeyCodeMapper.currentKeyCode);
				paramKV.put("keyCode", numberBuffered.substring(0,
						numberBuffered.length() - 1));
				doRequest(4105, paramKV);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The date comes from the checked button's tag, cut to "yyyy-MM-dd". The channel index
		// comes from the row checkbox's tag, not from the position argument.
		RadioButton dateButton = (RadioButton) root.findViewById(dateGroup
				.getCheckedRadioButtonId());
		TextView nameView = (TextView) view
				.findViewById(R.id.t_channel_i_channel_textview);
		paramKV.clear();

		int location = (Integer) view
				.findViewById(R.id.t_channel_i_save_checkbox).getTag();
		paramKV.put("CHANNEL_ID", channelLst.get(location).getCHANNEL_CODE());
		paramKV.put("START_TIME", String.valueOf(dateButton.getTag()).substring(
				0, 10));
		paramKV.put("channelName", String.valueOf(nameView.getText()));
		Intent intent = new Intent(getActivity(),
				TvCtrlerChannelDialogActivity.class);
		intent.putExtra("paramKV", paramKV);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reloads the list for the newly checked date. The full timestamp tag carries the time of
		// day at which loadDates ran.
		RadioButton radioButton = (RadioButton) root.findViewById(dateGroup
				.getCheckedRadioButtonId());
		paramKV.clear();
		paramKV.put("DATE_TIME", String.valueOf(radioButton.getTag()));
		paramKV.put("queryKeep", "1");
		doRequest(4103, paramKV);
	}

}
