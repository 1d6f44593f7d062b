/*
 * Shows one convenience tip. The id extra passed from the list screen is sent as request 77772,
 * and the reply's tiptitle, tiptime and tipcon fill a title, a time line and a WebView. onCreate
 * configures the WebView and sends the request behind a progress dialog, and onPostHandle
 * dismisses the dialog and renders the reply.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvenientTipDetailActivity extends BaseActivity {
    private HttpRequester http;
    private RelativeLayout left_btn;
    private TextView page_title, tip_tile, tip_time;
    private WebSettings webSettings;
    private WebView tip_detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_tip_detail);
        http = new HttpRequester(this, mHandler, this);
        // getStringExtra gives null when the starting intent set no id, and that null is then sent
        // as the request's id.
        String id = getIntent().getStringExtra("id");
        page_title= (TextView) findViewById(R.id.text_title);
        page_title.setText("详情");
        page_title.setTextColor(this.getResources().getColor(R.color.color_new_city));
        left_btn = (RelativeLayout) findViewById(R.id.btn_left);
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tip_tile = (TextView) findViewById(R.id.tip_tile);
        tip_time = (TextView) findViewById(R.id.tip_time);
        tip_detail = (WebView) findViewById(R.id.tip_detail);
        webSettings = tip_detail.getSettings();
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        DisplayMetrics dm = new DisplayMetrics();
        ConvenientTipDetailActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        // Text size depends on the exact screen size in pixels: only a 1080 by 1776 display gets
        // NORMAL, and every other size gets LARGER.
        if(width==1080&&height==1776){
        	 webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }else{
        	 webSettings.setTextSize(WebSettings.TextSize.LARGER);
        }
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        Map map = new HashMap();
        map.put("id", id);
        http.sendRequest(77772, map, true);
        // The dialog stays up until onPostHandle receives the reply.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
    }

    /**
     * 处理结果回调函数
     */
    @Override
    protected void onPostHandle(int reqCode, Object resultObj, boolean isOvertime,
            int erroCode) {
        super.onPostHandle(reqCode, resultObj, isOvertime, erroCode);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // Only a reply with isOvertime true is rendered; any other reply leaves the views as the
        // layout defines them.
        if (isOvertime) {
            switch (reqCode) {
                case 77772:
                    JSONObject result = (JSONObject) resultObj;
                    try {
                        // All three fields are read before any view changes, so a missing
                        // tiptitle, tiptime or tipcon leaves the whole page unchanged.
                        String title = result.getString("tiptitle");
                        String time = result.getString("tiptime");
                        String htmls = result.getString("tipcon");
                        tip_tile.setText(title);
                        tip_time.setText("发布时间："+time);
                        // Content that starts with http is loaded as a page address; anything else
                        // is rendered as inline HTML with no base URL.
                        if(htmls.startsWith("http")){
                        	tip_detail.loadUrl(htmls);
                        }else{
                            tip_detail.loadDataWithBaseURL(null, htmls, "text/html",
                                "utf-8",null);
                            tip_detail.getSettings().setDefaultTextEncodingName("utf-8");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
