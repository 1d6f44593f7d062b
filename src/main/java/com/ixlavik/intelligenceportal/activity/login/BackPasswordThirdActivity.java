/*
 * Collects a new password twice, checks it on the device and sends it as request 41 with the code
 * from the previous step. smsIdCode arrives in the Intent from BackPasswordTelActivity, and the
 * password is hashed with MD5.getMD5ForSso before it is sent. onPostHandle treats a successful
 * call with resultFlag 1 as done: it returns to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes this page. Any other outcome shows the generic failure text.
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
import com.ixlavik.intelligenceportal_pukou.R;

import examples.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Last recovery step: the new password, entered twice, is sent with the checked code (smsIdCode)
 * as request 41. On success the user signs in again with it.
 */
public class BackPasswordThirdActivity extends BaseActivity implements View.OnClickListener {
    /** 密码长度 */
    private static final int MIN_LENGTH = 6;
    /**
     * Together with MIN_LENGTH this gives an inclusive range, so lengths 6 and 16 pass while 5 and
     * 17 fail.
     */
    private static final int MAX_LENGTH = 16;

    private TextView text_title;
    /** 返回按钮 */
    private RelativeLayout btn_left;
    private EditText edit_password;
    private EditText edit_password_again;
    private Button btn_finish;
    /**
     * Read once in onCreate and sent back unchanged as smsIdCode.
     */
    private String smsIdCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backpassword_third);
        smsIdCode = getIntent().getStringExtra("smsIdCode");
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_password_again = (EditText) findViewById(R.id.edit_password_again);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        text_title.setText("重置密码");
        btn_left.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_finish:
            if (checkAll()) {
                sendModifyPassword();
            }
            break;
        default:
            break;
        }
    }

    private boolean checkAll() {
        // Both fields are compared untrimmed, so spaces count toward the length and must match.
        String password = edit_password.getText().toString();
        String again = edit_password_again.getText().toString();
        boolean flag = true;
        // The order is empty, then length, then match. Only the message of the first failing check
        // shows.
        if ("".equals(password)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
            flag = false;
        } else if (password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            // The message is built from the constants, so it changes along with them.
            Toast.makeText(this, "密码长度为" + MIN_LENGTH + "-" + MAX_LENGTH + "位", Toast.LENGTH_LONG).show();
            flag = false;
        } else if (!password.equals(again)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }

    private void sendModifyPassword() {
        if (mPopupDialog != null && (!mPopupDialog.isShowing())) {
            mPopupDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("smsIdCode", smsIdCode);
        // Only the hash of the first field is sent, since checkAll has already ensured that the
        // second field equals it.
        params.put("password", MD5.getMD5ForSso(edit_password.getText().toString()));
        // A new requester is created on every send rather than kept in a field.
        new HttpRequester(this, mHandler, this).sendEncryptedRequest(41, params);
    }

    @Override
    protected void onPostHandle(int requestCode, Object obj, boolean success, int flag) {
        super.onPostHandle(requestCode, obj, success, flag);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (requestCode != 41) {
            return;
        }
        // optInt returns 0 when resultFlag is missing, so such a reply counts as a failure.
        if (success && ((JSONObject) obj).optInt("resultFlag") == 1) {
            Toast.makeText(this, "密码重置成功，请重新登录", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP removes the recovery pages above an existing LoginActivity in the task,
            // and finish also closes this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.login_backpassword_fail),
                    Toast.LENGTH_LONG).show();
        }
    }
}
