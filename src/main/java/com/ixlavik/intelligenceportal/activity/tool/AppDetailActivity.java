/*
 * Shows one app's details using the catalogue client from catalogue(). onCreate wires the views
 * and listeners, shows the progress dialog and starts initDataAsync with the appId extra; its
 * onPostExecute calls showDetail on the UI thread. showDetail fills the text fields, the warning
 * row and one thumbnail per image URL, each opening the image viewer at its index. Rating goes
 * through submitCommentRatAsync, whose callback writes result and message, which onPostExecute
 * then reads; a result of "1" locks the rating bar.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apperian.ssosdk.c.a_2;
import com.f.a.b.d_2;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 应用详情：应用信息、截图（点击看大图）、简介展开、注意事项，以及评分（每人一次）。
 * 数据来自应用目录（apperian），extra "appId" 为应用 id。
 */
public class AppDetailActivity extends BaseActivity {

	/** 应用 id */
	public static final String EXTRA_APP_ID = "appId";

	/**
	 * Refers to this activity and is used as the Toast context by the nested task and by
	 * showDetail.
	 */
	Context context;
	/**
	 * showDetail treats null here as a failed load and closes the screen.
	 */
	a_2 detailInfo;
	/** 本次已评分 */
	boolean isSubmit;
	/** 简介是否收起 */
	boolean flag = true;
	/** 注意事项是否展开 */
	boolean isShow;
	TextView appDetailBtn;
	TextView appDetail;
	View warn_desc_ll;
	ImageView warn_right_jiantou;

	private String appId;
	private RatingBar rat;
	private TextView ratDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail);
		context = this;
		appId = getIntent().getStringExtra(EXTRA_APP_ID);

		((TextView) findViewById(R.id.text_title)).setText("应用详情");
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appDetail = (TextView) findViewById(R.id.app_detail);
		appDetailBtn = (TextView) findViewById(R.id.app_detail_btn);
		warn_desc_ll = findViewById(R.id.warn_desc_ll);
		warn_right_jiantou = (ImageView) findViewById(R.id.warn_right_jiantou);
		rat = (RatingBar) findViewById(R.id.rat);
		ratDesc = (TextView) findViewById(R.id.rat_desc);

		rat.setOnRatingBarChangeListener(new AppDetailRatingListener(this, ratDesc));
		findViewById(R.id.btn_submit).setOnClickListener(
				new AppDetailSubmitListener(this, rat, ratDesc));
		findViewById(R.id.warn_ll).setOnClickListener(new AppDetailWarningListener(this));

		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		new initDataAsync(this).execute(appId);
	}

	/** 应用目录：当前用户的客户端 */
	com.apperian.ssosdk.e.a_2 catalogue() {
		// Builds a new catalogue client on every call, tied to the current user id from
		// IpApplication.
		return new com.apperian.ssosdk.e.a_2(this, IpApplication.getInstance().getCurrentUserId());
	}

	/** 显示取回的应用详情；没有该应用时提示并关闭 */
	void showDetail() {
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (detailInfo == null) {
			Toast.makeText(context, "获取应用详情失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((TextView) findViewById(R.id.app_detail_name)).setText(detailInfo.getName());
		((TextView) findViewById(R.id.app_detail_version)).setText("版本：" + detailInfo.getVersion());
		((TextView) findViewById(R.id.app_detail_score)).setText(detailInfo.getCommentCount() == 0
				? "暂无评分" : String.format("%.1f 分（%d 人评分）", detailInfo.getRating(),
						detailInfo.getCommentCount()));

		String detail = detailInfo.getDescription();
		// Starts on a single line, matching flag's initial true, which AppDetailExpandListener
		// reads to toggle.
		appDetail.setSingleLine(true);
		appDetail.setText(detail);
		appDetailBtn.setOnClickListener(new AppDetailExpandListener(this, detail));

		((TextView) findViewById(R.id.warn_desc)).setText(detailInfo.getWarning());
		findViewById(R.id.warn_ll).setVisibility(
				detailInfo.getWarning() == null || detailInfo.getWarning().length() == 0
						? View.GONE : View.VISIBLE);

		LinearLayout images = (LinearLayout) findViewById(R.id.app_images);
		// Cleared first, so calling showDetail again does not append a second set of thumbnails.
		images.removeAllViews();
		String[] imageUrls = detailInfo.getImageUrls();
		// Thumbnails are 120dp wide with a 16:9 height. For example, at density 2.0 the width is
		// 240 px, the height is 240*16/9 = 426 px after integer division, and the right margin is
		// 20 px.
		int width = (int) (120 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 16 / 9);
			params.rightMargin = width / 12;
			images.addView(image, params);
			d_2.a().a(imageUrls[i], image, null);
			// Each listener keeps its own index i and the shared URL array, so the viewer opens at
			// the tapped thumbnail.
			image.setOnClickListener(new AppDetailImageListener(this, i, imageUrls));
		}

		// When detailInfo.a() returns "1", the rating bar is made read-only.
		if ("1".equals(detailInfo.a())) {
			rat.setIsIndicator(true);
		}
	}

	/** 取应用详情（结果经 AppDetailLoadCallback 存入 detailInfo） */
	static class initDataAsync extends AsyncTask<String, Void, Void> {
		/**
		 * The activity is held in a field, and its catalogue client and showDetail are reached
		 * through it.
		 */
		final AppDetailActivity activity;

		initDataAsync(AppDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(String... params) {
			// showDetail runs only after this call returns, so it reads detailInfo as it stands at
			// that point.
			activity.catalogue().requestAppDetail(params[0],
					new AppDetailLoadCallback(this));
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Skips showDetail if the activity is closing, since showDetail updates views and may
			// call finish.
			if (!activity.isFinishing()) {
				activity.showDetail();
			}
		}
	}

	/** 提交评分（参数：分数、评价），结果经 AppDetailCommentCallback 存入 result、message */
	class submitCommentRatAsync extends AsyncTask<Object, Void, Void> {
		final RatingBar ratingBar;
		String result;
		String message;

		submitCommentRatAsync(RatingBar ratingBar) {
			this.ratingBar = ratingBar;
		}

		@Override
		protected Void doInBackground(Object... params) {
			// params[0] and params[1] are cast to String, so the caller must pass the score and
			// the comment as strings, in that order.
			catalogue().submitComment(appId, (String) params[0], (String) params[1],
					new AppDetailCommentCallback(this));
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Only a "1" result marks the rating as submitted and locks the bar. Any other result
			// leaves it editable for another attempt.
			if ("1".equals(result)) {
				isSubmit = true;
				ratingBar.setIsIndicator(true);
			}
			// A null message, for example when the callback never set one, shows a generic failure
			// text.
			Toast.makeText(context, message == null ? "评分失败" : message, Toast.LENGTH_SHORT).show();
		}
	}
}
