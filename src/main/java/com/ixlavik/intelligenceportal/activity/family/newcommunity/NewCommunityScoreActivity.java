/*
 * Lets a user rate a service on three bars (attitude, speed, quantity), shows a verbal band for
 * each bar and the rounded mean of all three, and submits the ratings to the server. Each bar's
 * listener rescales its stars to 0-10, stores the value in a shared double field and recomputes
 * the total from all three fields. The total therefore reflects whichever bars have been moved so
 * far. Tapping the submit button shows the popup dialog and sends an encrypted insertAppraise
 * request with callback type 148. onPostHandle then closes the dialog and shows a toast on a
 * successful reply.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommunityScoreActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout btnLeft;
	private RatingBar attitudeBar;
	private RatingBar speedBar;
	private RatingBar quantityBar;
	TextView attitudeTextview;
	TextView speedTextview;
	TextView quantityTextview;
	TextView totalScore;
	private TextView title;
	private Button score_btn;
	/**
	 * Each rating is on a 0-10 scale and is written by its bar's listener; all start at 0, so an
	 * untouched bar still counts in the mean.
	 */
	double attitude = 0.0;
	double speed = 0.0;
	double quantity = 0.0;
	double total = 0.0;
	private String rowguid = "";
	/**
	 * String forms of the ratings, sent as FWTD, FWSD and FWZL; each stays empty until its bar
	 * gets a nonzero rating.
	 */
	String attitudeStr = "";
	String speedStr = "";
	String quantityStr = "";
	HttpRequester http;
	/**
	 * The pattern keeps at most one decimal digit and drops a trailing zero, so 7.0 formats as
	 * "7".
	 */
	DecimalFormat df = new DecimalFormat("#.#");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Key of the item being rated, sent back as RowGuid by scoreHttp.
		rowguid = this.getIntent().getStringExtra("rowguid");
		setContentView(R.layout.family_communityservice_scoring);
		title = (TextView) this.findViewById(R.id.text_title);
		title.setText("居委会评分");
		title.setTextColor(getResources().getColor(R.color.color_new_family));
		btnLeft = (RelativeLayout) this.findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		attitudeBar = (RatingBar) findViewById(R.id.ratingBar1);
		speedBar = (RatingBar) findViewById(R.id.ratingBar2);
		quantityBar = (RatingBar) findViewById(R.id.ratingBar3);
		attitudeTextview = (TextView) findViewById(R.id.attitude_score);
		speedTextview = (TextView) findViewById(R.id.speed_score);
		quantityTextview = (TextView) findViewById(R.id.quantity_score);
		totalScore = (TextView) findViewById(R.id.scroing_result);
		score_btn = (Button) findViewById(R.id.scoring_btn);
		score_btn.setOnClickListener(this);
		// Replies to requests sent through http come back through mHandler into onPostHandle.
		http = new HttpRequester(this, mHandler, this);
		attitudeBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Doubling maps the stars onto 0-10; for example 3.5 stars gives 7.0,
						// which falls in the <= 8 branch, shows the 6-8 band and sets attitudeStr
						// to "7.0".
						double aFloat = rating * 2;
						attitude = aFloat;
						// A zero rating only changes the label; attitudeStr keeps whatever value
						// it had before.
						if (aFloat == 0) {
							attitudeTextview.setText("很不满意：0-2星");
						} else if (aFloat <= 2) {
							attitudeStr = aFloat + "";
							attitudeTextview.setText("很不满意：0-2星");
						} else if (aFloat <= 4) {
							attitudeStr = aFloat + "";
							attitudeTextview.setText("不满意：2-4星");
						} else if (aFloat <= 6) {
							attitudeStr = aFloat + "";
							attitudeTextview.setText("一般：4-6星");
						} else if (aFloat <= 8) {
							attitudeStr = aFloat + "";
							attitudeTextview.setText("满意：6-8星");
						} else if (aFloat <= 10) {
							attitudeStr = aFloat + "";
							attitudeTextview.setText("非常满意：8-10星");
						} else {
							// Reached only for values above 10, that is ratings over five stars.
							attitudeTextview.setText("满意：8-10星");
						}
						LogUtil.i("attitudeStr", "" + aFloat);
						// The total is the mean of the three bars (0-10 each), rounded to one decimal by df
						// and parsed back to a double for display.
						total = Double.valueOf(df
								.format((attitude + speed + quantity) / 3));
						// For example attitude 7, speed 4 and quantity 0 give 11 / 3 = 3.666...,
						// which formats as "3.7", so 3.7 is shown.
						totalScore.setText(total + "");
					}
				});
		speedBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Same scale, bands and total as the attitude bar; only speed and speedStr change
				// here.
				double aFloat = rating * 2;
				speed = aFloat;
				if (aFloat == 0) {
					speedTextview.setText("很不满意：0-2星");
				} else if (aFloat <= 2) {
					speedStr = aFloat + "";
					speedTextview.setText("很不满意：0-2星");
				} else if (aFloat <= 4) {
					speedStr = aFloat + "";
					speedTextview.setText("不满意：2-4星");
				} else if (aFloat <= 6) {
					speedStr = aFloat + "";
					speedTextview.setText("一般：4-6星");
				} else if (aFloat <= 8) {
					speedStr = aFloat + "";
					speedTextview.setText("满意：6-8星");
				} else if (aFloat <= 10) {
					speedStr = aFloat + "";
					speedTextview.setText("非常满意：8-10星");
				} else {
					speedTextview.setText("满意：8-10星");
				}
				LogUtil.i("attitudeStr", "" + aFloat);
				total = Double.valueOf(df.format((attitude + speed + quantity)/ 3));
				totalScore.setText(total + "");
			}
		});
		quantityBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Same scale, bands and total as the attitude bar; only quantity and quantityStr
				// change here.
				double aFloat = rating * 2;
				quantity = aFloat;
				if (aFloat == 0) {
					quantityTextview.setText("很不满意：0-2星");
				} else if (aFloat <= 2) {
					quantityStr = aFloat + "";
					quantityTextview.setText("很不满意：0-2星");
				} else if (aFloat <= 4) {
					quantityStr = aFloat + "";
					quantityTextview.setText("不满意：2-4星");
				} else if (aFloat <= 6) {
					quantityStr = aFloat + "";
					quantityTextview.setText("一般：4-6星");
				} else if (aFloat <= 8) {
					quantityStr = aFloat + "";
					quantityTextview.setText("满意：6-8星");
				} else if (aFloat <= 10) {
					quantityStr = aFloat + "";
					quantityTextview.setText("非常满意：8-10星");
				} else {
					quantityTextview.setText("满意：8-10星");
				}
				LogUtil.i("attitudeStr", "" + aFloat);
				total = Double.valueOf(df.format((attitude + speed + quantity)/ 3));
				totalScore.setText(total + "");
			}
		});
	}

	@Override
	protected void onPostHandle(int callbackType, Object object,
			boolean resultCode, int reqCode) {
		// The popup shown by scoreHttp is dismissed here for every reply, whether it succeeded or
		// not.
		super.onPostHandle(callbackType, object, resultCode, reqCode);
		if (null != mPopupDialog) {
			if (mPopupDialog.isShowing()) {
				mPopupDialog.dismiss();
			}
		}
		if (resultCode) {
			switch (callbackType) {
			case 148:
				// Only a non-empty reply is read, and it must then be a JSONObject holding a DATA
				// object.
				if (!"".equals(object)) {

					JSONObject object2 = (JSONObject) object;
					try {
						JSONObject dataObject = object2.getJSONObject("DATA");
						// A RetturnInfo given as a string produces no toast; only an object counts
						// as a saved rating.
						if (dataObject.get("RetturnInfo") instanceof String) {

						} else {
							JSONObject returnInfoObject = dataObject
									.getJSONObject("RetturnInfo");
							Toast.makeText(NewCommunityScoreActivity.this,
									"评分成功", Toast.LENGTH_LONG).show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}

		} else {
			// Http返回错误

			LogUtil.e("error=======", "网络返回错误");
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.scoring_btn:
			scoreHttp();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the current rating strings, so a bar never set to a nonzero value is sent as an empty
	 * string; callback type 148 routes the reply to the 148 case in onPostHandle.
	 */
	private void scoreHttp() {
		if (null != mPopupDialog) {
			if (!mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("RowGuid", rowguid);
		paramsMap.put("ReceiverType", "30");
		paramsMap.put("FWTD", attitudeStr);
		paramsMap.put("FWSD", speedStr);
		paramsMap.put("FWZL", quantityStr);
		paramsMap.put("UserGuid", "00000000-0000-0000-0000-000000000000");
		// UserName carries the login user id taken from the application singleton.
		paramsMap.put("UserName", IpApplication.getInstance().getLoginUserId());
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("method", "insertAppraise");
		requestParams.put("paras", paramsMap);
		http.sendEncryptedRequest(148,
				requestParams);

	}
}
