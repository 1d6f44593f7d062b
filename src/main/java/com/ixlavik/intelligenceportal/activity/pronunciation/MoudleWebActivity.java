/*
 * Hosts a web module page in a WebView and turns special links, URL parameters and JavaScript
 * calls into native actions: QR scanning, contacts, data authorization, payment, photo upload,
 * sharing and location. Links go from shouldOverrideUrlLoading into loadUrl, which tries
 * checkIntent, checkTypeInfo, checkZnmh and checkAlipays before loading the URL in the current
 * view or a new one kept by WebViewHistory. Payment goes payConfirm, requestPay (request 2971),
 * RSA decryption in onPostHandle, then wxPay, bestPay or AliPayTask, with results sent to the
 * page's paycallback. The parameters of the current URL, held in paramList, drive the title, the
 * share data and the top-right menu.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.PaintDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.galtaria.app.PaymentTask;
import com.h.a.b.g.c_2;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.city.newreservation.ReservationUtil;
import com.ixlavik.intelligenceportal.activity.city.newreservation.tipdialog.TipPopuWindow;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginPreActivity;
import com.ixlavik.intelligenceportal.activity.qrcode.QrcodeurltipActivity;
import com.ixlavik.intelligenceportal.activity.tool.onekeyshare.OnekeyShare;
import com.ixlavik.intelligenceportal.alipay.AliPayTask;
import com.ixlavik.intelligenceportal.cropimg.ExifHelper;
import com.ixlavik.intelligenceportal.cropimg.PhotoPickerPopup;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.upload.UploadImageTask;
import com.ixlavik.intelligenceportal.utils.InnerScrollView;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.TimestampUtil;
import com.ixlavik.intelligenceportal.utils.WebViewHistory;
import com.ixlavik.intelligenceportal.utils.crypto.EncryptUtil;
import com.ixlavik.intelligenceportal.utils.module.AdModuleLauncher;
import com.ixlavik.intelligenceportal.utils.plug.PluginLauncher;
import com.ixlavik.intelligenceportal_pukou.R;
import com.ixlavik.zxing.client.android.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class MoudleWebActivity extends BaseActivity {

	/**
	 * The WebView currently on screen. It is reassigned when a link opens through
	 * stack.openNewWebView and when stack.goBack returns an earlier view, so code must read this
	 * field again rather than keep its own reference.
	 */
	WebView webView;
	private String url;
	String title;
	private RelativeLayout butBack;
	private RelativeLayout butOperate;
	private ImageButton imageOperate;
	private boolean isMsg;
	TextView textTitle;
	/**
	 * Rebuilt by parseMenuInfo from the menu_titleN parameters of the current URL; when it is
	 * non-empty, the operate button shows a popup menu instead of sharing directly.
	 */
	List<WebMenuItem> menuList = new ArrayList<WebMenuItem>();
	PopupWindow popup;
	String shareTitle;
	String shareMsg;
	String shareUrl;
	boolean hasShare;
	/**
	 * Query parameters read by getParam(name). parseUrl replaces them after each page, and
	 * checkTypeInfo also replaces them with the parameters of each intercepted link.
	 */
	private List<WebParam> paramList = new ArrayList<WebParam>();
	/**
	 * True until the first location fix arrives; that first fix also uploads coordinates and
	 * stores the address.
	 */
	private boolean isFirstLoc = true;
	private String qrCodeSceneId = "";
	private String scType = "";
	String addrStr;
	private boolean isFirstLocate=true;
	private LocationClient mLocationClient;
	/**
	 * Module key from the launching intent; it is sent with pay, authorization, location upload
	 * and share-score requests and selects the module settings in addTimeStemp.
	 */
	private String key="";
	/**
	 * Time of the last load decision in ms, or -1 before any load; checkUrl compares against it.
	 */
	private long lastTime=-1;

	/**
	 * Holds the chain of WebViews; the client callbacks keep it in step with navigation.
	 */
	WebViewHistory stack;
	private HttpRequester http;
	RelativeLayout no_tip;
	RelativeLayout waitLay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_web_new);
		
		url=getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");
		key=getIntent().getStringExtra("key");
		http = new HttpRequester(this, mHandler);
		isMsg=getIntent().getBooleanExtra("", false);
		if(title==null||title.equals(""))  {
			title="";
		}
		webView = (WebView) findViewById(R.id.voice_webview);
	
		// Must run before the first loadUrl, because the client callbacks use stack as soon as a
		// page starts.
		initWebViewConfig();
		// The GPS placeholder is replaced first, then the timestamp parameter is appended to the
		// resulting URL.
		url=checkGpsStatusInfo(url);
		url=addTimeStemp(url);
		webView.loadUrl(url);
		// Seeding lastTime means a link followed within 800 ms of this first load opens in the
		// same view (see checkUrl).
		lastTime=System.currentTimeMillis();
		butOperate = (RelativeLayout) findViewById(R.id.btn_refresh); 
		imageOperate=(ImageButton)findViewById(R.id.image_fresh);
		// Stays hidden until parseUrl finds share or menu parameters in a loaded URL.
		imageOperate.setVisibility(View.INVISIBLE);
		butBack = (RelativeLayout) findViewById(R.id.btn_left); 
		textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		no_tip=(RelativeLayout) findViewById(R.id.no_tip);
		waitLay=(RelativeLayout)findViewById(R.id.wait_lay);
		waitLay.setVisibility(View.VISIBLE);
		// The error overlay shown by onReceivedError; tapping it makes the WebView visible again
		// and retries the load.
		no_tip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.setVisibility(View.VISIBLE);
				webView.reload();
			}
		});
		butOperate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// When menu items exist they take precedence; sharing then appears as the first
				// menu row if share parameters are present.
				if (menuList.size() > 0) {
					showMenu(arg0);
				} else {
					if (hasShare) {
						showShare();
					}
				}
			}
		});
		butBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		// Must follow the lookup of textTitle, which updateTitle writes to.
		updateTitle(url);
		startLocation();

		// Makes mWXPayHandler the target for WeChat pay results; onDestroy removes it only if it
		// is still this activity's handler.
		IpApplication.getInstance().setWxPayHandler(mWXPayHandler);
	}

	/**
	 * 设置定位
	 */
	private void startLocation() {
		mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("");
        //设置发起定位请求的间隔时间为5000ms
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
		MyLocationListener l = new MyLocationListener();
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(l);
		mLocationClient.start();
	}

	/**
	 * Handles every location fix. The first fix is handled once: it moves the page's map, uploads
	 * converted coordinates and keeps the street address; later fixes only move the map.
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (isFirstLoc) {
				//坐标转换
				LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.COMMON);
				converter.coord(latLng);

				isFirstLoc = false;
				// The page gets a moveTo call only if its current URL carries znmhlocation=true.
				if (isLocationRequired(webView.getUrl())) {
					// The JavaScript arguments are longitude, then latitude, then 0 on the first
					// fix and 1 on later fixes.
					webView.loadUrl("javascript:moveTo(" + bdLocation.getLongitude() + "," + bdLocation.getLatitude() + "," + 0 + ")");
				}

				LatLng desLatLng = converter.convert();
				// The upload uses the coordinates from CoordinateConverter, while the page
				// receives the raw longitude and latitude from the fix.
				sendCreateInfoUpload(""+desLatLng.latitude,""+desLatLng.longitude);
				// Stored so that checkUploadImg can pass the address to the page through
				// putAddress.
				addrStr=bdLocation.getAddrStr();
				Log.d("",""+addrStr);

			} else {
				if (isLocationRequired(webView.getUrl())){
					webView.loadUrl("javascript:moveTo(" + bdLocation.getLongitude() + "," + bdLocation.getLatitude() + "," + 1 + ")");
				}
			}
			
			if(key!=null&&key.equals("")) mLocationClient.stop();
		}
	}
	/**
	 * 初始化webview的配置
	 * 
	 */
	private void initWebViewConfig() {
		// Builds one WebViewClient, gives it and the JavaScript bridge to WebViewHistory, and
		// installs it, so that every navigation event both updates the overlays and keeps the
		// history stack current.
		WebSettings webViewSettings = webView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("----webviewshouldOverrideUrlLoading-----" + url);
				loadUrl(view, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				waitLay.setVisibility(View.VISIBLE);
				no_tip.setVisibility(View.INVISIBLE);
				Log.d("onPageStarted", "url=" + url);
				
				// updateHistory is called on page start, page finish, resource load and
				// visited-history updates so that the stack reflects the view's real history.
				stack.updateHistory();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("onPageFinished", "onPageFinished" + url);
				// Runs on every finished page, so a page whose URL contains uploadImgByClient?
				// opens the photo picker as soon as it finishes loading.
				checkUploadImg(url);
				waitLay.setVisibility(View.GONE);
				stack.onPageFinished();
				// Parses the URL of the current webView field rather than the callback's url, so
				// share and menu state follow whichever view is now shown.
				parseUrl(webView.getUrl());
				stack.updateHistory();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The WebView is hidden and the no_tip overlay shown; the overlay's click listener
				// restores the view and reloads it.
				no_tip.setVisibility(View.VISIBLE);
				waitLay.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				stack.onError();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				stack.updateHistory();
				super.onLoadResource(view, url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				stack.updateHistory();
				super.doUpdateVisitedHistory(view, url, isReload);
			}

		};
		stack = new WebViewHistory(webView, client);
		
		// Exposes ShareInterface to page JavaScript so that pages can open the share dialog.
		stack.addJsInterface(new ShareInterface(), "");
		stack.bindWebView(webView);
		stack.setTitleListener(new WebViewHistory.TitleListener() {
			@Override
			public void onReceiveTitle(WebView mWebview, String mTitle) {
				// A non-empty page title is shown through the stack's lookup; an empty one falls
				// back to the intent title.
				if(!"".equals(mTitle)){
					textTitle.setText(""+stack.getPageTitle(mWebview));
				}else{
					textTitle.setText(""+title);
				}
			}
		});
		webView.setWebViewClient(client);
		webView.requestFocus();
	}
	/**
	 * 	将url中的gpson=-1替换为当前定位开关状态（0:关闭,1:开启）
	 */
	private String checkGpsStatusInfo(String url) {
		// For example, "a.html?gpson=-1" becomes "a.html?gpson=1" when either the GPS or the
		// network provider is on, and "a.html?gpson=0" when both are off; a URL without the
		// placeholder is returned unchanged.
		if (url.contains("gpson=-1")) {
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			boolean gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			String gpsStatus = "";
			if (!gpsOn && !networkOn) {
				gpsStatus = "0";
			} else {
				gpsStatus = "1";
			}
			url = url.replace("gpson=-1", "gpson=" + gpsStatus);
		}
		return url;
	}

	/**
	 * 	处理webview中的链接。已被拦截处理返回true，否则在当前或新的webview中加载并返回false
	 */
	final boolean loadUrl(WebView view, String url) {
		// The checks short-circuit in this order, and the first one that returns true stops the
		// chain. checkTypeInfo runs on every link and replaces paramList as a side effect.
		boolean handled = true;
		if (!checkIntent(url) && !checkTypeInfo(url) && !checkZnmh(url) && !checkAlipays(url)) {
			// checkUrl returns false unless the link has target=self or comes within 800 ms of the
			// previous decision; in that case a new WebView is pushed onto the stack and becomes
			// webView.
			if (!checkUrl(view.getUrl(), url)) {
				webView = stack.openNewWebView(url);
			} else {
				webView.loadUrl(url);
			}
			// The title comes from the requested URL's moduletitle parameter, before the page has
			// finished loading.
			updateTitle(url);
			handled = false;
		}
		return handled;
	}

	/**
	 * 	处理alipays://链接，已安装支付宝则调起支付宝
	 */
	private boolean checkAlipays(String url) {
		boolean handled = false;
		if (url.startsWith("alipays://")) {
			if (isAliPayInstalled()) {
				Intent intent = new Intent();
				intent.setData(Uri.parse(url));
				intent.setPackage(ALIPAY_PACKAGE);
				startActivity(intent);
			} else {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Returns null when the package name is null or empty, when the package is not installed, or
	 * when no package info comes back.
	 */
	private Signature[] getRawSignature(Context context, String packageName) {
		Signature[] signatures = null;
		if (packageName != null && packageName.length() != 0) {
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				if (packageInfo != null) {
					signatures = packageInfo.signatures;
				}
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装，返回null
			}
		}
		return signatures;
	}

	/**
	 * 	通过签名摘要判断支付宝是否已安装
	 */
	private boolean isAliPayInstalled() {
		// Returns true as soon as any signing certificate's hex digest equals ALIPAY_SIGNATURE;
		// returns false when the package has no signatures or is absent.
		String[] signs = getSigns(ALIPAY_PACKAGE);
		if (signs != null && signs.length > 0) {
			for (int i = 0; i < signs.length; i++) {
				if (ALIPAY_SIGNATURE.equals(signs[i])) {
					return true;
				}
			}
		}
		return false;
	}

	private String[] getSigns(String packageName) {
		try {
			Signature[] rawSignature = getRawSignature(this, packageName);
			if (rawSignature != null && rawSignature.length > 0) {
				String[] signs = new String[rawSignature.length];
				for (int i = 0; i < signs.length; i++) {
					// Each certificate is turned into a lowercase hex digest so it can be compared
					// as a string.
					signs[i] = getMessageDigest(rawSignature[i].toByteArray());
				}
				return signs;
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 	计算摘要并转为小写十六进制字符串，失败返回null
	 */
	public static final String getMessageDigest(byte[] data) {
		// Produces two hex characters per digest byte, so a 16-byte digest gives a 32-character
		// string; returns null if the digest cannot be computed.
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(data);
			byte[] digestBytes = digest.digest();
			int length = digestBytes.length;
			char[] hexChars = new char[length * 2];
			int k = 0;
			for (int i = 0; i < length; i++) {
				byte b = digestBytes[i];
				// The byte is widened to int, so >>> 4 keeps sign bits, and the & 0xf masks them
				// off. For example, byte 0xA7 (-89) gives 'a' then '7', and -1 gives "ff".
				hexChars[k++] = hexDigits[b >>> 4 & 0xf];
				hexChars[k++] = hexDigits[b & 0xf];
			}
			result = new String(hexChars);
		} catch (Exception e) {
			// 失败时返回null
		}
		return result;
	}

	/**
	 * 	是否需要传定位信息
	 * @return true:需要,false:不需要
	 */
	private boolean isLocationRequired(String url) {
		// A null URL counts as not requiring location; otherwise the URL needs the exact pair
		// znmhlocation=true.
		return url!=null&&contantParam(url,"znmhlocation","true");
	}

	/**
	 * Handles the portal's own link scheme. Any link with the prefix is reported as handled even
	 * if no branch matches or a branch fails, so such links are never loaded by the WebView.
	 */
	private boolean checkZnmh(String url) {
		boolean handled=true;
		if (url.startsWith("")) {
			String suburl = url.replace("", "");
			// "module/" is 7 characters, so "module/42" launches module "42"; an empty id only
			// shows a toast.
			if (suburl.startsWith("module/")) {
				String moduleId=suburl.substring(7, suburl.length());
				if(moduleId.length()>0){
					AdModuleLauncher.init();
					AdModuleLauncher.launchModule(MoudleWebActivity.this, moduleId);
				}else{
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				}
			}else if (suburl.startsWith("addcontract?")) { // 	添加联系人功能
				try {
					// "addcontract?" is 12 characters, so this removes that marker.
					String contactdata=suburl.substring(12,suburl.length());
					
					// Skips seven more characters before the payload, which must then be
					// URL-encoded JSON.
					contactdata=contactdata.substring(7, contactdata.length());
					System.out.println("---contact0----"+contactdata);
					JSONObject contactjson=new JSONObject(URLDecoder.decode(contactdata, "utf-8"));
					String name=contactjson.optString("name");	//	姓名
					String company=contactjson.optString("company");	//	公司
					String phone=contactjson.optString("phone"); //	手机号码
					String job_title=contactjson.optString("job_title");

					Uri uri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts");
					Intent intent = new Intent(Intent.ACTION_INSERT, uri);
					intent.setType("vnd.android.cursor.dir/person");

					// Only non-empty fields are put into the insert intent, so the contacts form
					// opens with just the values the page supplied.
					if (!LocationConverter.isEmpty(name))
						intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
					if (!LocationConverter.isEmpty(company))
						intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
					if (!LocationConverter.isEmpty(phone))
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
					if (!LocationConverter.isEmpty(job_title))
						intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, job_title);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (suburl.contains("authory?")) {//	用户数据授权
				// This user id answers the page at once with code -6, and no authorization request
				// is sent.
				if("0000".equals(IpApplication.getInstance().getUserId_2())){
					authoryCallback("-6", "", "");
				}else{
					String url_=getParam(url,"");
					String parameter=getParam(url,"parameter");
					// Both values must be present; if either is missing, nothing is requested and
					// the page gets no callback.
					if(url_!=null&&parameter!=null){
						requestAuthory(parameter, url_);
					}
				}
			} else if (suburl.contains("pay?")) {//	支付功能
				String params=getParam(url,"params");
				String type=getParam(url,"type");
				String sign=getParam(url,"sign");
				// Payment starts only when the real-name state is "0"; otherwise the link is
				// consumed without any callback to the page.
				if("0".equals(IpApplication.getInstance().getRealNameState())){
					payConfirm(type, ""+key, params, sign);
				}
			}
		} else {
			handled=false;
		}
		return handled;
	}
	/**
	 * 	 测试方法
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") 
	private String getTestAuthoryString(){
		// Builds JSON with a check id, the current time and the user id, encrypts it with
		// EncryptUtil, then Base64-encodes it without line breaks and URL-encodes it. Returns an
		// empty string if any step throws.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		String parametersStr = format.format(cal.getTime());
		String userId=IpApplication.getInstance().getUserId_2();
		
		JSONObject parameters=new JSONObject();
		try {
			parameters.put("checkId", "");
			parameters.put("time", parametersStr);
			parameters.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String authoryString = parameters.toString();
		System.out.println("-----authoryString-----"+authoryString);
		try {
			byte[] desEncyptedData = EncryptUtil.encrypt(authoryString.getBytes(),
					"");
			authoryString = new String(Base64.encode(desEncyptedData, Base64.NO_WRAP));
			System.out.println("-------------base64Encode："+authoryString);
			authoryString = URLEncoder.encode(authoryString,"utf-8");
		} catch (Exception e) {
			authoryString="";
			e.printStackTrace();
		}
		return authoryString;
	}
	/**
	 *	发送用户数据授权请求		
	 */
	private void requestAuthory(String parameter,String appId){
		// Shows the progress dialog and sends request 2972; the answer arrives in the
		// five-argument onPostHandle, which passes it to setDataUserAuthory or reports code -5 on
		// failure.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("parameter", parameter);
		params.put("", appId);
		params.put("appId", key);
		System.out.println("-----requestpay-------"+params.toString());
		http.sendRequest(2972, params, false);
	}
	/**
	 * State of the pay request in progress: the sign is later compared with the decrypted order's
	 * signature, the type selects the callback JSON shape in payError, and the params are the
	 * ciphertext decrypted in onPostHandle.
	 */
	private String currentRequestPaySign="";
	private String currentRequestPayType="";
	private String currentRequestPayParams="";
	/**
	 * 	支付确认
	 */
	PopupWindow popPayConfrimWindow ;
	/**
	 * Records the request state first, so a cancel in the popup can already report in the right
	 * channel format; confirming sends the pay request.
	 */
	private void payConfirm(final String type,final String key,final String params,final String sign){
		currentRequestPaySign=sign;
		currentRequestPayType=type;
		currentRequestPayParams=params;
		String tip="请确认金额后付款";
		popPayConfrimWindow = TipPopuWindow.getInstance().TipTwoPopuWindow(MoudleWebActivity.this, tip, 
				"", "", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestPay(type, key, params, sign);
						popPayConfrimWindow.dismiss();
					}
				},new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling reports error 00003 to the page in the format of the stored
						// pay type.
						payError(PAYERROR_USERCANCELED, "");
						popPayConfrimWindow.dismiss();
					}
				});
		popPayConfrimWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0, 0);
	}
	/**
	 *	支付请求
	 * @param type 支付渠道
	 */
	final void requestPay(String type,String key,String params,String sign){
		// Sends request 2971 with the page's encrypted params and sign; the five-argument
		// onPostHandle decrypts the reply and picks the pay channel.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("paymentType", type);
		paramsMap.put("key", key);
		paramsMap.put("cipherParams", params);
		paramsMap.put("sign", sign);
		paramsMap.put("userParams", "");
		System.out.println("-----requestpay-------"+paramsMap.toString());
		http.sendRequest(2971, paramsMap, false);
	}
	/**
	 * 	支付错误码:通用异常
	 */
	public static final String PAYERROR_SIGNCHECKERROR="00000";
	public static final String PAYERROR_NETWORKERROR="00001";
	public static final String PAYERROR_CLIENTNOTINSTALLED="00002";
	public static final String PAYERROR_USERCANCELED="00003";

	/**
	 * 	设置支付错误码
	 * @param code
	 * @param msg
	 */
	final void payError(String code,String msg){
		try {
			// The JSON shape depends on the stored channel: bestpay sends resultCode and result,
			// wxpay sends only resultCode, and alipay sends resultStatus, result and memo. With
			// any other type, nothing is sent.
			if(BESTPAY.equals(currentRequestPayType)){
				JSONObject json=new JSONObject();
				json.put("resultCode", code);
				json.put("result", "");
				payCallback(BESTPAY, json.toString());
			}else if(WXPAY.equals(currentRequestPayType)){
				JSONObject json=new JSONObject();
				json.put("resultCode", code);
				payCallback(WXPAY, json.toString());
			}else if(ALIPAY.equals(currentRequestPayType)){
				JSONObject json=new JSONObject();
				json.put("resultStatus", code);
				json.put("result", "");
				json.put("memo", "");
				payCallback(ALIPAY, json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 	支付宝支付结果回调
	 * @param resultStatus
	 * @param result
	 * @param memo
	 */
	final void aliPayCallback(String resultStatus,String result,String memo){
		// Dismisses the progress dialog and reports Alipay's status, result and memo unchanged to
		// the page.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		JSONObject json=new JSONObject();
		try {
			json.put("resultStatus", resultStatus);
			json.put("result", result);
			json.put("memo", memo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payCallback(ALIPAY, json.toString());
	}
	/**
	 * 	翼支付支付结果回调
	 * @param resultcode	错误码
	 */
	final void bestPayCallback(String resultcode,String result){
		// Called from onActivityResult with BestPay's result code and result text.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		JSONObject json=new JSONObject();
		try {
			json.put("resultCode", resultcode);
			json.put("result", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payCallback(BESTPAY, json.toString());
	}
	/**
	 * 	微信支付结果回调
	 * @param resultcode
	 */
	final void wxPayCallback(String resultcode){
		// Called by mWXPayHandler only when the result code is "00".
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		JSONObject json=new JSONObject();
		try {
			json.put("resultCode", resultcode);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		payCallback(WXPAY,json.toString());
	}
	private void payCallback(String data,String msg){
		// The JSON is placed inside single quotes as the second JavaScript argument; the first
		// argument names the channel.
		String callbackMsg="javascript:paycallback('"+data+"','"+msg+"')";
		webView.loadUrl(callbackMsg);
	}
	PopupWindow popWxConfirmWindow;
	/**
	 * Continues a bestpay reply only when the decrypted order's MAC equals the sign the page sent;
	 * otherwise error 00000 goes to the page.
	 */
	private void bestPay(String payParams) throws JSONException{
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		JSONObject json=new JSONObject(payParams);

		String signHash = json.optString("MAC", "");
		if (currentRequestPaySign.equals(signHash)) {
			// Hashtable rejects null values, so every entry comes from optString with a default or
			// from string concatenation, and none can be null.
			Hashtable<String,String> paramsHashtable=new Hashtable<String, String>();
			paramsHashtable.put("MERCHANTID", json.optString("MERCHANTID", ""));
			paramsHashtable.put("SUBMERCHANTID", json.optString("SUBMERCHANTID", ""));
			paramsHashtable.put("MERCHANTPWD", json.optString("MERCHANTPWD", ""));
			paramsHashtable.put("ORDERSEQ", json.optString("ORDERSEQ", ""));
			paramsHashtable.put("ORDERAMOUNT", json.optString("ORDERAMOUNT", ""));
			paramsHashtable.put("ORDERTIME", json.optString("ORDERTIME", ""));
			paramsHashtable.put("ORDERVALIDITYTIME", json.optString("ORDERVALIDITYTIME", ""));
			paramsHashtable.put("PRODUCTDESC", json.optString("PRODUCTDESC", ""));
			// Both the customer and the account id are the logged-in user's phone number, not
			// values from the order.
			paramsHashtable.put("CUSTOMERID", ""+IpApplication.getInstance().getTelPhone());
			paramsHashtable.put("PRODUCTAMOUNT", json.optString("PRODUCTAMOUNT", ""));
			paramsHashtable.put("ATTACHAMOUNT", json.optString("ATTACHAMOUNT", ""));
			paramsHashtable.put("CURTYPE", json.optString("CURTYPE", ""));
			paramsHashtable.put("BACKMERCHANTURL", json.optString("BACKMERCHANTURL", ""));
			paramsHashtable.put("ATTACH", json.optString("ATTACH", ""));
			paramsHashtable.put("PRODUCTID", json.optString("PRODUCTID", ""));
			paramsHashtable.put("USERIP", "");
			paramsHashtable.put("DIVDETAILS", json.optString("DIVDETAILS", ""));
			paramsHashtable.put("ACCOUNTID", ""+IpApplication.getInstance().getTelPhone());
			paramsHashtable.put("BUSITYPE", json.optString("BUSITYPE", ""));
			paramsHashtable.put("ORDERREQTRANSEQ", json.optString("ORDERREQTRANSEQ", ""));
			paramsHashtable.put("SERVICE", json.optString("SERVICE", ""));
			paramsHashtable.put("SIGNTYPE", json.optString("SIGNTYPE", ""));
			paramsHashtable.put("MAC", json.optString("MAC", ""));
			paramsHashtable.put("MAC_ORDER", json.optString("MAC_ORDER", ""));
			// The order is handed to SignUtil.sign on a separate thread; BestPayOrderCheck posts
			// the outcome to mBestPayHandler on the main thread.
			new Thread(new BestPayOrderCheck(this, paramsHashtable)).start();
		} else {
			payError(PAYERROR_SIGNCHECKERROR, "");
		}
	}
	public final static String ALIPAY_PACKAGE="com.eg.android.AlipayGphone";
	public final static String ALIPAY_SIGNATURE="";
	public final static String BESTPAY="bestpay";
	public final static String ALIPAY="alipay";
	public final static String WXPAY="wxpay";
	public final static String KEY_AUTHORYTEST="";
	
	/**
	 * URL-decodes and Base64-decodes both the ciphertext and the PKCS#8 private key, then decrypts
	 * RSA/PKCS1 block by block. Returns an empty string if anything fails, which makes the later
	 * JSON parse throw.
	 */
	private String rsaDecryptParamByPrivateKey(String data,String private64Data){
		String resultData="";
		try {
			private64Data=URLDecoder.decode(private64Data,"utf-8");
			byte[] srcBytes=Base64.decode(URLDecoder.decode(data, "utf-8").getBytes(), Base64.DEFAULT);
			//得到私钥字符串
			byte[] den64= Base64.decode(private64Data.getBytes(), Base64.DEFAULT);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(den64);
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey prikey = keyf.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, prikey);
			int inputLen = srcBytes.length;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int offSet = 0;
			byte[] cache;
			int i = 0;
			// 对数据分段解密
			while (inputLen - offSet > 0) {
				// Decrypts 128 bytes at a time; a 300-byte input is handled as 128, 128 and 44
				// bytes, and the plaintext pieces are concatenated.
				if (inputLen - offSet > 128) {
					cache = cipher.doFinal(srcBytes, offSet, 128);
				} else {
					cache = cipher.doFinal(srcBytes, offSet, inputLen - offSet);
				}
				out.write(cache, 0, cache.length);
				i++;
				offSet = i * 128;
			}
			byte[] decryptedData = out.toByteArray();
			out.close();
			resultData=new String(decryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultData;
	}
	/**
	 * Continues a wxpay reply only when the decrypted order's sign equals the page's sign;
	 * otherwise error 00000 is reported.
	 */
	private void wxPay(String payParams){
		try {
			JSONObject json=new JSONObject(payParams);
			String signHash=json.optString("sign");
			if (!currentRequestPaySign.equals(signHash)) {
				payError(PAYERROR_SIGNCHECKERROR, "");
			}else{
				com.h.a.b.g.a_2 api = c_2.a(MoudleWebActivity.this, json.optString("appid"));
				// When this check fails, a one-button popup appears, and its button reports error
				// 00002 to the page.
				if(!api.a()){
				     popWxConfirmWindow = TipPopuWindow.getInstance().TipOnePopuWindow(
								MoudleWebActivity.this, "", "",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										payError(PAYERROR_CLIENTNOTINSTALLED, "");
										popWxConfirmWindow.dismiss();
									}
								});
				     popWxConfirmWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0, 0);
				     return;
				}
				api.a(json.optString("appid"));

				com.h.a.b.f.a_2 req = new com.h.a.b.f.a_2();
				req.c = json.optString("appid");
				req.d = json.optString("partnerid");
				req.e = json.optString("prepayid");
				req.h = json.optString("package");
				req.f = json.optString("noncestr");
				req.g = json.optString("timestamp");
				req.i = json.optString("sign");
				// The app id is also stored on the application object before the request is sent.
				IpApplication.getInstance().setWxPayAppId(req.c);
				api.a(req);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Match the message codes that BestPayOrderCheck posts.
	 */
	private static final int ORDER_SUCCESS = 0;
	private static final int ORDER_FAIL = 1;
	/**
	 * Created with this activity; mBestPayHandler calls its pay method once an order passes.
	 */
	PaymentTask task = new PaymentTask(this);
	/**
	 * Created at field initialization on the main thread, so messages from BestPayOrderCheck's
	 * worker thread are handled on the UI thread.
	 */
	final Handler mBestPayHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Hashtable<String, String> paramsHashtable;
			switch (msg.what) {
			case ORDER_SUCCESS:
				paramsHashtable = (Hashtable<String, String>) msg.obj;
				// The table arrives without MAC_ORDER, because BestPayOrderCheck removed it before
				// posting.
				task.pay(paramsHashtable);
				break;
			case ORDER_FAIL: {
				payError(PAYERROR_SIGNCHECKERROR, "");
				break;
			}
			}
			return true;
		}
	});
	/**
	 * 	微信支付结果回调
	 */
	private final Handler mWXPayHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:
				String payRetMessage = (String)message.obj;
				try {
					JSONObject json=new JSONObject(payRetMessage);
					String resultcode=json.getString("resultCode");
					System.out.println("callback:--"+payRetMessage);
					// "00" is reported as success; any other code is passed to the page unchanged
					// through payError.
					if ("00".equals(resultcode)) {
						wxPayCallback("00");// 成功
					} else {
						payError(resultcode, "");
					}
					// This break is reached only when the JSON parsed; a parse error falls through
					// to the user-cancel report below.
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				payError(PAYERROR_USERCANCELED, "");// 用户中途取消
				break;
			case 2:
				payError(PAYERROR_USERCANCELED, "");// 用户中途取消
				break;
			case 3:
				payError(PAYERROR_NETWORKERROR, "");// 网络中途断开
				break;	
			}
			return true;
		}
	});
	
	/**
	 * 	支付宝支付结果回调
	 */
	private final Handler mAlipayHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String payRetMessage = (String) msg.obj;
				try {
					JSONObject json=new JSONObject(payRetMessage);
					String resultStatus=json.optString("resultStatus");
					String result=json.optString("result");
					String memo=json.optString("memo");
					if((""+resultStatus).equals("9000")){
						//支付成功
						aliPayCallback(resultStatus,result,memo);
					}else{
						//支付失败
						payError(resultStatus, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A JSON parse error is only printed, and the page gets no callback.
				break;
			case 2:
				payError(PAYERROR_USERCANCELED, "");// 用户中途取消
				break;
			case 3:
				payError(PAYERROR_NETWORKERROR, "");// 网络中途断开
				break;	
			}
			return true;
		}
	});
	
	/**
	 * 	处理用户数据授权请求回调，需要授权则弹框。
	 * @param obj
	 */
	private void setDataUserAuthory(Object obj){
		JSONObject json=(JSONObject) obj;
		String code=json.optString("stateCode");
		String msg=json.optString("stateMes");
		String parameter=json.optString("params");
		String auth=json.optString("paramsInfo");
		if("1".equals(code)){
			//需要授权.弹框显示以"|"分隔的授权项
			showAuthoryDialog(code,msg,parameter,auth);
		}else{
			authoryCallback(code,msg,"");
		}
	}
	/**
	 * 	用户授权弹框
	 */
	private void showAuthoryDialog(final String code,final String msg,final String params,String auth){
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		dialog.setContentView(R.layout.authorydialog);
		// Read before the local TextView named title is declared, so this still uses the
		// activity's title field.
		String titleTxt = ""+title;
		LinearLayout container = (LinearLayout) dialog.findViewById(R.id.authory_content);
		container.removeAllViews();
		
		TextView title = (TextView) dialog.findViewById(R.id.authory_titile);
		title.setText(""+titleTxt+"“获得您的以下信息");
		
		// The pipe is escaped because split takes a regex; "name|phone" gives two rows.
		String[] authtitles=auth.split("\\|");
		for (int i = 0; i < authtitles.length; i++) {
			LinearLayout authInfoLayout = (LinearLayout) inflater.inflate(R.layout.authory_item, null);
			TextView authTitleInfo;
			authTitleInfo = (TextView) authInfoLayout.findViewById(R.id.authory_name);
			authTitleInfo.setText(""+authtitles[i]);
			container.addView(authInfoLayout);		
		}
		InnerScrollView scrollView=(InnerScrollView)dialog.findViewById(R.id.scroll);
		// The list scrolls within a fixed maximum height instead of growing the dialog.
		scrollView.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.updatemaxheight));
		
		Button su = (Button) dialog.findViewById(R.id.left_btn);
		Button ca = (Button) dialog.findViewById(R.id.right_btn);

		// The left button refuses with code -1; the right button accepts and returns the server's
		// code, message and params.
		su.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				authoryCallback("-1", "用户拒绝授权", "");
				dialog.cancel();
			}
		});
		ca.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				authoryCallback(code, msg, params);
				dialog.cancel();
			}
		});

		dialog.show();

	}
	
	/**
	 * 	用户授权功能回调
	 * @param code	业务系统返回的code
	 * @param msg	msg
	 */
	final void authoryCallback(String code,String msg,String params){
		String callbackMsg=""+code+"','"+msg+"','"+params+"')";
		System.out.println("----authoryCallback-----"+callbackMsg);
		webView.loadUrl(callbackMsg);
	}	
	
	private void updateTitle(WebView webView) {
		updateTitle(webView.getUrl());
	}

	/**
	 * 	动态更新模块标题。获取url参数moduletitle
	 * @param url
	 */
	private void updateTitle(String url) {
		// A URL-encoded moduletitle parameter, such as moduletitle=%E6%97%85, is decoded and
		// shown; a missing or empty one falls back to the title from the intent.
		String titleTxt=getParam(url, "moduletitle");
		System.out.println("--updatetitle--"+titleTxt);
		if(titleTxt!=null && !"".equals(titleTxt) ){
			try {
				titleTxt=URLDecoder.decode(titleTxt, "utf-8");
				textTitle.setText(titleTxt);
			} catch (UnsupportedEncodingException e) {
				textTitle.setText(""+title);
				e.printStackTrace();
			}
		}else{
			textTitle.setText(""+title);
		}
	}
	/**
	 * 	重写返回键方法
	 */
	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * 	返回事件处理。
	 */
	final void back() {
		// Steps back through the WebView stack first; only when the stack cannot go back does the
		// activity close or go through msgBack.
		if(stack.canGoBack()){
			webView = stack.goBack();
			//强制刷新
			if(webView.getUrl()!=null&&webView.getUrl().contains("refresh=yes")){
				webView.reload();
			}
			updateTitle(webView);
			System.out.println("---webviewstackback---"+webView.getUrl());
			// Re-reads the share and menu parameters for the view that is now shown.
			parseUrl(webView.getUrl());
		}else{
			if (isMsg) {
				msgBack();
			} else {
				finish();
			}
		}
	}

	/**
	 * 	解析url 得到参数列表
	 * @param url 
	 */
	public static ArrayList<WebParam> parasParams(String url) {
		// Splits at the first "?", then on "&", then each piece at its first "="; values stay
		// URL-encoded. For example, "a?x=1&y=2=3&z" gives x="1" and y="2=3", and z is dropped
		// because it has no "=".
		ArrayList<WebParam> resultList=new ArrayList<WebParam>();
		if (url.contains("?")){
			String params=url.split("\\?", 2)[1];
			if (params.contains("&")){
				String[] param=params.split("&");
				for (int i=0;i<param.length;i++){
					String subparam=param[i];
					if (subparam.contains("=")){
						String[] temp=subparam.split("=", 2);
						String name=temp[0];
						String value=temp[1];
						WebParam p=new WebParam();
						p.setName(name);
						p.setValue(value);
						resultList.add(p);
					}
				}
			}else {
				if (params.contains("=")){
					String[] temp = params.split("=", 2);
					String name = temp[0];
					String value = temp[1];
					WebParam p = new WebParam();
					p.setName(name);
					p.setValue(value);
					resultList.add(p);
				}
			}
		}
		return resultList;
	}
	
	/**
	 * Temporary image file: the camera writes to it and compressImage overwrites it before each
	 * upload.
	 */
	String fileName = StoragePaths.TEMP_IMAGE_PATH;
	private String IMAGE_FILE_LOCATION = "file:///" + fileName;
	private Uri uri = Uri.parse(IMAGE_FILE_LOCATION);
	/**
	 * Target upload size in KB, set from the imgSize URL parameter and kept at 200 when that value
	 * is not a number.
	 */
	int imgSize=200;	//	默认压缩尺寸,200K
	/**
	 * Image count from the imgNum URL parameter, passed to UploadImageTask.
	 */
	private int index=1;
	String uploadImgUrl;
	
	private PhotoPickerPopup pickPhotoPopuNew;
	private String selectPhotoType;
	/**
	 * Runs for every finished page; a URL containing uploadImgByClient? sends the stored address
	 * to the page, reads the upload settings from the query after that marker, and opens the photo
	 * picker.
	 */
	final boolean checkUploadImg(String url){
		boolean handle=false;
		if (url.contains("uploadImgByClient?")) {
			Log.d("", ""+addrStr);
			//向页面传递地址
			webView.loadUrl("javascript:putAddress('"+addrStr+"')");
			// Parsing starts at the marker, so parameters before it in the URL are ignored.
			List<WebParam> params=parasParams(url.substring(url.indexOf("uploadImgByClient?"), url.length()));
			String serverurl="";
			String simpleParams="";
			selectPhotoType="";
			for (int i = 0; i < params.size(); i++) {
				WebParam webParam = params.get(i);
				if("imgSize".equals(webParam.getName())){	//	解析压缩尺寸
					imgSize=200;
					try {
						imgSize= Integer.parseInt(webParam.getValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("imgNum".equals(webParam.getName())) {	//	解析图片数量
					index=Integer.parseInt(webParam.getValue());
				}else if ("serverurl".equals(webParam.getName())) {
					serverurl=webParam.getValue();
					try {
						// The server URL is URL-decoded; if decoding fails, the raw value assigned
						// above is kept.
						serverurl = URLDecoder.decode(webParam.getValue(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}//上传接口的url
				}else if ("selectPhotoType".equals(webParam.getName())) {
					selectPhotoType=webParam.getValue();
				}else{
					simpleParams+="&"+webParam.getName()+"="+webParam.getValue();
				}
			}
			uploadImgUrl = serverurl;
			Log.d("", "uploadImgUrl="+uploadImgUrl);
			pickPhotoPopuNew = new PhotoPickerPopup(MoudleWebActivity.this, uri, selectPhotoType);
			pickPhotoPopuNew.showAtLocation(webView, 81, 0, 0);
			handle=true;
		} 
		return handle;
	}
	
	/**
	 * Appends a timestamp parameter whose format input comes from the module's share detail when
	 * the module has sharing enabled. For example, "a.html" becomes "a.html?timestamp=…" and
	 * "a.html?x=1" becomes "a.html?x=1&timestamp=…".
	 */
	private String addTimeStemp(String url){
		String timestamp="";
		String needTimeCtrlInfo="";
		if(key!=null && !"".equals(key) ){
			CityModuleEntity entity=IpApplication.getInstance().getModule(key);
			if(entity!=null&&entity.isNeedShare()){
				 needTimeCtrlInfo=entity.getSHAREDETAIL();
				if(needTimeCtrlInfo==null||"".equals(needTimeCtrlInfo)) needTimeCtrlInfo="";
			}
		}
		timestamp=""+TimestampUtil.format(needTimeCtrlInfo);
		if(url.contains("?")){
			url=url+"&timestamp="+timestamp;
		}else{
			url=url+"?timestamp="+timestamp;
		}
		return url;
	}
	
	/**
	 * 	解析type参数
	 */
	private boolean checkTypeInfo(String url){
		boolean handle=true;
		// Overwrites the shared paramList with this link's parameters, which getParam(name) then
		// reads.
		paramList=parasParams(url);
		WebParam param=getParam("type");
		if (param!=null){
			String type=param.getValue();
			if (type.equals("localcamera")) {	//	调起二维码
				// The scene id and scan type are kept in fields so that requestQrCode can send
				// them once the scan returns.
				WebParam paramSceneId=getParam("conferencId");
				if (paramSceneId!=null){
					qrCodeSceneId=paramSceneId.getValue();
				}else{
					qrCodeSceneId="";
				}
				WebParam paramScanType=getParam("scType");
				if (paramScanType!=null){
					scType=paramScanType.getValue();
				}else{
					scType="";
				}

				Intent i = new Intent(this, CaptureActivity.class);
				i.putExtra("title", "");
				i.putExtra("description", "将二维码放框内，即可自动扫描");
				i.putExtra("textcolor", getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_tool));
				startActivityForResult(i, QRCODE_SCAN);
			}else if (type.equals("close")){	//	关闭模块
				finish();
			}else if (type.equals("exit")){
				back();
			}else{
				handle=false;
			}
		}else{
			handle=false;
		}
		return handle;
	}
	/**
	 * 获取二维码的id参数
	 * @return
	 */
	public String getQrid(String url){
		// Returns the value of one parameter from the scanned content, or an empty string when it
		// is absent.
		List<WebParam> paramList = parasParams(url);
		WebParam param = getParam(paramList,"");
		if(param!=null){
			return param.getValue();
		}else{
			return "";
		}
	}
	/**
	 * Sends the scanned content as encrypted request 2919; the four-argument onPostHandle loads
	 * the URL it returns or shows the message.
	 */
	private void requestQrCode(String qrCode){
		HttpRequester request =new HttpRequester(this, mHandler);
		Map<String, String> params = new HashMap<String, String>();
		params.put("qrContent", qrCode);
		params.put("terminalType", "");
		params.put("qrIdentifier", getQrid(qrCode));
		params.put("userId", IpApplication.getInstance().getUserId_2());
		params.put("sceneid", qrCodeSceneId);
		params.put("scanType", scType);
		
		request.sendEncryptedRequest(2919, params);
	}
	private static final int QRCODE_SCAN=0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1000 carries the BestPay result and is handled before the RESULT_OK check, so
		// cancelled payments are reported too.
		if (requestCode == 1000) {
			String result="";
			if (data!=null){
				// ""+ turns a missing extra into the text "null".
				result=""+data.getStringExtra("result");
			}
			bestPayCallback(""+resultCode,result);
		} else if (resultCode == Activity.RESULT_OK) {
		switch (requestCode) {
			case QRCODE_SCAN:
				String result = data.getStringExtra("result");
				// Scanned text is treated as a portal QR code, then as a URL to confirm in
				// QrcodeurltipActivity, and otherwise is passed to loadUrl as a link.
				if(LocationConverter.isQrCode(result)){
					requestQrCode(result);
				}else if(LocationConverter.isUrl(result)){
					Intent intent = new Intent(MoudleWebActivity.this, QrcodeurltipActivity.class);
					intent.putExtra("url", result);
					startActivity(intent);
				}else{
					loadUrl(webView, ""+result);
				}
				break;
			case 0x0001: // 拍照、选择照片
				if (data != null) {
					// This local uri is the picked image's URI; the field uri with the same name
					// is the camera file.
					Uri uri = data.getData();
					String authority = uri.getAuthority();
					if (!TextUtils.isEmpty(authority)) {
						// A content URI is resolved to a file path through the DATA column; a
						// missing cursor, empty result or missing column only shows a toast.
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (null == cursor) {
							Toast.makeText(MoudleWebActivity.this, "", Toast.LENGTH_SHORT).show();
							break;
						}
						int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (!cursor.moveToFirst() || column < 0) {
							cursor.close();
							Toast.makeText(MoudleWebActivity.this, "", Toast.LENGTH_SHORT).show();
							break;
						}
						String path = cursor.getString(column);
						cursor.close();
						// Decoding once checks that the file is a readable image before it is
						// rotated, scaled, compressed and uploaded.
						Bitmap test = BitmapFactory.decodeFile(path);
						if (test != null) {
							Bitmap per = matrixPic(path);
							compressImage(per, StoragePaths.TEMP_IMAGE_PATH);
							// Uploads the compressed temp file to the page's server URL; MHandler
							// then receives message 2 with the result URL or message 3 on failure.
							UploadImageTask task=new UploadImageTask(this, StoragePaths.TEMP_IMAGE_PATH, uploadImgUrl, MHandler,index);
							Executor exec =  AsyncTask.THREAD_POOL_EXECUTOR;
							String[] params = new String[]{"POST"};
							task.executeOnExecutor(exec, params);
						}
					} else {
						Bitmap test = BitmapFactory.decodeFile(uri.getPath());
						if (test != null) {
							Bitmap per = matrixPic(uri.getPath());
							compressImage(per, StoragePaths.TEMP_IMAGE_PATH);
							UploadImageTask task=new UploadImageTask(this, StoragePaths.TEMP_IMAGE_PATH, uploadImgUrl, MHandler,index);
							Executor exec =  AsyncTask.THREAD_POOL_EXECUTOR;
							String[] params = new String[]{"POST"};
							task.executeOnExecutor(exec, params);
						}
					}
				}
				break;
			case 0x0006: // 拍照之后，传入的uri是以file:///开头的
				// The camera wrote to the file behind the field uri, so no intent data is needed
				// here.
				BitmapFactory.decodeFile(uri.getPath());
				Bitmap per = matrixPic(uri.getPath());
				compressImage(per, StoragePaths.TEMP_IMAGE_PATH);
				UploadImageTask task=new UploadImageTask(this, StoragePaths.TEMP_IMAGE_PATH, uploadImgUrl, MHandler,index);
				Executor exec =  AsyncTask.THREAD_POOL_EXECUTOR;
				String[] params = new String[]{"POST"};
				task.executeOnExecutor(exec, params);
				break;
			case 0x0007:
				if (data != null) {
					// Saves the cropped image at the given path to the temporary image file.
					String imgpath = data.getStringExtra("path");
					Log.i("", "截取到的图片路径是 = " + imgpath);
					Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
					StoragePaths.prepareDirectories();
					StoragePaths.saveBitmap(this, bitmap, fileName);
				}
				break;
			default:
				break;
		}
		}

	}

	
	/**
	 * Rotates the image by its EXIF angle, then scales it down so its width is at most 600 dp in
	 * pixels; smaller images are not enlarged.
	 */
	private Bitmap matrixPic(String path) {
		Bitmap bm = BitmapFactory.decodeFile(path);
		Matrix matrix = new Matrix();
		matrix.setRotate(ExifHelper.getRotation(new File(path)));
		bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		@SuppressWarnings("unused")
		int windowWidth = dm.widthPixels;
		@SuppressWarnings("unused")
		int windowHeight = dm.heightPixels;
		float windowDensity = dm.density;
		@SuppressWarnings("unused")
		int windowDpi = dm.densityDpi;

		int width = bm.getWidth(); // 获取位图的宽
		int height = bm.getHeight(); // 获取位图的高

		int newWidth = 600;

		// For example, at density 2.0 a 3000-pixel-wide photo gets 1200/3000 = 0.4, while a
		// 1000-pixel-wide one gives 1.2, which is capped at 1.
		float scaleWidth = ((float) newWidth * windowDensity) / width;// 使图片的宽为600dp的像素，不放大
		if (scaleWidth >= 1) {
			scaleWidth = 1;
		} else if (!(scaleWidth < 1)) {
			scaleWidth = 1;
		}
		Matrix matrix1 = new Matrix(); // 创建操作图片用的矩阵对象
		matrix1.postScale(scaleWidth, scaleWidth); // 执行图片的缩放
		bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix1, true); // 创建新的图片
		return bm;
	}
	/**
	 * 压缩到某个尺寸的图片
	 * @param image Bitmap
	 */
	private void compressImage(Bitmap image,String savePath) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(savePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// Trace with imgSize 200: 100 gives 350 KB, quality 90; 90 gives 250 KB, quality 80; 80
		// gives 180 KB, quality 70; the loop ends and the file is written at quality 70.
		while (baos.toByteArray().length / 1024 > imgSize&&options>=0) {	// 循环判断如果压缩后图片是否大于imgSize(kb),大于继续压缩 
			 baos.reset();// 重置baos即清空baos
			 image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			 options -= 10;// 每次都减少10
		}
		// Stops quality from going negative when even the lowest step stays above imgSize.
		options = options<0?0:options;
		baos.reset();
		image.compress(Bitmap.CompressFormat.JPEG, options, out);// 把压缩后的数据写入文件
	}
	public String Bitmap2StrByBase64(Bitmap bit) {  
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();  
	    bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
	    byte[] bytes = bos.toByteArray();  
	    // DEFAULT flags insert line breaks into the Base64 text.
	    return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);  
	}  
	
	@Override
	protected void onDestroy() {
		// Stops the periodic location fixes started in startLocation.
		mLocationClient.stop();
		// Clears the WeChat pay handler only if no other screen has registered its own since.
		if (IpApplication.getInstance().getWxPayHandler() == mWXPayHandler) {
			IpApplication.getInstance().setWxPayHandler(null);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		try {
			// A failure to resume plugins is only printed and does not stop the activity from
			// resuming.
			PluginLauncher.resume(IpApplication.pm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	/**
	 * 处理请求结果
	 */
	@Override
	protected void onPostHandle(int requestType, Object obj, boolean isSuccess, int responseCode) {
		super.onPostHandle(requestType, obj, isSuccess, responseCode);
		if(isSuccess){
			JSONObject jb;
			switch (requestType) {
			case 2919:
				jb=(JSONObject)obj;
				JSONObject resp = jb.optJSONObject("resp");
				String respCode=resp.optString("respCode");
				String respMsg=resp.optString("respMsg");
				String respUrl=resp.optString("url");
				if("0".equals(respCode)){
					loadUrl(webView, respUrl);
					break;
				}
				Toast.makeText(MoudleWebActivity.this, respMsg, Toast.LENGTH_SHORT).show();break;
			default:
				break;
			}
		}else{
			ReservationUtil.showNetWorkError(MoudleWebActivity.this, responseCode);
		}
	}
	
	/**
	 * 处理请求结果
	 */
	@Override
	protected void onPostHandle(int requestType, Object obj, boolean isSuccess, int responseCode, String msg) {
		super.onPostHandle(requestType,obj,isSuccess,responseCode,msg);
		// The progress dialog opened by requestPay or requestAuthory is closed whatever the
		// result.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		System.out.println("-----onposthandle----"+requestType+"error:"+isSuccess+"obj"+obj);
		if(isSuccess){
			switch (requestType) {
			case 2971://	支付
				try {
					JSONObject json=(JSONObject)obj;
					String params=json.optString("params");
					String type=json.optString("paymentType");
					// The server's params field is used as the private key to decrypt the
					// ciphertext the page sent, so the order details exist only after this step.
					String sourceParams=rsaDecryptParamByPrivateKey(currentRequestPayParams, params);
					if("wxpay".equals(type)){
						wxPay(sourceParams);
					}else if("bestpay".equals(type)){
						bestPay(sourceParams);
					}else if("alipay".equals(type)){
						// Alipay signing and launching happen in AliPayTask; its result comes back
						// through mAlipayHandler.
						AliPayTask.create(this, mAlipayHandler, sourceParams, currentRequestPaySign).pay();
					}
				} catch (Exception e) {
					payError(PAYERROR_NETWORKERROR, "");//	获取支付渠道信息失败
					e.printStackTrace();
				}
				break;
			case 2972://	授权数据请求
				setDataUserAuthory(obj);
				break;
			default:
				break;
			}
		}else{
			switch (requestType) {
			case 2971://	支付
				// A server message is shown as a toast only when it is non-empty; in either case
				// the page receives error 00001.
				if(msg==null || "".equals(msg)){						
				}else{
					Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
					
				}
				payError(PAYERROR_NETWORKERROR, "");//	获取支付渠道信息失败
				break;
			case 2972://	授权数据请求
				// A failed authorization request is reported to the page as code -5.
				authoryCallback("-5", "", "");
				break;
			default:
				
				break;
			}
		}
	}
	
	
	/**
	 * JavaScript bridge; its share method runs on the WebView's background thread, not the UI
	 * thread.
	 */
	class ShareInterface {
		@JavascriptInterface
		public void share(String linkUrl, String imgUrl, String title, String summary, String sourceUrl) {
			// A non-blank linkUrl is used as the share image URL; otherwise imgUrl is used; if
			// both are blank, the bundled share icon is used. sourceUrl becomes the shared link.
			if (linkUrl != null && !linkUrl.trim().equals("")) {
				showShareDialog(MoudleWebActivity.this, title, summary, sourceUrl, linkUrl.trim(), null, null);
			} else if (imgUrl != null && !imgUrl.trim().equals("")) {
				showShareDialog(MoudleWebActivity.this, title, summary, sourceUrl, imgUrl.trim(), null, null);
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(MoudleWebActivity.this.getResources(), R.drawable.icon_share);
				showShareDialog(MoudleWebActivity.this, title, summary, sourceUrl, null, null, bitmap);
			}
		}

	}


	/**
	 * Resets the share fields, then fills them from the URL-decoded share_title, share_msg and
	 * share_url parameters. Only share_title turns sharing on.
	 */
	private void parseShareInfo() {
		hasShare = false;
		shareTitle = "";
		shareMsg = "";
		shareUrl = "";
		WebParam param = getParam("share_title");
		if (param != null) {
			hasShare = true;
			try {
				shareTitle = URLDecoder.decode(param.getValue(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		WebParam param1 = getParam("share_msg");
		if (param1 != null) {

			try {
				shareMsg = URLDecoder.decode(param1.getValue(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		WebParam param2 = getParam("share_url");
		if (param2 != null) {

			try {
				shareUrl = URLDecoder.decode(param2.getValue(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads numbered pairs starting at 1 and stops at the first missing title or URL, so numbering
	 * must be continuous. For example, titles 1, 2 and 4 give two items.
	 */
	private void parseMenuInfo() {
		menuList = new ArrayList<WebMenuItem>();
		int times = 1;
		boolean over = false;
		while (!over) {
			String title = "menu_title" + times;
			String url = "" + times;
			WebMenuItem webmenu = new WebMenuItem();
			WebParam wparam = getParam(title);
			if (wparam != null) {
				String ititle = wparam.getValue();
				try {
					ititle = URLDecoder.decode(wparam.getValue(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				webmenu.setTitle(ititle);
			} else {
				over = true;
				break;
			}
			WebParam wparam1 = getParam(url);
			if (wparam1 != null) {
				String iurl = wparam1.getValue();
				try {
					iurl = URLDecoder.decode(wparam1.getValue(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				webmenu.setUrl(iurl);
			} else {
				over = true;
				break;
			}
			menuList.add(webmenu);
			times++;
		}
	}

	/**
	 * Rebuilds paramList, the share data and the menu for a URL, then sets the operate icon: the
	 * menu icon whenever menu items exist, otherwise the share icon when sharing is on, otherwise
	 * the icon is hidden. A null URL changes nothing.
	 */
	final void parseUrl(String url) {
		if (url != null) {
			paramList = parasParams(url);
			parseShareInfo();
			parseMenuInfo();
			if (hasShare) {
				if (menuList.size() > 0) {
					imageOperate.setVisibility(View.VISIBLE);
					imageOperate.setBackgroundResource(com.dalravia.realtimeroadstatus.R.drawable.selector_dian);
				} else {
					imageOperate.setVisibility(View.VISIBLE);
					imageOperate.setBackgroundResource(R.drawable.selector_app_share);
				}
			} else {
				if (menuList.size() > 0) {
					imageOperate.setVisibility(View.VISIBLE);
					imageOperate.setBackgroundResource(com.dalravia.realtimeroadstatus.R.drawable.selector_dian);
				} else {
					imageOperate.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Does nothing while the popup is already showing; the share row, when present, is placed at
	 * position 0.
	 */
	private void showMenu(View view) {
		if (popup == null || !popup.isShowing()) {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			if (hasShare) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("web_popshare_text", "");
				data.add(map);
			}
			for (int i = 0; i < menuList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("web_popshare_text", menuList.get(i).title);
				data.add(map);
			}
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View image = layoutInflater.inflate(R.layout.web_popup, null);
			ListView mListView = (ListView) image.findViewById(R.id.web_popuplist);
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.web_popupitem, new String[] { "web_popshare_text" }, new int[] { R.id.web_popshare_text });
			mListView.setAdapter(simpleAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (hasShare) {
						// With a share row, list position n maps to menuList index n-1; without
						// one, it maps to n.
						if (arg2 == 0) {
							showShare();
						} else {
							WebMenuItem webMenuItem = menuList.get(arg2 - 1);
							showMenu(webMenuItem);
						}
					} else {
						WebMenuItem webMenuItem = menuList.get(arg2);
						showMenu(webMenuItem);
					}
					popup.dismiss();
				}

			});
			// The popup is focusable and dismisses on outside touches.
			popup = new PopupWindow(image, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			popup.setBackgroundDrawable(new PaintDrawable());
			popup.setOutsideTouchable(true);
			popup.showAsDropDown(view, 0, 0);
		}
	}

	final void showShare() {
		// Share results reach MHandler, whose message 0 sends the share-score request for users
		// with real-name state "0".
		OnekeyShare oks = new OnekeyShare(MHandler);
		oks.setNotification(com.ixlavik.zxing.client.android.R.drawable.icon, "");
		oks.setAddress("12345678901");
		oks.setTitle(shareTitle);
		oks.setTitleUrl("http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=mqq&actionFlag=0&params=pname=com.ixlavik.intelligenceportal&versioncode=31&actionflag=0&channelid=");
		oks.setText(shareMsg);
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(TencentWeibo.NAME);
		oks.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.icon_share));
		oks.setUrl(shareUrl);
		oks.setSilent(false);
		oks.disableSSOWhenAuthorize();
		oks.show(MoudleWebActivity.this);
	}

	/**
	 * linkUrl, pathLink and shareImg are tried in that order, and only the first non-null one
	 * becomes the share image; shareUrl is the shared link.
	 */
	public void showShareDialog(final Context context, final String title, final String summary, final String shareUrl, String linkUrl, final String pathLink, Bitmap shareImg) {

		OnekeyShare oks = new OnekeyShare(MHandler);
		oks.setNotification(com.ixlavik.zxing.client.android.R.drawable.icon, "");
		oks.setAddress("12345678901");
		oks.setTitle(title);
		oks.setTitleUrl("http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=mqq&actionFlag=0&params=pname=com.ixlavik.intelligenceportal&versioncode=31&actionflag=0&channelid=");
		oks.setText(summary);
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(TencentWeibo.NAME);

		if (linkUrl != null) {
			oks.setImageUrl(linkUrl);
		} else if (pathLink != null) {
			oks.setImagePath(pathLink);
		} else if (shareImg != null) {
			oks.setImageData(shareImg);
		}

		oks.setUrl(shareUrl);

		oks.setSilent(false);
		oks.disableSSOWhenAuthorize();
		oks.show(context);

	}

	/**
	 * Menu URLs go through the same link handling as page links.
	 */
	private void showMenu(WebMenuItem webMenuItem) {
		if (!checkIntent(webMenuItem.getUrl())) {
			String url = webMenuItem.getUrl();
			loadUrl(webView, url);
		}
	}
	
	
	
	/**
	 * 	获取参数。	如果没有获取到，返回null
	 * @param name 参数名称
	 * @return
	 */
	public WebParam getParam(String name){
		return getParam(paramList,name);
	}
	/**
	 * 	getParam(list, name)
	 * @param list
	 * @param name
	 * @return	没有匹配成功的为null
	 */
	public static WebParam getParam(List<WebParam> list,String name){
		for (int i = 0; i < list.size(); i++) {
			WebParam param = list.get(i);
			if (param.getName().equals(name)) {
				return param;
			}
		}
		return null;
	}
	/**
	 * 检查intent，并作出处理
	 * 
	 * @param urlstr
	 *            链接地址
	 * @return 是否为intent
	 */
	private boolean checkIntent(String urlstr) {
		boolean handled=true;
		if (urlstr.startsWith("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstr));
			startActivity(intent);
		} else if (urlstr.startsWith("mailto:")) { //	調用邮件应用
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstr));
			startActivity(intent);
		} else {
			handled=false;
		}
		return handled;
	}
	/**
	 * 	判断是否在当前webview中加载
	 * @return target=self或距上次加载不超过800ms时返回true，否则返回false
	 */
	private boolean checkUrl(String currentUrl,String url) {
		boolean result=true;
		boolean  re=false;
		if(lastTime!=-1){
			System.out.println("lastTime1 = "+(System.currentTimeMillis()-lastTime));
			if(System.currentTimeMillis()-lastTime<=800){
				re =true;
			}
		}
		// Updated on every call, including calls that open a new view.
		lastTime=System.currentTimeMillis();
		if (contantParam(url, "target", "self")) {
			result = true;
		}else{
			result=re;
		}
		System.out.println("lastTime = "+lastTime);
		return result;
	}

	/**
	 * 	查询URL中是否包含指定格式参数
	 * @param url
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean contantParam(String url,String key,String value){
		boolean result=false;
		List<WebParam> paramList = parasParams(url);
		for (int i = 0; i < paramList.size(); i++) {
			String paramName=paramList.get(i).getName();
			String paramValue=paramList.get(i).getValue();
			if(paramName.equals(key)&&paramValue.equals(value)){
				result =true;
				break;
			}
		}
		return result;
	}

	/**
	 * 	查询URL中指定参数的值，没有则返回null
	 * @param url
	 * @param key
	 * @return
	 */
	public String getParam(String url,String key){
		List<WebParam> paramList = parasParams(url);
		for (int i = 0; i < paramList.size(); i++) {
			String paramName=paramList.get(i).getName();
			String paramValue=paramList.get(i).getValue();
			if(paramName.equals(key)){
				return  paramValue;
			}
		}
		return  null;
	}

	class WebMenuItem {
		private String title;
		private String url;

		public WebMenuItem() {

		}

		public String getTitle() {
			// String concatenation makes a null title come back as the text "null".
			return "" + title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return "" + url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

	/**
	 * One name/value pair from a URL query; both getters return the text "null" for unset fields.
	 */
	public static class WebParam {
		private String name;
		private String value;

		public WebParam() {
			super();
		}

		public String getName() {
			return "" + name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return "" + value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}
	
	public void msgBack() {
		List<Activity> activityList = IpApplication.getInstance().getActivityList();
		for (Activity item : activityList) {
			if (item instanceof LoginPreActivity || item instanceof MainActivity
					|| item instanceof LoginActivity) {
				break;
			} else {
				continue;
			}
		}
		// With other activities still open, this is the normal back action; otherwise the login
		// screen is started in a new task and this activity finishes.
		if (IpApplication.getInstance().getActivityList().size()> 1) {
			super.onBackPressed();
		} else {
			Intent it = new Intent(getApplicationContext(), LoginActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			finish();
		}
	}
	/**
	 * Sends the converted first-fix coordinates and the module key as encrypted request 2708.
	 */
	private void sendCreateInfoUpload(String latitude,String longitude) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("latitude", latitude);
		paramsMap.put("longitude", longitude);
		paramsMap.put("moudlekey", key);
		http.sendEncryptedRequest(2708, paramsMap);
	}
    
	/**
	 * 	发送分享积分请求
	 */
	final void sendAddShareScore(){
		HttpRequester request =new HttpRequester(this, MHandler);
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareKey", key);
		request.sendEncryptedRequest(2913, params);
	}
	
	/**
	 * Handler bound to the main thread when the activity is created. Message 0 triggers the
	 * share-score request, message 2 passes an uploaded image's URL to the page, and message 3
	 * reports a failed upload.
	 */
	Handler MHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if("0".equals(IpApplication.getInstance().getRealNameState())){
					sendAddShareScore();
				}
				break;

			case 2:
				String url = (String) msg.obj;
				// The page receives the upload result as the single-quoted argument of
				// uploadImgOver.
				url="javascript:uploadImgOver('"+url+"')";
				webView.loadUrl(url);
				break;
			case 3:
				Toast.makeText(MoudleWebActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
}
