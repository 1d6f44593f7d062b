/*
 * Shows a parking map web page in a WebView and keeps it centred on the device using the Baidu
 * location SDK. onCreate adds coordinate query parameters to the "url" extra, loads the page, and
 * probes the same address on a background thread; if the probe throws, the thread posts message 1
 * to the handler, which swaps the map for the no-data tip. Each location fix is converted, stored
 * in the shared latitude/longitude strings and passed to the page's JavaScript moveTo with a
 * follow flag. The first fix also sends a one-off upload request.
 */
package com.ixlavik.intelligenceportal.activity.city.parkingmap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * 停车地图
 */
public class ParkingMapActivity extends BaseActivity {

    private RelativeLayout butLeft;
    private TextView textTitle;
    LocationClient mLocationClient;
    private final MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Empty until the first fix arrives; every moveTo caller checks both with TextUtils.isEmpty,
     * so an empty string means "no fix yet".
     */
    String latitude = "";
    String longitude = "";
    Button locBtn;
    /**
     * Set to 1 when the user asks to recentre before any fix exists, so the next fix is sent with
     * flag 1 and then reset to 0.
     */
    int isRequestByHand = 0;
    /**
     * Follow flag passed as the third moveTo argument on routine fixes: 1 while auto-follow is on,
     * 0 after the user turns it off or touches the map.
     */
    int isMapMove = 1;
    Button noautoBtn;
    private String path;
    private String title = "";
    /**
     * Limits sendCreateInfoUpload to one call per activity instance; it is reset to false in
     * onCreate.
     */
    private boolean isCreateInfoUpload;

    WebView view;
    LinearLayout waitLay;
    RelativeLayout no_tip;
    /**
     * Message 1 comes from openUrl's worker thread when fetching the page fails. Message 0, sent
     * after a non-empty response, falls into the default branch and changes nothing.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    locBtn.setVisibility(View.GONE);
                    noautoBtn.setVisibility(View.GONE);
                    waitLay.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    no_tip.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_train);
        view = (WebView) findViewById(R.id.train_detail);
        locBtn = (Button) findViewById(R.id.loc_btn);
        noautoBtn = (Button) findViewById(R.id.btn_noauto);
        butLeft = (RelativeLayout) findViewById(R.id.btn_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        waitLay = (LinearLayout) findViewById(R.id.wait_lay);
        no_tip = (RelativeLayout) findViewById(R.id.no_tip);

        // JavaScript must be on for the javascript:moveTo calls made by the listener and the
        // button handlers.
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setLoadsImagesAutomatically(true);
        view.getSettings().setSupportZoom(false);
        view.getSettings().setBuiltInZoomControls(false);
        isCreateInfoUpload = false;
        if (view != null) {
            path = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            // With no URL only the tip is shown, and no location parameters are built.
            if (TextUtils.isEmpty(path)) {
                waitLay.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                no_tip.setVisibility(View.VISIBLE);

            } else {
                locBtn.setVisibility(View.VISIBLE);
                waitLay.setVisibility(View.VISIBLE);
                no_tip.setVisibility(View.GONE);
                // Location starts later in onCreate, so both coordinates are still empty here. For
                // example, "p" becomes "p?longitude=&latitude=", "p?x=1" becomes
                // "p?x=1&longitude=&latitude=", and "p?x=1&" only gains "longitude=&latitude=".
                String newpath = this.path;
                if (this.path.contains("?")) {
                    String temString = "" + this.path.charAt(this.path.length() - 1);

                    if (temString.equals("&")) {
                        newpath += "longitude=" + longitude + "&latitude=" + latitude;
                    } else {
                        newpath += "&longitude=" + longitude + "&latitude=" + latitude;
                    }
                } else {
                    newpath += "?longitude=" + longitude + "&latitude=" + latitude;
                }
                // The WebView load drives the display, while openUrl fetches the same address
                // separately to detect an unreachable page.
                loadUrl(newpath);

                openUrl(newpath);
            }
            view.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    waitLay.setVisibility(View.GONE);
                    // Runs after every page load and recentres with flag 1 once a fix has arrived.
                    if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                        view.loadUrl("javascript:moveTo(" + longitude + "," + latitude + ",1)");
                    }
                }

            });
        }

        locBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button label holds the state. When it reads "打开自动定位", auto-follow is off, so
                // a press turns it on and hides the manual recentre button.
                if (locBtn.getText().toString().equals("打开自动定位")) {
                    locBtn.setText("关闭自动定位");
                    isMapMove = 1;
                    noautoBtn.setVisibility(View.INVISIBLE);
                } else {
                    locBtn.setText("打开自动定位");
                    isMapMove = 0;
                    noautoBtn.setVisibility(View.VISIBLE);
                }
            }
        });


        butLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (TextUtils.isEmpty(path))
            title = "停车地图";
        textTitle.setText(title);
        textTitle.setTextColor(getResources().getColor(R.color.color_new_city));
        isMapMove = 1;
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        // The client is started and asked for an immediate fix instead of waiting for the first
        // scan interval.
        if (mLocationClient != null && !mLocationClient.isStarted()) {

            setLocationOption();
            mLocationClient.start();
            mLocationClient.requestLocation();

        }
        // Manual recentre turns auto-follow off. With a fix it moves at once with flag 1;
        // otherwise it requests a fix and leaves isRequestByHand at 1 for the listener to use.
        noautoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isMapMove = 0;
                isRequestByHand = 1;
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    view.loadUrl("javascript:moveTo(" + longitude + "," + latitude + "," + isRequestByHand + ")");
                    isRequestByHand = 0;
                } else {
                    mLocationClient.requestLocation();
                }
            }
        });

        // Any touch switches auto-follow off so later fixes stop dragging the map. Returning false
        // lets the WebView still receive the gesture for panning.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (locBtn.getText().toString().equals("关闭自动定位")) {
                    locBtn.setText("打开自动定位");
                    isMapMove = 0;
                    noautoBtn.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });


        // Uses the same module key that sendCreateInfoUpload sends.
        EventRecorder.getInstance().recordModuleVisit(this,"ios_park");
    }

    /**
     * Reads the whole response one byte at a time into a buffer that grows from 50 bytes. Only the
     * connect timeout of 1500 ms is set. Any exception sends message 1, and an empty body sends no
     * message.
     */
    public void openUrl(final String url) {

        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                BufferedInputStream bis = null;
                try {
                    URLConnection uc = new URL(url).openConnection();
                    uc.setConnectTimeout(1500);
                    is = uc.getInputStream();
                    bis = new BufferedInputStream(is);
                    ByteArrayBuffer baf = new ByteArrayBuffer(50);
                    int current = 0;
                    while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                    }
                    // 将获取的数据转化成字符串
                    String result =
                            EncodingUtils.getString(baf.toByteArray(), "UTF-8");
                    bis.close();
                    is.close();
                    if (!TextUtils.isEmpty(result)) {

                        handler.sendEmptyMessage(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                } finally {
                    try {
                        if (bis != null) bis.close();
                        if (is != null) is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }.start();
    }

    /**
     * Only requests a fix and shows a toast; the result arrives through MyLocationListenner.
     */
    public void requestLocClick() {
        mLocationClient.requestLocation();
        Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the wait layout, which the WebViewClient's onPageFinished hides again.
     */
    public void loadUrl(String currentUrl) {
        if (this.view != null) {
            this.view.loadUrl(currentUrl);
            waitLay.setVisibility(View.VISIBLE);
            this.view.reload();
        }

    }

    /**
     * Receives fixes both from explicit requests and from the periodic scan set in
     * setLocationOption.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                // Double's string form uses scientific notation for magnitudes below 1e-3, so a
                // near-zero latitude lands here. Such a fix is not used; an offline location is
                // requested instead.
                if(("" + location.getLatitude()).contains("E")){
                    mLocationClient.requestOfflineLocation();
                }
                else{
                    // Coordinates are kept as strings so they can be concatenated directly into
                    // URLs and JavaScript calls.
                    LatLng point = LocationConverter.toLatLng(location);
                    latitude = point.latitude + "";
                    longitude = point.longitude + "";

                    // A pending manual request takes priority for exactly one fix, after which
                    // routine fixes use isMapMove again.
                    if ( 1 == isRequestByHand) {
                        view.loadUrl("javascript:moveTo(" + longitude + "," + latitude + "," + isRequestByHand + ")");
                        isRequestByHand = 0;
                    } else {
                        view.loadUrl("javascript:moveTo(" + longitude + "," + latitude + "," + isMapMove + ")");
                    }

                    // Only the first usable fix after onCreate is uploaded.
                    if (!isCreateInfoUpload) {
                        isCreateInfoUpload = true;
                        sendCreateInfoUpload(latitude, longitude);
                    }
                }
            }
        }

    }

    /**
     * Asks for bd09ll coordinates every 5000 ms, so the listener fires repeatedly and calls moveTo
     * on each fix.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {

        // Called without the null and started checks that onStop and onResume use.
        mLocationClient.stop();

        super.onDestroy();
    }

    /**
     * Updates stop while the activity is not visible; onResume reapplies the options and restarts
     * the client.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationClient != null && mLocationClient.isStarted())
            mLocationClient.stop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            setLocationOption();
            mLocationClient.start(); // 启动定位SDK
            mLocationClient.requestLocation();
        }
    }

    /**
     * Sends request code 2708 with the coordinates and module key; the reply is handled by
     * mHandler, which this class inherits because it does not declare it.
     */
    private void sendCreateInfoUpload(String latitude,String longitude){
        HttpRequester client = new HttpRequester(this, mHandler,this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("moudlekey", "ios_park");
        client.sendRequest(2708, params, true);
    }

}
