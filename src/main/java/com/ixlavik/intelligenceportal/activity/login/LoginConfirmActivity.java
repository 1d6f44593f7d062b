/*
 * Shows a notice that the account is in use on another phone, and on confirm records the logout
 * and returns to LoginActivity. The back key is disabled, so the confirm button is the way out of
 * this screen.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal_pukou.R;

public class LoginConfirmActivity extends BaseActivity {

    private TextView textMsg;
    private RelativeLayout btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_confirm);
        initView();
    }

    private void initView() {
        textMsg = (TextView) findViewById(R.id.dialog_message);
        textMsg.setText("您的帐号已在其它手机登录，请重新登录！如非本人操作，请尽快修改密码！");
        btnConfirm = (RelativeLayout) findViewById(R.id.confirm_btn);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The in-memory flag is cleared first, then the logout mark is committed to spName
                // before the XMPP service is stopped and LoginActivity opens.
                CallFlags.loginFlag = false;
                // 标记为已登出
                getApplication().getSharedPreferences("spName", Context.MODE_PRIVATE).edit()
                        .putInt("loginout", 1).commit();
                IpApplication.getInstance().stopXmppService();
                IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
                startActivity(new Intent(LoginConfirmActivity.this, LoginActivity.class));
            }
        });
    }

    /**
     * Swallowing back keeps the notice from being dismissed without the logout steps in the
     * confirm handler.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

}
