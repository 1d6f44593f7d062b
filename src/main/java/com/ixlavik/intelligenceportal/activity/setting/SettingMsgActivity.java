/*
 * Shows seven notification switches and flips one when its row is tapped: vibration, ring, notice
 * display, light, and messages about me, family and city. Each row is tied to a preference key,
 * and PrefUtils.setCheckState is the only call used both to draw and to change a switch. initView
 * calls it with true for every key, where the stored values are displayed. onClick calls it with
 * false for the tapped row's key. No network request or result handling is involved.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * @Description: 设置-消息设置
 * 
 */
public class SettingMsgActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Apart from this back button, the fields come in pairs: a tappable row and the image that
	 * shows that row's state.
	 */
	private RelativeLayout btn_left;
	private RelativeLayout vibrate_check_btn;
	private ImageView vibrate_check_image;
	private RelativeLayout ring_check_btn;
	private ImageView ring_check_image;
	private RelativeLayout notice_check_btn;
	private ImageView notice_check_image;
	private RelativeLayout light_check_btn;
	private ImageView light_check_image;
	private RelativeLayout about_me_check_btn;
	private ImageView about_me_check_image;
	private RelativeLayout about_family_check_btn;
	private ImageView about_family_check_image;
	private RelativeLayout about_city_check_btn;
	private ImageView about_city_check_image;

	private TextView titleName;
	/**
	 * This activity, passed to PrefUtils on every call.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_is_msg);
		this.context = this;
		this.initView();
		this.setListener();
	}

	private void initView() {
		this.btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
		this.vibrate_check_btn = (RelativeLayout) this.findViewById(R.id.vibrate_check_btn);
		this.vibrate_check_image = (ImageView) this.findViewById(R.id.vibrate_check_image);
		this.ring_check_btn = (RelativeLayout) this.findViewById(R.id.ring_check_btn);
		this.ring_check_image = (ImageView) this.findViewById(R.id.ring_check_image);
		this.notice_check_btn = (RelativeLayout) this.findViewById(R.id.notice_check_btn);
		this.notice_check_image = (ImageView) this.findViewById(R.id.notice_check_image);
		this.light_check_btn = (RelativeLayout) this.findViewById(R.id.light_check_btn);
		this.light_check_image = (ImageView) this.findViewById(R.id.light_check_image);
		this.about_me_check_btn = (RelativeLayout) this.findViewById(R.id.about_me_check_btn);
		this.about_me_check_image = (ImageView) this.findViewById(R.id.about_me_check_image);
		this.about_family_check_btn = (RelativeLayout) this.findViewById(R.id.about_family_check_btn);
		this.about_family_check_image = (ImageView) this.findViewById(R.id.about_family_check_image);
		this.about_city_check_btn = (RelativeLayout) this.findViewById(R.id.about_city_check_btn);
		this.about_city_check_image = (ImageView) this.findViewById(R.id.about_city_check_image);
		this.titleName = (TextView) this.findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		this.titleName.setText(R.string.setting_msg_title);

		// 从sp读取各开关的值并显示
		PrefUtils.setCheckState(this.context, this.vibrate_check_image, "isvibrate", true);
		PrefUtils.setCheckState(this.context, this.ring_check_image, "is_ring", true);
		PrefUtils.setCheckState(this.context, this.notice_check_image, "is_display_notice", true);
		PrefUtils.setCheckState(this.context, this.light_check_image, "is_display_light", true);
		PrefUtils.setCheckState(this.context, this.about_me_check_image, "is_about_me", true);
		PrefUtils.setCheckState(this.context, this.about_family_check_image, "is_about_family", true);
		// Every call here passes true, and each one uses the same image and key pair that its row
		// passes in onClick.
		PrefUtils.setCheckState(this.context, this.about_city_check_image, "is_about_city", true);

	}

	/**
	 * Listeners go on the rows only; the images get none and are passed to PrefUtils just to show
	 * state.
	 */
	private void setListener() {
		this.btn_left.setOnClickListener(this);
		this.vibrate_check_btn.setOnClickListener(this);
		this.ring_check_btn.setOnClickListener(this);
		this.notice_check_btn.setOnClickListener(this);
		this.light_check_btn.setOnClickListener(this);
		this.about_me_check_btn.setOnClickListener(this);
		this.about_family_check_btn.setOnClickListener(this);
		this.about_city_check_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row case passes its own image and key with false; the key is the only link between
		// the tap and the stored value.
		switch (v.getId()) {
		case R.id.btn_left: // 返回
			this.finish();
			break;
		case R.id.vibrate_check_btn: // 是否震动
			PrefUtils.setCheckState(this.context, this.vibrate_check_image, "isvibrate", false);
			break;
		case R.id.ring_check_btn: // 是否响铃
			PrefUtils.setCheckState(this.context, this.ring_check_image, "is_ring", false);
			break;
		case R.id.notice_check_btn: // 是否显示通知
			PrefUtils.setCheckState(this.context, this.notice_check_image, "is_display_notice", false);
			break;
		case R.id.light_check_btn: // 是否亮灯
			PrefUtils.setCheckState(this.context, this.light_check_image, "is_display_light", false);
			break;
		case R.id.about_me_check_btn: // 与我相关按钮
			PrefUtils.setCheckState(this.context, this.about_me_check_image, "is_about_me", false);
			break;
		case R.id.about_family_check_btn: // 与家人相关按钮
			PrefUtils.setCheckState(this.context, this.about_family_check_image, "is_about_family", false);
			break;
		case R.id.about_city_check_btn: // 与同城相关按钮
			PrefUtils.setCheckState(this.context, this.about_city_check_image, "is_about_city", false);
			break;
		// Ids without a case, such as the title, are ignored.
		default:
			break;
		}
	}

}
