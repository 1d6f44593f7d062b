/*
 * Holds a second fragment area inside the smart-remote screen, switched by a MySwitch. Off shows
 * TvCtrlerChannelSaveFragment and on shows TvCtrlerChannelFragment, each newly created. The
 * favorites grid appears first. Transactions go through the activity's fragment manager into a
 * container in this fragment's layout.
 */
package com.ixlavik.intelligenceportal.activity.family.tv;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.view.myswitch.MySwitch;
import com.ixlavik.intelligenceportal.view.myswitch.OnSwitchChangedListener;
import com.ixlavik.intelligenceportal_pukou.R;

public class TvCtrlerSmartModelMainFragment extends BaseFragment implements
		OnSwitchChangedListener {

	View root;
	MySwitch mySwitch;
	HttpRequester httpMan;
	Bundle savedInstanceState;
	TvCtrlerChannelFragment channelFrag;
	TvCtrlerChannelSaveFragment channelSaveFrag;
	private FragmentManager mFragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.tv_smart_model, null);
		this.savedInstanceState = savedInstanceState;
		init();
		return root;
	}

	void init() {
		initView();
		initEvent();
		
		// The activity's manager is used, but the target container
		// R.id.t_smart_m_content_relativelayout lies inside root.
		mFragmentManager = getActivity().getSupportFragmentManager();
		
		httpMan = new HttpRequester(getActivity(), mHandler);
		
		// The favorites grid is the first screen, matching the switch's off side.
		channelSaveFrag = new TvCtrlerChannelSaveFragment();
		startFragment(channelSaveFrag);
	}

	void initView() {
		mySwitch = (MySwitch) root.findViewById(R.id.t_smart_m_switch_myswitch);
	}

	void initEvent() {
		mySwitch.setOnSwitchChangedListener(this);
	}

	private void startFragment(BaseFragment fragment) {
		fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.t_smart_m_content_relativelayout,
				fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void changed(View v) {
		// The id of the switch half that was pressed picks the fragment. Any other id leaves the
		// current one in place.
		switch (v.getId()) {
		case R.id.myswitch_off_button:
			channelSaveFrag = new TvCtrlerChannelSaveFragment();
			startFragment(channelSaveFrag);
			break;
		// Each switch to on creates a new channel list fragment, which reloads today's channels.
		case R.id.myswitch_on_button:
			channelFrag = new TvCtrlerChannelFragment();
			startFragment(channelFrag);
			break;
		}
	}
}
