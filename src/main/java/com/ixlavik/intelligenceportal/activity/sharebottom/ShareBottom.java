/*
 * Fills a bottom share and service panel inside a given view with a QR-code entry, a tappable web
 * link, a service-call row, a feedback entry, and a title and optional image taken from the
 * application config map. ShareApp must run first: it looks up the views, stores the popup anchor
 * and then calls showName, which may start the image load in showPic. Taps on the service row and
 * the feedback text come back to this object's own onClick, which uses ClickGuard to drop fast
 * repeat taps. Config values replace resource defaults when their key exists and the value is not
 * empty.
 */
package com.ixlavik.intelligenceportal.activity.sharebottom;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.setting.SettingFeedbackActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingFeedbackListActivity;
import com.ixlavik.intelligenceportal.activity.setting.QRCodeActivity;
import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.activity.city.newreservation.tipdialog.TipPopuWindow;
import com.ixlavik.intelligenceportal_pukou.R;

public class ShareBottom implements OnClickListener {

	final BaseActivity baseActivity;
	

	/**
	 * Kept in a field so the popup's own button listeners can dismiss it.
	 */
	PopupWindow serviceTipWindow;
	/**
	 * Created on the first showPic call and reused by later calls on the same instance.
	 */
	private RequestQueue requestQueue;
	ImageView imgShareActivity;
	private TextView share_title;
	private RelativeLayout relateApp;
	private LinearLayout linearService;
	private TextView textMyNjWeb;
	private TextView textFeedBack;
	/**
	 * Anchor for the call popup; it is set only by ShareApp, so showConfirmDialog needs ShareApp
	 * to have run.
	 */
	private View mView;
	/**
	 * One shared instance, bound to the activity given to the latest getInstance call.
	 */
	private static ShareBottom shareBottom;
	/**
	 * Relative image path that showPic appends to AppConstants.IMAGE_BASE_URL; showName sets it
	 * only when the config holds a non-empty value.
	 */
	private String shareBackUrl="";

	public ShareBottom(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
		
	}

	/**
	 * A call with another activity than the instance holds makes a new instance for it, so the
	 * panel never starts screens from a finished activity.
	 */
	public static ShareBottom getInstance(BaseActivity baseActivity) {
		if (shareBottom == null || shareBottom.baseActivity != baseActivity) {
			shareBottom = new ShareBottom(baseActivity);
		}
		return shareBottom;
	}


	/**
	 * The view argument is the panel root that holds the looked-up ids; mView is only stored for
	 * the popup.
	 */
	public void ShareApp(final View view,final String imgPath,View mView){
		this.mView = mView;
		relateApp = (RelativeLayout) view.findViewById(R.id.reservation_share);
		share_title = (TextView) view.findViewById(R.id.share_title);
		textMyNjWeb = (TextView) view.findViewById(R.id.textMyNjWeb);
		imgShareActivity = (ImageView) view.findViewById(R.id.imgShareActivity);

		relateApp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// When ClickGuard reports a fast double click, the tap is dropped and no QR screen
				// opens.
				if (!ClickGuard.isFastDoubleClick()){
					Intent actIntent = new Intent(baseActivity, QRCodeActivity.class);
					actIntent.putExtra("key_bottom", "key_bottom_value");
					baseActivity.startActivity(actIntent);
				}
			}
		});
		linearService = (LinearLayout) view.findViewById(R.id.linearService);
		// The link text is the config value under key_mynj_web when the key exists and the value
		// is not empty, otherwise the mynj_web string; showLine uses that same text as the URL.
		showLine(IpApplication.configMap.containsKey("key_mynj_web") && !"".equals(IpApplication.configMap.get("key_mynj_web").getValue())?IpApplication.configMap.get("key_mynj_web").getValue():baseActivity.getResources().getString(R.string.mynj_web),textMyNjWeb);
		textFeedBack = (TextView) view.findViewById(R.id.textFeedBack);
		// Both views share this object's onClick, which tells them apart by view id.
		linearService.setOnClickListener(this);
		textFeedBack.setOnClickListener(this);
		// Must run after the lookups above, since it writes to share_title, textMyNjWeb and
		// imgShareActivity.
		showName();
	}
	
	private void showName(){
		String share_title_text="";
		String mynj_title="";
		// The GaoChun and PuKou builds use their own title and hide the web link; every other
		// build shows it.
		if (IpApplication.getInstance().isGaoChun()) {
			mynj_title=baseActivity.getResources().getString(R.string.share_title_gaochun);
			textMyNjWeb.setVisibility(View.GONE);
		} else if (IpApplication.getInstance().isPuKou()) {
			mynj_title=baseActivity.getResources().getString(R.string.share_title_pukou);
			textMyNjWeb.setVisibility(View.GONE);
		} else {
			mynj_title=baseActivity.getResources().getString(com.galnovik.android.melridex.R.string.share_title);
			textMyNjWeb.setVisibility(View.VISIBLE);
		}
		String defaultTitle = mynj_title; 
		// A non-empty mynj_share_word from config wins over the build's title.
		share_title_text = IpApplication.configMap != null && IpApplication.configMap.containsKey("mynj_share_word") && !"".equals(IpApplication.configMap.get("mynj_share_word").getValue()) ? IpApplication.configMap.get("mynj_share_word").getValue() : defaultTitle;

		share_title.setText(share_title_text);
		// The image is shown and requested only for a non-null, non-empty mynj_share_img_url;
		// otherwise it is hidden and no network request is made.
		if(IpApplication.configMap != null && IpApplication.configMap.containsKey("mynj_share_img_url") && IpApplication.configMap.get("mynj_share_img_url").getValue() !=null&& !"".equals(IpApplication.configMap.get("mynj_share_img_url").getValue())){
			shareBackUrl = IpApplication.configMap.get("mynj_share_img_url").getValue();
			imgShareActivity.setVisibility(View.VISIBLE);
			showPic();
		} else {
			imgShareActivity.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Makes the whole text one clickable, coloured span that opens WebViewLoadActivity with that
	 * text as the address.
	 */
	private void showLine(final String s,TextView textView){
		SpannableString ss = new SpannableString(s);
		ss.setSpan(new IntentSpan(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity,WebViewLoadActivity.class);
				intent.putExtra("WEBVIEW_TITLE", "我的南京");
				intent.putExtra("WEBVIEW_KEY", "key_mynj_web");
				intent.putExtra("WEBVIEW_URL", s.contains("http://")||s.contains("https://")?s:"http://"+s);
				baseActivity.startActivity(intent);
				
			}
		}), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.color_9)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss);
	}
	
	/**
	 * 弹出对应服务电话确认窗口
	 */
	private void showConfirmDialog(String tip) {
		// Builds a two-button popup: confirm dismisses it, sets CallFlags.isCalling and dials
		// service_call_num with ACTION_CALL, which needs the CALL_PHONE permission; cancel only
		// dismisses.
		serviceTipWindow = TipPopuWindow
				.getInstance()
				.TipTwoPopuWindow(baseActivity,
						tip, "确定",
						" 取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								serviceTipWindow.dismiss();
								CallFlags.isCalling = true;
								Intent myIntentDial = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"
														+ baseActivity
																.getResources()
																.getString(
																		R.string.service_call_num)));
								baseActivity
										.startActivity(myIntentDial);
							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								serviceTipWindow.dismiss();
							}
						});
		// Centred over mView, which is still null until ShareApp has run.
		serviceTipWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Lets showLine pass an anonymous View.OnClickListener as a span's click handler by forwarding
	 * the span's click to it.
	 */
	public class IntentSpan extends ClickableSpan {

		private final OnClickListener listener;

		public IntentSpan(OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			listener.onClick(widget);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (!ClickGuard.isFastDoubleClick()){
			switch (v.getId()){
				case R.id.linearService:
					showConfirmDialog(baseActivity.getResources().getString(R.string.service_call_dial));
					break;
				case R.id.textFeedBack:
					// A real-name state of "0" opens the feedback list; any other value, null
					// included, opens the feedback form.
					if("0".equals(IpApplication.getInstance().getRealNameState())) {
						Intent actnewsAllIntent = new Intent(baseActivity, SettingFeedbackListActivity.class);
						baseActivity.startActivity(actnewsAllIntent);
					}else{
						Intent actnewsAllIntent = new Intent(baseActivity, SettingFeedbackActivity.class);
						baseActivity.startActivity(actnewsAllIntent);
					}
					
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Loads IMAGE_BASE_URL plus shareBackUrl through Volley's ImageLoader with the shared bitmap
	 * cache; a failed load is ignored and leaves the image as it was.
	 */
	private void showPic(){
		if(requestQueue==null){
			requestQueue = Volley.newRequestQueue(baseActivity);
		}
		if(requestQueue!=null){
		new ImageLoader(requestQueue, CacheManager.getBitmapCacheInstance()).get(AppConstants.IMAGE_BASE_URL+shareBackUrl,new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {	
		        // Volley may call onResponse at once with a null bitmap while the request is still
		        // pending, so only a real bitmap is set.
		        if(response.getBitmap() != null){		            
		        	imgShareActivity.setImageBitmap(response.getBitmap());
		        }
			}
		});
		}
	}
}
