/*
 * Gesture-password entry screen. onCreate picks the title according to the IpApplication checks,
 * shows the user's cached avatar or a default head, and attaches a GridPasswordListener to the
 * LocusPassWordView. onStart then decides whether the screen is needed: with no stored pattern it
 * leaves for SetGirdPasswordActivity, or for MainActivity when backTarget is set; otherwise it
 * shows the user's name above the pattern pad. Forget-password, use-another-account and back all
 * reset the static resetFlag, clear the app's activities and leave for LoginActivity or
 * MainActivity.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;

//手势密码输入页
public class GridInputActivity extends BaseActivity implements View.OnClickListener {

    LocusPassWordView passwordView;
    private TextView forgetPswView;
    private TextView useOtherView;
    private ImageView headImageView;
    /**
     * Evaluated when the activity object is constructed, so it uses the user id current at that
     * moment; each user's avatar sits in a folder named by their id.
     */
    String avatarPath = StoragePaths.rootDir + "/" + IpApplication.getInstance().getCurrentUserId() + "/user.jpg";
    //非空时已有手势密码的情况下直接进入主页
    String backTarget;

    boolean fromOther;
    //1需要验证
    //0不需要验证
    private String needLoginPre;
    /**
     * Static, so the value is shared by all instances and outlives this activity; both click exits
     * and the back exit set it back to 0.
     */
    public static int resetFlag = 0;


    Toast toast;

    RelativeLayout loginPreLayout;
    RelativeLayout gridInputLayout;

    // 复用同一个Toast显示提示
    void showToast(CharSequence text) {
        // The Toast is created once and only its text is replaced afterwards, so rapid calls
        // update one message instead of queuing several.
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_activity);
		if (IpApplication.getInstance().isGaoChun()) {
			((TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title)).setText(R.string.grid_title_gaochun);
		} else if (IpApplication.getInstance().isPuKou()) {
			((TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title)).setText(R.string.grid_title_pukou);
		} else {
			((TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title)).setText(R.string.grid_title);
		}
        fromOther = getIntent().getBooleanExtra("isFromOther",false);
        backTarget = getIntent().getStringExtra("isBack");
        needLoginPre = getIntent().getStringExtra("isNeedLoginPre");
        needLoginPre = "0";

        forgetPswView = (TextView) findViewById(R.id.forgetPsw);
        useOtherView = (TextView) findViewById(R.id.useOther);
        headImageView = (ImageView) findViewById(R.id.head_image);
        loginPreLayout = (RelativeLayout) findViewById(R.id.login_pre_background);
        gridInputLayout = (RelativeLayout) findViewById(R.id.grid_input_background);

        // Falls back to the head_new drawable when no avatar file exists for this user.
        if(new File(avatarPath).exists()){
            headImageView.setImageBitmap(BitmapUtils.toHeadImage(BitmapFactory.decodeFile(avatarPath)));
        }
        else{
            headImageView.setBackgroundResource(R.drawable.head_new);
        }
        forgetPswView.setOnClickListener(this);
        useOtherView.setOnClickListener(this);

        passwordView = (LocusPassWordView)findViewById(R.id.mLocusPassWordView);
        passwordView.setPasswordListener(new GridPasswordListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //需要验证
        if(!TextUtils.isEmpty(needLoginPre)&&"1".equals(needLoginPre)){
            loginPreLayout.setVisibility(View.VISIBLE);
            gridInputLayout.setVisibility(View.GONE);
            GridCheckThread gridCheckThread = new GridCheckThread(this);
            gridCheckThread.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView loginToastText = (TextView) findViewById(R.id.login_toast);

        // Runs on every start, not only on creation, so returning to this screen after the pattern
        // has been cleared still re-routes the user.
        if(passwordView.isPasswordEmpty())
        {
            // An empty backTarget sends a user without a pattern to create one, with fromLogin
            // "1", and closes this screen; a non-empty one skips the pattern and opens
            // MainActivity in a new task.
            if(TextUtils.isEmpty(backTarget)){
                passwordView.setVisibility(View.GONE);
                loginToastText.setText("请先绘制手势密码");
                Intent intent = new Intent(GridInputActivity.this, SetGirdPasswordActivity.class);
                intent.putExtra("fromLogin", "1");
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

        }
        else
        {
            SharedPreferences userCache = getSharedPreferences("spName",Context.MODE_PRIVATE);
            String lastName = userCache.getString("username", "");

            // The in-memory user name wins; the last username cached under "username" in the
            // "spName" preferences is shown only when that name is null or empty.
            String name = IpApplication.getInstance().getUserName();
            if(name!=null&&!name.equals("")){
                loginToastText.setText(name);
            }else{
                loginToastText.setText(lastName);
            }
            passwordView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // gridtype tells LoginActivity which action led there, "0" for a forgotten pattern and
            // "1" for switching account; both first clear all activities and set the real-name
            // state to "2".
            case R.id.forgetPsw:{
                resetFlag = 0;
                IpApplication.getInstance().removeALLActivity();
                IpApplication.getInstance().setRealNameState("2");
                Intent intentForget = new Intent(this,LoginActivity.class);
                intentForget.putExtra("gridtype","0");
                startActivity(intentForget);
                finish();
                break;
            }

            case R.id.useOther:{
                resetFlag = 0;
                IpApplication.getInstance().removeALLActivity();
                IpApplication.getInstance().setRealNameState("2");
                Intent intentUse = new Intent(this,LoginActivity.class);
                intentUse.putExtra("gridtype","1");
                startActivity(intentUse);
                finish();
                break;
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back does not return to the previous screen; it clears all tracked activities and starts
        // MainActivity instead.
        resetFlag = 0;
        IpApplication.getInstance().removeALLActivity();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored with setIntent, so getIntent() returns it from here on.
        setIntent(intent);
        // Only fromOther is refreshed here; backTarget and needLoginPre keep the values read in
        // onCreate.
        fromOther = intent.getBooleanExtra("isFromOther",false);
    }

}
