/*
 * Shows a picture carousel for one module, plus a button that logs the user out to the login
 * screen. onCreate reads the moduleid and title extras, sends request 154 with moduleid and shows
 * the popup dialog. The reply reaches onPostHandle, which passes a successful result to setData to
 * turn the returned picList into image URLs, then closes the dialog. initView builds the carousel
 * only once the list has entries, so its call from onCreate draws nothing.
 */
package com.ixlavik.intelligenceportal.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.adapter.GalleryAdapter;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.components.taptwo.CircleFlowIndicator;
import com.ixlavik.intelligenceportal.components.taptwo.ViewFlow;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {

    /**
     * Image URLs; empty until setData replaces it with the list from the reply.
     */
    private List<String> picList;

    private RelativeLayout butLeft;
    private TextView textTitle;
    /**
     * Sent as the only request parameter; FamilyFragment passes "6", "8" or "11".
     */
    private String moduleid;

    private HttpRequester http;
    private ViewFlow viewFlow;
    private CircleFlowIndicator circleFlowIndicator;

    private GalleryAdapter imageAdapter;

    private Button buttonLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.family_help);
        viewFlow = (ViewFlow) findViewById(R.id.city_viewflow);
        circleFlowIndicator = (CircleFlowIndicator) findViewById(R.id.city_viewflowindic);
        moduleid = getIntent().getStringExtra("moduleid");
        butLeft = (RelativeLayout) findViewById(R.id.btn_left);
        textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        textTitle.setTextColor(getResources().getColor(R.color.color_first_title));
        buttonLogin = (Button) findViewById(R.id.help_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallFlags.loginFlag = false;
                logUse("login");

                // finish() only schedules this screen's end, so the lines after it still run:
                // loginout = 1 is written to "spName" with commit(), the XMPP service is stopped,
                // other activities are closed and LoginActivity is started.
                finish();
                getApplication().getSharedPreferences("spName", MODE_PRIVATE).edit().putInt("loginout", 1).commit();
                IpApplication.getInstance().stopXmppService();
                IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
                startActivity(new Intent(HelpActivity.this, LoginActivity.class));
            }
        });
        butLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        butLeft.setVisibility(View.VISIBLE);
        String title = getIntent().getStringExtra("title");
        // Without a title extra the header keeps the layout's text.
        if (title != null) {
            textTitle.setText(title);
        }
        http = new HttpRequester(this, mHandler);
        picList = new ArrayList<String>();
        initView();
        Map<String, String> param = new HashMap<String, String>();
        param.put("moduleid", moduleid);
        http.sendRequest(154, param, true);
        // The dialog is shown after the request is queued and stays up until onPostHandle closes
        // it.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
    }

    private void initView() {
        if (picList != null && picList.size() > 0) {
            imageAdapter = new GalleryAdapter(this, picList);
            // The side buffer equals the number of pictures; a single picture hides the dot
            // indicator, since there is nothing to page to.
            viewFlow.setSideBuffer(picList.size());
            viewFlow.setAdapter(imageAdapter);
            viewFlow.setFlowIndicator(circleFlowIndicator);
            viewFlow.setSelection(0);
            viewFlow.startAutoFlowTimer();
            if (picList.size() == 1) {
                circleFlowIndicator.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPostHandle(int taskId, Object obj, boolean success,
                                int errorCode) {
        super.onPostHandle(taskId, obj, success, errorCode);
        if (success) {
            switch (taskId) {
                case 154:
                    setData(obj);
                    break;
            }
        }
        // Dismissed whether or not the request succeeded, and only after any data has been
        // applied.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
    }

    private void setData(Object obj) {
        JSONObject json = (JSONObject) obj;
        JSONArray picsArray = json.optJSONArray("picList");
        // Each response replaces the list rather than appending to it. Every PICURL gets
        // AppConstants.IMAGE_BASE_URL as a prefix.
        picList = new ArrayList<String>();
        for (int i = 0; i < picsArray.length(); i++) {
            picList.add(AppConstants.IMAGE_BASE_URL
                    + picsArray.optJSONObject(i).optString("PICURL"));
        }
        // Rebuilding with the new list creates a fresh adapter, selects the first picture and
        // starts the auto-flow timer again.
        initView();
    }
}
