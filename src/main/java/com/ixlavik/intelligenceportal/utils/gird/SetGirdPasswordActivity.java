/*
 * Screen for setting or changing the gesture pattern. restart puts it on the first drawing step,
 * and each completed pattern from lockView goes to a PatternInputListener; the step, the two
 * patterns and the views it may use are package-visible fields and methods. When the reply to
 * request 4129 arrives in onPostHandle, success stores confirmPassword locally and finishes, and
 * failure shows a message and restarts.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

//手势密码设置页：画两次相同的图案，经 4129 保存到服务端，成功后再保存到本地
public class SetGirdPasswordActivity extends BaseActivity {

    /** 步骤指示：当前步骤高亮 */
    private static final int[] STATE_CURRENT = { android.R.attr.state_selected };
    /**
     * An empty state set draws the indicator without its selected look.
     */
    private static final int[] STATE_OTHER = {};

    //0 第一次绘制，1 确认绘制
    int inputStep;
    String firstPassword;
    String confirmPassword;

    //三个步骤（绘制、确认、完成）的指示图标及其状态
    Drawable firstIndicator;
    Drawable secondIndicator;
    Drawable thirdIndicator;
    int[] firstIndicatorState = STATE_OTHER;
    int[] secondIndicatorState = STATE_CURRENT;
    int[] thirdIndicatorState = STATE_OTHER;

    LocusPassWordView lockView;
    private LocusPassWordView previewView;
    TextView titleText;
    private TextView tipText;
    View resetView;
    boolean networkAvailable;
    HttpRequester httpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_gird_password);
        ((TextView) findViewById(R.id.text_title)).setText(
                "1".equals(getIntent().getStringExtra("isMod")) ? "修改手势密码" : "设置手势密码");
        findViewById(R.id.btn_left).setOnClickListener(new FinishClickListener(this));

        firstIndicator = ((ImageView) findViewById(R.id.indicator_first)).getDrawable();
        secondIndicator = ((ImageView) findViewById(R.id.indicator_second)).getDrawable();
        thirdIndicator = ((ImageView) findViewById(R.id.indicator_third)).getDrawable();
        titleText = (TextView) findViewById(R.id.grid_set_title);
        tipText = (TextView) findViewById(R.id.grid_set_tip);
        previewView = (LocusPassWordView) findViewById(R.id.lockPreview);
        lockView = (LocusPassWordView) findViewById(R.id.lockView);
        resetView = findViewById(R.id.grid_set_reset);
        httpManager = new HttpRequester(this, mHandler, this);

        lockView.setPasswordListener(new PatternInputListener(this));
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart();
            }
        });
        // restart sets the indicator states and views, so it must run after all of them are looked
        // up above.
        restart();
    }

    /** 回到第一次绘制 */
    private void restart() {
        inputStep = 0;
        firstPassword = null;
        confirmPassword = null;
        firstIndicator.setState(STATE_CURRENT);
        secondIndicator.setState(STATE_OTHER);
        thirdIndicator.setState(STATE_OTHER);
        // Null empties the preview and also disables it, as showPattern always does.
        previewView.showPattern(null);
        lockView.clearPassword();
        titleText.setText("绘制解锁图案");
        showTip("至少连接" + LocusPassWordView.MIN_LENGTH + "个点");
        resetView.setVisibility(View.INVISIBLE);
    }

    /** 第一次绘制的图案显示在上方的小图中 */
    void showFirstPattern(String password) {
        previewView.showPattern(password);
    }

    void showTip(String tip) {
        tipText.setText(tip);
    }

    @Override
    protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
            String retMessage) {
        super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
        // Replies to other requests are left to the base class.
        if (what != 4129) {
            return;
        }
        // Any popup still showing is dismissed whether the save worked or not.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            // 服务端已保存：本地保存手势密码，并以手势密码作为验证方式
            IpApplication.getInstance().setSqured(confirmPassword);
            // Same preferences file and key that LocusPassWordView reads, so the next
            // verifyPassword uses this pattern; commit writes before finish.
            getSharedPreferences("setting_date_" + IpApplication.getInstance().getSessionLoginName(),
                    Context.MODE_PRIVATE).edit().putString("gridpassword", confirmPassword).commit();
            PrefUtils.putValue(this, "isGrid", "1");
            PrefUtils.putValue(this, "VerifyType", "1");
            firstIndicator.setState(STATE_OTHER);
            secondIndicator.setState(STATE_OTHER);
            thirdIndicator.setState(STATE_CURRENT);
            Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A null or empty server message falls back to a default text, and either way the flow
            // goes back to the first drawing.
            Toast.makeText(this, retMessage == null || "".equals(retMessage)
                    ? "手势密码保存失败，请重试" : retMessage, Toast.LENGTH_LONG).show();
            restart();
        }
    }
}
