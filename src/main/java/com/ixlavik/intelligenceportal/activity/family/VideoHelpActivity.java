/*
 * Shows the video device help page, with a back button that closes it and a login button that ends
 * the session and opens LoginActivity by the same steps as HelpActivity. Unlike HelpActivity it
 * sends no request and loads no pictures; only the optional title extra changes what the layout
 * shows.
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
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal_pukou.R;

public class VideoHelpActivity extends BaseActivity{

    private RelativeLayout butLeft;
    private TextView textTitle;

    private Button buttonLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.family_video_addevice);
        butLeft = (RelativeLayout) findViewById(R.id.btn_left);
        textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        textTitle.setTextColor(getResources().getColor(R.color.color_first_title));
        buttonLogin = (Button) findViewById(R.id.help_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout order: clear the login flag and log the tap, finish (which only schedules
                // the close), mark loginout = 1 in "spName", stop the XMPP service, close other
                // activities, then open login.
                CallFlags.loginFlag = false;
                logUse("login");

                finish();
                getApplication().getSharedPreferences("spName", MODE_PRIVATE).edit().putInt("loginout", 1).commit();
                IpApplication.getInstance().stopXmppService();
                IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
                startActivity(new Intent(VideoHelpActivity.this, LoginActivity.class));
            }
        });
        butLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back button is made visible whatever the layout sets, and a missing title extra
        // leaves the layout's header text.
        butLeft.setVisibility(View.VISIBLE);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            textTitle.setText(title);
        }

    }

}
