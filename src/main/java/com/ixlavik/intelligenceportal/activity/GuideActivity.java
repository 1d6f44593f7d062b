/*
 * Shows a four-page swipeable guide, built from inflated layouts, with a row of dot indicators
 * that follows the selected page. The page list, the request helper and the isagain flag are
 * handed to the pager adapter. The isagain extra picks between two modes. With no extra, the flag
 * becomes "0" and the dots hide on the last page. With the extra, a title bar shows, and its back
 * button saves versionCode and closes the screen. onPostHandle reacts to request results: a
 * successful 37 result stores session fields and launches the next screen, a failed one falls back
 * to loadLocal, and 544 may open the update dialog.
 */
package com.ixlavik.intelligenceportal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.GuidePagerAdapter;
import com.ixlavik.intelligenceportal.activity.updateapp.UpdDialogActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.D;
import com.ixlavik.intelligenceportal.utils.CacheUtils;
import com.ixlavik.intelligenceportal.utils.data.DataManager;
import com.ixlavik.intelligenceportal.utils.gird.IntentRouter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager vp;
	private GuidePagerAdapter vpAdapter;
	/**
	 * The guide pages in display order; its size also sizes the dot array and bounds the positions
	 * setCurrentDot accepts.
	 */
	private List<View> views;

	private RelativeLayout btn_left;

	private RelativeLayout item_top;
	private TextView text_title;
	private ImageView image_top;

	/**
	 * Its first views.size() children are read by index as the dot ImageViews in initDots.
	 */
	private LinearLayout lin_dots;
	// 小点图片
	private ImageView[] dots;
	/**
	 * Null or empty when the extra is absent, then set to "0" in initViews; any other value keeps
	 * the title bar shown and the dots visible on the last page.
	 */
	private String isagain;
	// 记录当前选中位置
	private int currentIndex;
	private HttpRequester httpManger;
	
	/**
	 * The "spName" preferences: loadLocal reads them, and successful 37 and 544 results write
	 * them.
	 */
	private SharedPreferences sp;
	   private final int blnAutoLogin = 0;
   private final int spLoginout = 0;
   private final boolean isLoginGuest = false;
	

	/**
	 * isagain must be read before initViews, because initViews branches on it and passes it to the
	 * adapter; initDots must come after initViews, because it sizes itself from views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		Intent in = getIntent();
		isagain = in.getStringExtra("isagain");
		httpManger = new HttpRequester(this, mHandler, this);
		sp=this.getSharedPreferences("spName", MODE_PRIVATE);
		
		initViews();
		initDots();

	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		lin_dots = (LinearLayout) findViewById(R.id.lin_dots);
		btn_left = (RelativeLayout)findViewById(R.id.btn_left);
		item_top = (RelativeLayout) findViewById(com.dalravia.realtimeroadstatus.R.id.item_top);
		image_top = (ImageView) findViewById(R.id.image_top);
		text_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		text_title.setText("介绍页面");
		text_title.setTextColor(getResources().getColor(
				com.ixlavik.zxing.client.android.R.color.color_new_city));
		text_title.setTextSize(D.getTextSize(this, com.dalravia.realtimeroadstatus.R.dimen.main_58px));
		// An empty extra marks the first-run path and initialises the cache; otherwise the top
		// image is hidden and the title bar is shown.
		if (TextUtils.isEmpty(isagain)) {
			isagain = "0";
			CacheUtils.initCache(getApplicationContext());
		} else {
			image_top.setVisibility(View.GONE);
			item_top.setVisibility(View.VISIBLE);
		}
		views = new ArrayList<View>();

		int mWidth = getResources().getDisplayMetrics().widthPixels;
		int mHeight = getResources().getDisplayMetrics().heightPixels;
		boolean i = false;
		// Small means the height/width ratio is below 243/160 (1.51875): a 640x960 screen gives
		// 1.5 and counts as small, while 800x1280 gives 1.6 and does not.
		boolean isSmallScreen = (float) mHeight / mWidth < (float) 243 / 160;
		if (isSmallScreen)
			i = true;

		// 第二个
		View images_second = inflater.inflate(R.layout.what_new_two, null);
		ImageView bg_sec = (ImageView) images_second
				.findViewById(R.id.image);
		if (i) {
			ViewGroup.LayoutParams bgSecParam = bg_sec.getLayoutParams();
			if (bgSecParam != null) {
				// The multiply runs before the divide, so a 640-pixel width gives 640*3=1920, then
				// 1920/4=480; writing 3/4 first would truncate to zero in integer math.
				bgSecParam.height = mWidth * 3/4;
				bg_sec.setLayoutParams(bgSecParam);
			}
		}
		TextView title_device = (TextView) images_second.findViewById(R.id.title_device);
		title_device.setTextSize(D.getTextSize(this,com.dalravia.realtimeroadstatus.R.dimen.main_58px));
		
		TextView msg_my = (TextView) images_second.findViewById(R.id.types_my);
		msg_my.setTextSize(D.getTextSize(this,R.dimen.main_46px));
		
		TextView msg_city = (TextView) images_second.findViewById(R.id.types_city);
		msg_city.setTextSize(D.getTextSize(this,R.dimen.main_46px));
		
		// 第三个
		View images_third = inflater.inflate(R.layout.what_new_three, null);
		ImageView bg_three = (ImageView) images_third
				.findViewById(R.id.image);
		TextView title_device_three = (TextView) images_third.findViewById(R.id.title_device);
		title_device_three.setTextSize(D.getTextSize(this,com.dalravia.realtimeroadstatus.R.dimen.main_58px));
		TextView traffic = (TextView) images_third.findViewById(R.id.traffic);
		traffic.setTextSize(D.getTextSize(this,R.dimen.main_46px));
		TextView calendar = (TextView) images_third.findViewById(R.id.calendar);
		calendar.setTextSize(D.getTextSize(this,R.dimen.main_46px));
		TextView passport = (TextView) images_third.findViewById(R.id.passport);
		passport.setTextSize(D.getTextSize(this,R.dimen.main_46px));
		TextView other = (TextView) images_third.findViewById(R.id.other);
		other.setTextSize(D.getTextSize(this,R.dimen.main_46px));
		if (i) {
			ViewGroup.LayoutParams bgThirdParam = bg_three.getLayoutParams();
			if (bgThirdParam != null) {
				bgThirdParam.height = mWidth * 3/4;
				bg_three.setLayoutParams(bgThirdParam);
			}
		}
		// The third page follows the same pattern: header and label sizes, plus the three-quarter
		// image height on small screens.
		View images_four = inflater.inflate(R.layout.what_new_four, null);
		ImageView bg_four = (ImageView) images_four
				.findViewById(R.id.image);
		TextView title_device_four = (TextView) images_four.findViewById(R.id.title_device);
		title_device_four.setTextSize(D.getTextSize(this,com.dalravia.realtimeroadstatus.R.dimen.main_58px));
		TextView tarffics = (TextView) images_four.findViewById(R.id.other);
		tarffics.setTextSize(D.getTextSize(this,R.dimen.main_46px));
		TextView genread = (TextView) images_four.findViewById(R.id.other);
		genread.setTextSize(D.getTextSize(this,R.dimen.main_46px));
		if (i) {
			ViewGroup.LayoutParams bgFourParam = bg_four.getLayoutParams();
			if (bgFourParam != null) {
				bgFourParam.height = mWidth * 3/4;
				bg_four.setLayoutParams(bgFourParam);
			}
		}
		// This layout is added last, so it becomes the final page, the one onPageSelected treats
		// specially.
		View images_zero = inflater.inflate(R.layout.what_new_zero, null);
			TextView lab_about=(TextView) images_zero.findViewById(R.id.lab_about);
			lab_about.setTextSize(D.getTextSize(this,com.dalravia.realtimeroadstatus.R.dimen.main_58px));
			TextView version=(TextView) images_zero.findViewById(R.id.about_version);
			version.setTextSize(D.getTextSize(this,com.dalravia.realtimeroadstatus.R.dimen.main_58px));
			TextView unit_Label=(TextView) images_zero.findViewById(R.id.unit_label);
			unit_Label.setTextSize(D.getTextSize(this,R.dimen.main_42px_1));
			TextView unit_Text=(TextView) images_zero.findViewById(R.id.unit_txt);
			unit_Text.setTextSize(D.getTextSize(this,R.dimen.main_42px_1));
			TextView sunit_label=(TextView) images_zero.findViewById(R.id.sunit_label);
			sunit_label.setTextSize(D.getTextSize(this,R.dimen.main_42px_1));
			TextView sunit_text=(TextView) images_zero.findViewById(R.id.sunit_text);
			sunit_text.setTextSize(D.getTextSize(this,R.dimen.main_42px_1));
			Button startTaste=(Button) images_zero.findViewById(R.id.start_taste);
			startTaste.setTextSize(D.getTextSize(this,com.ixlavik.zxing.client.android.R.dimen.main_50px_1));
			
		// The order of these adds is the page order, and each index matches the dot at the same
		// index in lin_dots.
		views.add(images_second);
		views.add(images_third);
		views.add(images_four);
		views.add(images_zero);
		vpAdapter = new GuidePagerAdapter(views, this, httpManger,
				isagain);

		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		
		//页面滑动监听事件
		vp.setOnPageChangeListener(this);
		
		//点击文本返回上一个页面
		btn_left.setOnClickListener(new View.OnClickListener() {

			
			// Saves the running versionCode as a string in "first_pref" with a synchronous commit,
			// before the activity closes.
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
				editor.putString("versionCode", IpApplication.versionCode+"");
				editor.commit();
				finish();
			}
		});
		
	}

	/**
	 * Requires lin_dots to have at least views.size() children, because getChildAt returns null
	 * past the end. A dot's disabled state marks the selected page, so every dot starts enabled
	 * and then dot 0 is disabled.
	 */
	private void initDots() {

		dots = new ImageView[views.size()];

		// 循环取得小点图片
		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) lin_dots.getChildAt(i);
			dots[i].setEnabled(true);
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	/**
	 * Ignores out-of-range positions and the already-selected one. For example, moving from 0 to 2
	 * disables dots[2], re-enables dots[0] and records 2.
	 */
	private void setCurrentDot(int position) {
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}

		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;

	}

	
	public void onPageScrollStateChanged(int arg0) {
		
	}

	
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * On the last index (3 with four pages), the dot row hides only when isagain is "0". Any
	 * earlier page makes the row visible again, so swiping back brings the dots back.
	 */
	public void onPageSelected(int position) {
		if (position == dots.length - 1) {
			setCurrentDot(position);
			if ("0".equals(isagain)) {
				lin_dots.setVisibility(View.GONE);
			}
		} else {
			lin_dots.setVisibility(View.VISIBLE);
			setCurrentDot(position);
		}
	}
	
	

	/**
	 * Runs the base handling, closes any popup that is showing, then branches first on success and
	 * then on request type.
	 */
	protected void onPostHandle(int requestType, Object result,
			boolean isSuccess, int ntype) {
		super.onPostHandle(requestType, result, isSuccess, ntype);
		if (null != mPopupDialog) {
			if ((mPopupDialog.isShowing())) {
				mPopupDialog.dismiss();
			}
		}
		
		if (isSuccess) {

			switch (requestType) {

			case 37: {
				JSONObject jsonObj = (JSONObject) result;
				// optInt yields 0 for a missing key, which matches no branch, so only the
				// follow-up requests below run. Flags 2, 3, 4 and 6 each show a toast; flag 1
				// stores the session.
				int resultFlag = jsonObj.optInt("resultFlag");

				if (resultFlag == 2) {
					Toast.makeText(this,
							getResources().getString(R.string.login_user_not),
							Toast.LENGTH_LONG).show();
				} else if (resultFlag == 3) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.login_password_not),
							Toast.LENGTH_LONG).show();

				} else if (resultFlag == 4) {
					Toast.makeText(
							this,
							getResources().getString(R.string.login_sso_fail),
							Toast.LENGTH_LONG).show();

				} else if (resultFlag == 6) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.login_register_fail),
							Toast.LENGTH_LONG).show();

				} else if (resultFlag == 1) {
					// Writes the returned session and name fields into "spName", so that loadLocal
					// can restore them after a later failed 37 result.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("sessionToken",
							jsonObj.optString("sessionToken"));
					editor.putString("loginName",
							jsonObj.optString("loginName"));
					 editor.putString("ssoUserId",jsonObj.optString("ssoUserId"));
					 editor.putString("sessionToken",jsonObj.optString("sessionToken"));
					 editor.putString("sessionRandom",jsonObj.optString("sessionRandom"));		 
					editor.putString("realNameState",jsonObj.optString("realNameState"));
					editor.commit();
					
					// Mirrors the same fields into the application object, which the routing below
					// reads realNameState from.
					IpApplication.getInstance().setSessionToken(jsonObj.optString("sessionToken"));
					IpApplication.getInstance().setSessionRandom(jsonObj.optString("sessionRandom"));
					IpApplication.getInstance().setSessionLoginName(jsonObj.optString("loginName"));
					IpApplication.getInstance().setRealNameState(jsonObj.optString("realNameState"));
					IpApplication.getInstance().setHasLianTong(jsonObj.optString("hasLianTong"));
					String squred=jsonObj.optString("squred");
					IpApplication.getInstance().setSqured(squred);
					// The file name is built from the login name just set, so loginName "abc"
					// gives "setting_date_abc" for storing the grid value.
					SharedPreferences sp2=getSharedPreferences("setting_date_"+IpApplication.getInstance().getSessionLoginName(), MODE_PRIVATE);
					SharedPreferences.Editor editor2=sp2.edit();
					editor2.putString("gridpassword", IpApplication.getInstance().getSqured());
					editor2.commit();
					
					IpApplication.MY_NICKNAME = jsonObj
							.optString("userName");
					IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
					Context context =getApplicationContext();
					String realNameState = IpApplication.getInstance().getRealNameState();
					String state = IpApplication.getInstance().getUserId_2();
					Intent intent = null;

					// The destination comes from IntentRouter, based on the realNameState just
					// stored.
					intent = IntentRouter.createLaunchIntent(context,
							realNameState, false, false);

					CallFlags.loginFlag = true;
					CallFlags.currentMode = CallFlags.defaultMode;
					startActivity(intent);
					DataManager.getInstance().refreshAfterLogin();
					IpApplication.getInstance().startXmppService();
					// finish() does not leave this method, so the requests below still run after
					// flag 1.
					finish();
				}
				// 检查版本更新
				new HttpRequester(this, mHandler).sendEncryptedRequest(
						544, null);
				// This block runs for every successful 37 result, whatever resultFlag was. map2 is
				// an empty parameter map shared by requests 4114 and 1024.
				DataManager.getInstance().refreshAfterLogin();
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				new HttpRequester(this, mHandler).sendRequest(
						4114, map2, true);
				new HttpRequester(this, mHandler).sendRequest(
						1024, map2,
						true);

			}
				break;
			case 544: {
				JSONObject jresult = (JSONObject) result;
				String downloadpath = jresult.optString("downloadpath");
				// optDouble yields NaN when curVersion is missing, and any comparison with NaN is
				// false, so a missing version takes the else branch.
				double serverVersionCode = jresult.optDouble("curVersion");
				String remark = jresult.optString("remark");
				String versionName = jresult.optString("versionName");
				String upgradeFlag = jresult.optString("upgradeFlag");
				IpApplication.serverVersionCode = serverVersionCode;

				if (IpApplication.versionCode < serverVersionCode) {
					Intent i = new Intent(GuideActivity.this,
							UpdDialogActivity.class);
					// The update screen gets remark, url, upgradeFlag and versionName as extras;
					// the new-task flag is set before it starts.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("remark", remark);
					i.putExtra("url", downloadpath);
					i.putExtra("upgradeFlag", upgradeFlag);
					i.putExtra("versionName", versionName);
					startActivity(i);
				} else {
					 // When the server version is not newer, loginout in "spName" is reset to 0.
					 SharedPreferences.Editor en=sp.edit();
					 en.putInt("loginout",0);
					 en.commit();
				}
			}
				break;
			default:
				break;

			}
		} else {
			switch (requestType) {

			case 37: {
				// On a failed 37 result, it restores the stored or guest session through loadLocal
				// and still sends request 544.
				DataManager.getInstance().refreshAfterLogin();
				loadLocal();
				new HttpRequester(this, mHandler).sendEncryptedRequest(
						544, null);
			}
				break;
			default:
				break;
			}

		}
	}
	/**
	 * A non-empty stored loginName restores the saved session into the application object.
	 * Otherwise fixed guest values are set, with login name and user id "0000" and realNameState
	 * "2". Either way it routes through IntentRouter and starts the service. Unlike the flag-1
	 * path, it does not call finish.
	 */
	private void loadLocal() {
		DataManager.getInstance().refreshAfterLogin();
		if (!sp.getString("loginName", "").equals("")) {
			IpApplication.getInstance().setSessionToken(sp.getString("sessionToken", ""));
			IpApplication.getInstance().setSessionRandom(sp.getString("sessionRandom", ""));
			IpApplication.getInstance().setSessionLoginName(sp.getString("loginName", ""));
			IpApplication.getInstance().setRealNameState(sp.getString("realNameState", ""));
			IpApplication.MY_NICKNAME = sp.getString("loginName", "");
			IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);

		} else {
			IpApplication.getInstance().setSessionToken("YOUR_GUEST_SESSION_TOKEN");
			IpApplication.getInstance().setSessionRandom("YOUR_GUEST_SESSION_RANDOM");
			IpApplication.getInstance().setSessionLoginName("0000");
			IpApplication.getInstance().setRealNameState("2");
			IpApplication.getInstance().setUserId("0000");
		}
		Context context =getApplicationContext();
		String realNameState = IpApplication.getInstance().getRealNameState();
		String state = IpApplication.getInstance().getUserId_2();
		Intent intent = null;

		// The same routing as the successful path, driven by whichever realNameState was just set.
		intent = IntentRouter.createLaunchIntent(context, realNameState, false,
				false);

		CallFlags.loginFlag = true;
		CallFlags.currentMode = CallFlags.defaultMode;

		startActivity(intent);
		IpApplication.getInstance().startXmppService();

	}
}
