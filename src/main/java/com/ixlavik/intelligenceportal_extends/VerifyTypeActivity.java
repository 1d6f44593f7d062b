/*
 * Lets a signed-in user choose gesture verification or skip it, storing the choice in the
 * VerifyType preference as "1" or "0". If gesture is already chosen and a grid password exists in
 * the per-login settings file, onCreate forwards straight to GridInputActivity without building
 * this screen. Otherwise the screen shows the user's name and avatar. Each choice opens
 * MainActivity, and picking gesture adds GridInputActivity when no grid password is saved yet. The
 * other-account link returns to LoginActivity instead.
 */
package com.ixlavik.intelligenceportal_extends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.IntentRouter;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;

public class VerifyTypeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView head_image;
    private TextView login_toast, textSkip;
    private TextView textOther;
    private RelativeLayout relateGesture;
    /**
     * Evaluated at construction, so the avatar path uses the id that getUserId_2 returns when this
     * activity object is created.
     */
    String fileName = StoragePaths.rootDir + "/" + IpApplication.getInstance().getUserId_2() + "/user.jpg";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已选择手势验证且已设置手势密码：直接进入手势解锁
        if ("1".equals(PrefUtils.getValue(this, "String", "VerifyType")) && !IntentRouter.isBlank(getSharedPreferences(
                "setting_date_" + IpApplication.getInstance().getSessionLoginName(), MODE_PRIVATE).getString("gridpassword", ""))) {
            startActivity(new Intent(this, GridInputActivity.class));
            finish();
            // Returning here skips setContentView and the view lookups for an activity that is
            // already finishing.
            return;
        }
        setContentView(R.layout.verifytype);
        initRes();
        setLinstener();
        showInfo();
    }

    private void initRes() {
        head_image = (ImageView) findViewById(R.id.head_image);
        login_toast = (TextView) findViewById(R.id.login_toast);
        relateGesture = (RelativeLayout) findViewById(R.id.relateGesture);
        textSkip = (TextView) findViewById(R.id.textSkip);
        textOther = (TextView) findViewById(R.id.textOther);
    }

    private void setLinstener() {
        relateGesture.setOnClickListener(this);
        textSkip.setOnClickListener(this);
        textOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relateGesture:
                // The choice is stored before any navigation, so the next onCreate of this
                // activity can skip straight to gesture unlock.
                PrefUtils.putValue(VerifyTypeActivity.this, "VerifyType", "1");
                SharedPreferences sp = getSharedPreferences(
                        "setting_date_"+IpApplication.getInstance().getSessionLoginName(), MODE_PRIVATE);
                //先挑转面主页
                Intent intent = new Intent(VerifyTypeActivity.this, MainActivity.class);
                // MainActivity starts first and GridInputActivity second, so the grid setup screen
                // opens on top of the main page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                //如果网格密码为空   再跳转密码设置页。
                if (IntentRouter.isBlank(sp.getString("gridpassword", ""))) {
                    //跳转密码设置页
                    Intent verIntent = new Intent(VerifyTypeActivity.this, GridInputActivity.class);
                    startActivity(verIntent);
                }
                finish();
                break;
            case R.id.textSkip:
                // Skipping stores "0", so later visits show this choice screen again instead of
                // forwarding to gesture unlock.
                PrefUtils.putValue(VerifyTypeActivity.this, "VerifyType", "0");
                startActivity(new Intent(VerifyTypeActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.textOther:
                // Clears the stack and sets real-name state "2" before LoginActivity opens with
                // gridtype "1", the same route PasswordVerifyActivity uses for its other-account
                // link.
                IpApplication.getInstance().removeALLActivity();
                IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
                IpApplication.getInstance().setRealNameState("2");
                Intent intent1 = new Intent(VerifyTypeActivity.this, LoginActivity.class);
                intent1.putExtra("gridtype", "1");
                startActivity(intent1);
                finish();
                break;
        }
    }

    private void showInfo() {
        String loginName = getSharedPreferences("spName", MODE_PRIVATE).getString("username", "");
        String userName = IpApplication.getInstance().getUserName();
        // The display name falls back to the saved login name when the application holds no user
        // name.
        if (null != userName && !userName.equals("")) {
            login_toast.setText(userName);
        } else {
            login_toast.setText(loginName);
        }

        // A missing avatar file falls back to the default head drawable, set as the background.
        if (new File(fileName).exists()) {
            head_image.setImageBitmap(BitmapUtils.toRound(BitmapFactory.decodeFile(fileName)));
        } else {
            head_image.setBackgroundResource(R.drawable.head_new);
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as skipping: VerifyType becomes "0" and the stack is cleared before
        // MainActivity opens.
        PrefUtils.putValue(VerifyTypeActivity.this, "VerifyType", "0");
        IpApplication.getInstance().removeALLActivity();
        startActivity(new Intent(VerifyTypeActivity.this, MainActivity.class));
        finish();
    }

}
