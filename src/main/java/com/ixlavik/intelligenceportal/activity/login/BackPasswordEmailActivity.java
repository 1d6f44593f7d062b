/*
 * Email branch of password recovery. The account and real-name state come from the previous
 * screen's intent extras, and the identity-number field is shown only when that state is "0". The
 * entered code, plus the id when needed, is checked locally and then sent as encrypted request 507
 * with sendType "1". When the reply's retflag is 1, BackPasswordThirdActivity opens with the
 * entered code.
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

public class BackPasswordEmailActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title;
    /** 返回按钮 */
    private RelativeLayout btn_left;
    /** 确定按钮 */
    private Button btn_next;
    /** 邮箱 */
    private TextView text_email;
    /** 验证码 */
    private EditText edit_code;
    private EditText edit_sfz;
    /**
     * Created once in onCreate and reused for every submit.
     */
    private HttpRequester httpManger;
    private String account;
    /**
     * Holds the realNameState passed as "userstatus". If the extra is missing it is null,
     * "0".equals(null) is false, and the id field stays hidden and optional.
     */
    private String userstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backpassword_second_email);
        account = getIntent().getStringExtra("account");
        userstatus = getIntent().getStringExtra("userstatus");
        httpManger = new HttpRequester(this, mHandler, this);
        // initRes must run before the visibility check, because edit_sfz is assigned there.
        initRes();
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
        text_email = (TextView) findViewById(R.id.text_email);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_sfz = (EditText) findViewById(R.id.edit_sfz);
        btn_next = (Button) findViewById(R.id.btn_next);
        text_title.setText("输入验证码");
        // The hint string is formatted with the account passed in the intent.
        text_email.setText(getString(R.string.backpassword_email_hint, account));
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
            // The request is sent only when checkAll passes.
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
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (success) {
            switch (requestCode) {
            case 507:
                if (flag == 0) {
                    JSONObject smsJson = (JSONObject) obj;
                    // retflag 0验证码不正确，1验证码正确，2身份证账号不一致
                    int retflag = smsJson.optInt("retflag");
                    if (retflag == 1) {
                        // Only retflag 1 advances, passing the entered code on as smsIdCode.
                        // Values other than 0, 1 and 2 show nothing.
                        Intent intent = new Intent(BackPasswordEmailActivity.this, BackPasswordThirdActivity.class);
                        intent.putExtra("smsIdCode", edit_code.getText().toString());
                        startActivity(intent);
                    } else if (retflag == 0) {
                        Toast.makeText(BackPasswordEmailActivity.this, "验证码不正确", Toast.LENGTH_LONG).show();
                    } else if (retflag == 2) {
                        Toast.makeText(BackPasswordEmailActivity.this, "身份证帐号不一致", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }

    /** 检查 */
    private boolean checkAll() {
        // The code is always required; the id is required and format-checked only when userstatus
        // is "0". For example, userstatus "1" with code "1234" returns true whatever the id field
        // holds.
        boolean flag = true;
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
        // The id is sent as typed, without normalization, and is "" when real-name verification is
        // not required.
        if ("0".equals(userstatus)) {
            params.put("idNumber", edit_sfz.getText().toString());
        } else {
            params.put("idNumber", "");

        }
        // idNumber：证件号码
        // sendType:发送类型 手机-0 邮箱-1
        params.put("sendType", "1");
        // realnameState echoes the userstatus received from the previous screen.
        params.put("realnameState", userstatus);
        // Request code 507 matches the case 507 branch in onPostHandle.
        httpManger.sendEncryptedRequest(507, params);
    }
}
