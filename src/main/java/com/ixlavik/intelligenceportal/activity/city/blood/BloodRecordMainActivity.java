/*
 * Keeps both tab fragments in blood_content at once and switches with hide/show instead of
 * replace, so each page keeps its state. The tags "pointer" and "record" let onCreate find
 * fragments restored after recreation. Both are created anew only when either one is missing.
 * showTab also sets user-visible hints, so each page can tell whether it is on screen.
 */
package com.ixlavik.intelligenceportal.activity.city.blood;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 献血：两个标签页，献血点地图（BloodPointerFragement）与我的献血记录（BloodRecordFragement）。
 */
public class BloodRecordMainActivity extends BaseActivity implements View.OnClickListener {

	private TextView tabPointer, tabRecord;
	private BloodPointerFragement pointerFragment;
	private BloodRecordFragement recordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_record_main);
		((TextView) findViewById(R.id.text_title)).setText("献血");
		RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		tabPointer = (TextView) findViewById(R.id.tab_pointer);
		tabRecord = (TextView) findViewById(R.id.tab_record);
		tabPointer.setOnClickListener(this);
		tabRecord.setOnClickListener(this);

		// After recreation the fragment manager restores the fragments itself; looking them up by
		// tag reuses them instead of adding more.
		if (savedInstanceState != null) {
			pointerFragment = (BloodPointerFragement) getSupportFragmentManager().findFragmentByTag("pointer");
			recordFragment = (BloodRecordFragement) getSupportFragmentManager().findFragmentByTag("record");
		}
		if (pointerFragment == null || recordFragment == null) {
			pointerFragment = BloodPointerFragement.newInstance();
			recordFragment = BloodRecordFragement.newInstance();
			// The record page is added hidden, so only the pointer page can appear before
			// showTab(0) runs.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.blood_content, pointerFragment, "pointer")
					.add(R.id.blood_content, recordFragment, "record")
					.hide(recordFragment)
					.commit();
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tab_pointer:
			showTab(0);
			break;
		case R.id.tab_record:
			showTab(1);
			break;
		default:
			break;
		}
	}

	/** 显示第 index 个标签页（0 献血点，1 献血记录），并告知两页是否可见 */
	private void showTab(int index) {
		// Any index other than 0 selects the record page.
		Fragment shown = index == 0 ? pointerFragment : recordFragment;
		Fragment hidden = index == 0 ? recordFragment : pointerFragment;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(hidden).show(shown).commit();
		// Hide/show does not change the user-visible hint, so both hints are set explicitly on
		// every switch.
		hidden.setUserVisibleHint(false);
		shown.setUserVisibleHint(true);
		// Tab highlighting follows the same index, with exactly one tab selected for 0 or 1.
		tabPointer.setSelected(index == 0);
		tabRecord.setSelected(index == 1);
	}
}
