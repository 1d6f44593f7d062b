/*
 * Last of three registration step screens: it shows the step line at its final value and title.
 * Finish returns to the login screen and closes this one; Back only closes it.
 */
package com.ixlavik.intelligenceportal.activity.newregister.chinaunicon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.utils.flowline.FlowLineFactory;
import com.ixlavik.intelligenceportal.utils.flowline.AuthStepProvider;
import com.ixlavik.intelligenceportal_pukou.R;

public class RegisterChinaUniconThird extends BaseActivity
        implements View.OnClickListener
{

    private RelativeLayout btnBack;
    private Button btnFinish;
    private RelativeLayout relate;
    private TextView textTitle;

    private void back()
    {
        // Back returns to the second screen, not to login.
        finish();
    }

    private void initView()
    {
        relate = (RelativeLayout)findViewById(com.galnovik.android.melridex.R.id.relate);
        // This screen looks up btn_finish instead of btn_next, so its layout must define that id.
        btnFinish = (Button)findViewById(R.id.btn_finish);
        btnBack = (RelativeLayout)findViewById(R.id.btn_left);
        textTitle = (TextView)findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        textTitle.setText("\u8054\u901a\u5b9e\u540d\u8ba4\u8bc1");
        RelativeLayout relativelayout = relate;
        AuthStepProvider.getInstance();
        // Passes 3 and 3, the last of the values the three screens use for the second argument (1,
        // 2, 3).
        relativelayout.addView(FlowLineFactory.createFlowView(this, 3, 3, AuthStepProvider.getStepSetG()));
        btnFinish.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.btn_left:
            back();
            break;

        case R.id.btn_finish:
            // When the login screen opened the registration, the step screens above it are
            // cleared; the screens below it, such as the main screen, stay.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // finish removes this screen even when no login screen is below it; in that case
            // CLEAR_TOP has nothing to clear, a new login screen opens on top, and the first and
            // second screens stay under it.
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.register_chinaunicon_third);
        initView();
    }

}
