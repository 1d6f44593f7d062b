/*
 * Checks the SMS code, and for userstatus "0" also an ID number, before moving on to the password
 * reset page. onCreate reads account and userstatus from the Intent. userstatus decides whether
 * the ID field shows and whether checkAll and sendSMSAndRealname use it. The Next button runs
 * checkAll and then sendSMSAndRealname, which sends request 507. onPostHandle reads retflag and,
 * on 1, passes the entered code to BackPasswordThirdActivity.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.InputValidator;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Second recovery step for phone accounts. The user enters the code sent by SMS in the first step
 * (request 40), plus the ID number when real-name state is "0". Request 507 checks them.
 */
public class BackPasswordTelActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title;
    /** 返回按钮 */
    private RelativeLayout btn_left;
    /** 确定按钮 */
    private Button btn_next;
    /** 手机号 */
    private TextView text_tel;
    /** 验证码 */
    private EditText edit_code;
    /**
     * Shown and required only when userstatus is "0".
     */
    private EditText edit_sfz;
    private HttpRequester httpManger;
    /**
     * Used only to fill the phone hint text.
     */
    private String account;
    /**
     * Sent unchanged as realnameState; the value "0" also turns on the ID field and its checks.
     */
    private String userstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backpassword_second_tel);
        account = getIntent().getStringExtra("account");
        userstatus = getIntent().getStringExtra("userstatus");
        httpManger = new HttpRequester(this, mHandler, this);
        initRes();
        // 实名用户（"0"）须再输入身份证号
        if ("0".equals(userstatus)) {
            edit_sfz.setVisibility(View.VISIBLE);
        } else {
            edit_sfz.setVisibility(View.GONE);
        }
    }

    /** 初始化视图资源 */
    private void initRes() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        text_tel = (TextView) findViewById(R.id.text_tel);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_sfz = (EditText) findViewById(R.id.edit_sfz);
        btn_next = (Button) findViewById(R.id.btn_next);
        text_title.setText("输入验证码");
        // The account fills the placeholder of the backpassword_tel_hint string.
        text_tel.setText(getString(R.string.backpassword_tel_hint, account));
        btn_left.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_next:
            // Nothing is sent when a check fails, because checkAll has already shown the reason.
            if (checkAll()) {
                sendSMSAndRealname();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPostHandle(int requestCode, Object obj, boolean success, int flag) {
        super.onPostHandle(requestCode, obj, success, flag);
        // The dialog is dismissed for any request code, before the code is checked.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (success && requestCode == 507) {
            // retflag 0验证码不正确，1验证码正确，2身份证账号不一致
            int retflag = ((JSONObject) obj).optInt("retflag");
            if (retflag == 1) {
                Intent intent = new Intent(BackPasswordTelActivity.this, BackPasswordThirdActivity.class);
                // The raw code text is passed on untrimmed, and the next page sends it again as
                // smsIdCode.
                intent.putExtra("smsIdCode", edit_code.getText().toString());
                // This page is not finished, so Back from the reset page returns here.
                startActivity(intent);
            } else if (retflag == 0) {
                Toast.makeText(BackPasswordTelActivity.this, "验证码不正确", Toast.LENGTH_LONG).show();
            } else if (retflag == 2) {
                Toast.makeText(BackPasswordTelActivity.this, "身份证帐号不一致", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 507) {
            Toast.makeText(this, getResources().getString(R.string.login_backpassword_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    /** 检查 */
    private boolean checkAll() {
        boolean flag = true;
        // Checks stop at the first problem, so only one toast shows. Nothing is trimmed, so input
        // made only of spaces counts as filled.
        if (edit_code.getText() == null || "".equals(edit_code.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            flag = false;
        } else if ("0".equals(userstatus)) {
            if (edit_sfz.getText() == null || "".equals(edit_sfz.getText().toString())) {
                Toast.makeText(this, "请输入实名身份证", Toast.LENGTH_LONG).show();
                flag = false;
            } else if (!InputValidator.isIdCard(edit_sfz.getText().toString())) {
                Toast.makeText(this, "身份证输入格式不正确", Toast.LENGTH_LONG).show();
                flag = false;
            }
        }
        return flag;
    }

    private void sendSMSAndRealname() {
        if (mPopupDialog != null && (!mPopupDialog.isShowing())) {
            mPopupDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("smsIdCode", edit_code.getText().toString());
        if ("0".equals(userstatus)) {
            // The ID number goes through InputValidator.normalizeIdNumber before it is sent;
            // accounts not in state "0" send an empty idNumber.
            params.put("idNumber", InputValidator.normalizeIdNumber(edit_sfz.getText().toString()));
        } else {
            params.put("idNumber", "");
        }
        // sendType:发送类型 手机-0 邮箱-1
        params.put("sendType", "0");
        params.put("realnameState", userstatus);
        httpManger.sendEncryptedRequest(507, params);
    }
}
