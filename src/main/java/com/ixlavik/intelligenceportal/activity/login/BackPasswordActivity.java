/*
 * First step of password recovery. It collects an account, an identity number and the answer to a
 * locally generated image captcha, then checks them on the device. Only after that does it send
 * encrypted request 40. The reply arrives in onPostHandle, which opens the email or phone
 * follow-up screen and passes on the account and the returned realNameState. The captcha image and
 * identifyCode are read from CaptchaHelper together, both at start-up and on every refresh.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.utils.InputValidator;
import com.ixlavik.intelligenceportal.utils.CaptchaHelper;
import com.ixlavik.intelligenceportal.utils.flowline.FlowLineFactory;
import com.ixlavik.intelligenceportal.utils.flowline.AuthStepProvider;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BackPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title;
    /** 返回按钮 */
    private RelativeLayout btn_left;
    /** 账号 */
    private EditText edit_account;
    /** 验证码 */
    private EditText edit_code;
    /** 验证码图片 */
    private ImageView img_code;
    /** 下一步 */
    private Button btn_next;
    private RelativeLayout layoutRelate;
    /**
     * Identity-number input; it is sent as idNumber only after it passes InputValidator.isIdCard.
     */
    private EditText edit_sfz;
    /** 图片验证码 */
    private String identifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bakpas_first);
        initRes();
    }

    /** 初始化视图资源 */
    private void initRes() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_code = (EditText) findViewById(R.id.edit_code);
        img_code = (ImageView) findViewById(R.id.img_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        layoutRelate=(RelativeLayout)findViewById(R.id.relate);
        edit_sfz = (EditText) findViewById(R.id.edit_sfz);
        AuthStepProvider.getInstance();
        // Adds the step indicator built by FlowLineFactory from AuthStepProvider's step set into
        // the relate container.
        layoutRelate.addView(FlowLineFactory.createFlowView(this,3, 1, AuthStepProvider.getStepSetE()));
        
        text_title.setText("找回密码");
        btn_next.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        img_code.setOnClickListener(this);
        // identifyCode is read right after the bitmap, and checkAccount compares the typed code
        // against it.
        img_code.setBackgroundDrawable(new BitmapDrawable(getResources(), CaptchaHelper.getInstance().getBitmap()));
        identifyCode = CaptchaHelper.getInstance().getCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            // Taps for which ClickGuard.isFastClick returns true are ignored, and the same guard
            // covers back, next and captcha refresh.
            if (!ClickGuard.isFastClick()) {
                finish();
            }
            break;
        case R.id.btn_next:
            // The request goes out only when checkAccount passes; fast-click filtering is checked
            // first, so a filtered tap shows no validation toast.
            if (!ClickGuard.isFastClick() && checkAccount()) {
                sendBackPassword(edit_account.getText().toString());
            }
            break;
        case R.id.img_code:// 刷新验证码
            if (!ClickGuard.isFastClick()) {
                img_code.setBackgroundDrawable(new BitmapDrawable(getResources(), CaptchaHelper.getInstance().getBitmap()));
                identifyCode = CaptchaHelper.getInstance().getCode();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPostHandle(int requestCode, Object obj, boolean success, int flag) {
        super.onPostHandle(requestCode, obj, success, flag);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (success) {
            String userStatus = "";
            switch (requestCode) {
            case 40:
                JSONObject json40 = (JSONObject) obj;
                int resultFlag = json40.optInt("resultFlag");// resultFlag 0-用户不存在，1-用户存在，2-用户未认证
                json40.optString("userId");
                userStatus = json40.optString("realNameState");
                if (flag == 0) {
                    if (resultFlag == 1) {
                        // The follow-up screen depends on the account format: an email opens
                        // BackPasswordEmailActivity and a phone number opens
                        // BackPasswordTelActivity. Both get the account and realNameState as
                        // "userstatus". If neither format matches, nothing opens.
                        if (InputValidator.isEmail(edit_account.getText().toString())) {
                            Intent intentE = new Intent(BackPasswordActivity.this, BackPasswordEmailActivity.class);
                            intentE.putExtra("account", edit_account.getText().toString());
                            intentE.putExtra("userstatus", userStatus);
                            startActivity(intentE);
                        } else if (InputValidator.isPhone(edit_account.getText().toString())) {
                            Intent intentP = new Intent(BackPasswordActivity.this, BackPasswordTelActivity.class);
                            intentP.putExtra("account", edit_account.getText().toString());
                            intentP.putExtra("userstatus", userStatus);
                            startActivity(intentP);
                        }
                    } else if (resultFlag == 0) {
                        Toast.makeText(BackPasswordActivity.this, "用户不存在", Toast.LENGTH_LONG).show();
                    } else if (resultFlag == 2) {
                        Toast.makeText(BackPasswordActivity.this, "用户未认证", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(BackPasswordActivity.this, getResources().getString(R.string.login_backpassword_fail), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }

    }

    /**
     * 请求判断手机号或者邮箱是否注册过
     * 
     * @param account 账号
     */
    private void sendBackPassword(String account) {
        // The dialog is shown only if it exists and is hidden; onPostHandle dismisses it.
        if (mPopupDialog != null && (!mPopupDialog.isShowing())) {
            mPopupDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        // The entered account is stored as the application's user id before the request is sent.
        IpApplication.getInstance().setUserId(account);
        // sendType is "1" for an email and "0" for a phone number; if the account matches neither,
        // the key is left out.
        if (InputValidator.isEmail(edit_account.getText().toString())) {
            params.put("sendType", "1");
        } else if (InputValidator.isPhone(edit_account.getText().toString())) {
            params.put("sendType", "0");
        }
        // idNumber is added only when it passes isIdCard, and it is sent in the form returned by
        // normalizeIdNumber.
        if (InputValidator.isIdCard(edit_sfz.getText().toString())) {
            params.put("idNumber", InputValidator.normalizeIdNumber(edit_sfz.getText().toString()));
        }
        HttpRequester httpManager = new HttpRequester(this, mHandler, this);
        // Request code 40 ties this call to the case 40 branch in onPostHandle.
        httpManager.sendEncryptedRequest(40, params);
    }

    /**
     * 找回密码发送验证码之前的校验,输入的手机号，身份证号，验证码是否为空，手机号和身份证格式是否正确,验证码是否正确
     * 
     * @return boolean
     */
    private boolean checkAccount() {
        // Checks run in a fixed order, and only the first failure shows a toast: empty account,
        // empty id, empty code, phone format, id format, then captcha. For example, a filled
        // account with an empty id shows "请输入身份证号码" and returns false.
        boolean flag = true;
        if (edit_account.getText() == null || "".equals(edit_account.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
            flag = false;
        } else if (edit_sfz.getText() == null || "".equals(edit_sfz.getText().toString())) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_LONG).show();
            flag = false;
        } else if (edit_code.getText() == null || "".equals(edit_code.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            flag = false;
        } else if (!InputValidator.isPhone(edit_account.getText().toString())) {
            Toast.makeText(this, "输入的内容不符合手机格式", Toast.LENGTH_LONG).show();
            flag = false;
        } else if (!InputValidator.isIdCard(edit_sfz.getText().toString())) {
            Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_LONG).show();
            flag = false;
        } else if (!identifyCode.equalsIgnoreCase(edit_code.getText().toString())) {
            Toast.makeText(this, "验证码输入有误", Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }

}
