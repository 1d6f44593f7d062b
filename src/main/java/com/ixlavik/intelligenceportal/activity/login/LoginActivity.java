/*
 * Runs the login screen: it restores the remembered name and checkbox flags from a private
 * preferences file, then sends a version check whose response either opens an update dialog or,
 * when auto-login applies, resends the login. Account login (request 37) and guest fallback both
 * end in onPostHandle. On success it writes credentials and session values into preferences and
 * the application object, then routes to the main, grid-password or verify-type screen, or back to
 * the caller. The int flags blnAutoLogin and blnRemindPas use 0 for on and 1 for off. They are
 * shared by the checkbox listeners, the click handler and the response handler.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apperian.ssosdk.g.h;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.ixlavik.intelligenceportal.activity.updateapp.UpdDialogActivity;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.AppUpdateUtils;
import com.ixlavik.intelligenceportal.utils.CryptoUtil2;
import com.ixlavik.intelligenceportal.utils.InputValidator;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.data.DataManager;
import com.ixlavik.intelligenceportal.utils.gird.IntentRouter;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal.utils.history.UserNameHistory;
import com.ixlavik.intelligenceportal.view.LoadingDialog;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import examples.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as the click and touch listener for the login button and the three text links, and keeps a
 * static reference to its latest instance for getInstance.
 */
@TargetApi(11)
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Login name input; initRes sets its threshold to 1 so history suggestions show after one
     * typed character, and cliclEditName attaches the history adapter when the field is tapped.
     */
    AutoCompleteTextView edit_name;
    private EditText edit_password;
    private Button btn_login;
    private TextView text_backpassword;
    private TextView text_visitor;
    private TextView text_register;
    CheckBox check_auto;
    CheckBox check_rem_password;
    /**
     * Auto-login flag, 0 meaning on; it starts at 1 so the version-check response resends no login
     * unless the gridtype "0" path or the auto checkbox sets it to 0.
     */
    int blnAutoLogin = 1;
    /**
     * Remember-password flag with the same encoding; the success branch of onPostHandle recomputes
     * it from the checkbox, so the saved value always matches what the user sees.
     */
    int blnRemindPas;
    private SharedPreferences sp;
    private int oldblnRemindPas;
    /**
     * Loading dialog created by sendLogin and dismissed at the end of onPostHandle.
     */
    private Dialog loginDialog;
    private h prefs;

    /**
     * Also decides whether a failed request 37 falls back to loadLocal; it starts true and only
     * the login button sets it false, so a failed auto-login sent from the version-check path
     * still falls back to the guest session.
     */
    private boolean isLoginGuest = true;// 当前登录是否为游客

    /**
     * When true, a successful login returns result -1 to the caller and finishes instead of
     * opening a new screen; onNewIntent refreshes it from each delivered intent.
     */
    private boolean isFromOther;
    /**
     * Gates the auto-login resend after the version check: 0 allows it, 1 blocks it; initRes
     * forces 1 for gridtype "0" and otherwise reads the "loginout" preference, defaulting to 0.
     */
    private int spLoginout;

    private static LoginActivity loginActivity = null;

    /**
     * Intent extra that picks the restore path in initRes and, when "0", sends a successful login
     * to grid-password setup unless realNameState is "2".
     */
    private String gridtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_new);
        // Picks the logo from the application's variant checks, falling back to the shared logo
        // resource.
        if (IpApplication.getInstance().isGaoChun())
            ((ImageView) findViewById(R.id.logo)).setBackgroundResource(R.drawable.logo_gaochun);
        else if (IpApplication.getInstance().isPuKou()) {
            ((ImageView) findViewById(R.id.logo)).setBackgroundResource(R.drawable.logo_pukou);
        } else
            ((ImageView) findViewById(R.id.logo)).setBackgroundResource(com.galtaria.webserver.R.drawable.logo);
        isInput = false;

        isFromOther = getIntent().getBooleanExtra("isFromOther", false);
        loginActivity = this;
        // Private preferences file holding the saved name, both flags, "loginout", the encrypted
        // password values and the underline-name record used by deleteUndeLineInfo.
        sp = getSharedPreferences("spName", MODE_PRIVATE);
        prefs = new h(loginActivity);
        // Must be read before initRes, which branches on it.
        gridtype = getIntent().getStringExtra("gridtype");
        initRes();
        cliclEditName();

        // Calling onNewIntent here handles the launch intent the same way as a later delivered
        // intent.
        onNewIntent(this.getIntent());

        // Cache is cleared before any new session is set up.
        DataManager.getInstance().clearCache();
        // Version check; both its success and failure branches in onPostHandle can start
        // auto-login, so auto-login always waits for this response.
        new HttpRequester(this, mHandler).sendEncryptedRequest(544, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset every time the screen becomes visible again.
        IpApplication.isRegister = false;
    }

    /**
     * Returns the instance set by the latest onCreate, or null before any has run.
     */
    public static LoginActivity getInstance() {
        if (loginActivity != null) {
            return loginActivity;
        }
        return null;
    }

    /**
     * Binds the views, restores saved state by gridtype and only then attaches the checkbox
     * listeners.
     */
    private void initRes() {
        edit_name = (AutoCompleteTextView) findViewById(R.id.edit_name);
        edit_name.setThreshold(1);
        edit_password = (EditText) findViewById(R.id.edit_password);
        check_auto = (CheckBox) findViewById(R.id.check_auto);
        check_rem_password = (CheckBox) findViewById(R.id.check_remb_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        text_backpassword = (TextView) findViewById(R.id.text_backpassword);
        text_visitor = (TextView) findViewById(R.id.text_visitor);
        text_register = (TextView) findViewById(R.id.text_register);
        btn_login.setOnClickListener(this);
        text_register.setOnClickListener(this);
        text_backpassword.setOnClickListener(this);
        text_visitor.setOnClickListener(this);
        // These touch listeners only recolour the links and return false, so the click listeners
        // still fire.
        text_backpassword.setOnTouchListener(this);
        text_visitor.setOnTouchListener(this);
        text_register.setOnTouchListener(this);

        if (gridtype != null && !"".equals(gridtype)) {
            if ("0".equals(gridtype)) {
                // Only this branch reads the saved auto-login flag, but spLoginout is forced to 1
                // here, so after the version check the boxes get ticked while sendLogin is
                // skipped.
                blnAutoLogin = sp.getInt("blnAutoLogin", 1);
                blnRemindPas = sp.getInt("blnRemindPas", 1);
                oldblnRemindPas = blnRemindPas;

                spLoginout = 1;
                // Remembering restores only the name, with the cursor placed at its end; the
                // password field is left as the layout created it.
                if (blnRemindPas == 0) {
                    check_rem_password.setChecked(true);
                    edit_name.setText(sp.getString("username", ""));
                    Editable etext = edit_name.getText();
                    Selection.setSelection(etext, etext.length());
                } else {
                    edit_name.setText("");
                    edit_password.setText("");
                }
            } else if ("1".equals(gridtype)) {
                // Clears both fields and both boxes; the checkbox listeners are attached further
                // down, so these setChecked calls leave the int flags unchanged.
                edit_name.setText("");
                edit_password.setText("");
                check_auto.setChecked(false);
                check_rem_password.setChecked(false);
            }
        } else {
            // Default path: blnAutoLogin keeps its initial 1 here, and the saved "loginout" value
            // decides spLoginout.
            blnRemindPas = sp.getInt("blnRemindPas", 1);
            oldblnRemindPas = blnRemindPas;
            spLoginout = sp.getInt("loginout", 0);
            if (blnRemindPas == 0) {
                check_rem_password.setChecked(true);
                edit_name.setText(sp.getString("username", ""));
                overridePendingTransition(R.anim.anim_del_enter, R.anim.anim_del_exit);
                Editable etext = edit_name.getText();
                Selection.setSelection(etext, etext.length());
            } else {
                edit_name.setText("");
                edit_password.setText("");
            }
        }

        // Ticking auto-login also ticks remember-password and sets both flags to 0; unticking
        // clears only the auto flag and leaves remember as it was.
        check_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check_auto.setChecked(true);
                    check_rem_password.setChecked(true);
                    blnAutoLogin = 0;
                    blnRemindPas = 0;
                } else {
                    check_auto.setChecked(false);
                    blnAutoLogin = 1;
                }
            }
        });

        // Unticking remember also unticks auto-login, whose listener then sets blnAutoLogin to 1.
        // A checkbox notifies listeners only on a real state change, so the nested setChecked
        // calls cannot loop.
        check_rem_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check_rem_password.setChecked(true);
                    blnRemindPas = 0;
                } else {
                    blnRemindPas = 1;
                    check_auto.setChecked(false);
                    check_rem_password.setChecked(false);
                }
            }
        });
    }

    private boolean isInput;

    @Override
    public void onClick(View v) {
        // Dispatches the four clickable views; each other id falls through with no action.
        switch (v.getId()) {
            case R.id.text_register:
                // Registration and password recovery both need a connection, and show a short
                // toast otherwise.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent(LoginActivity.this, RegisterTypeNewActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "网络无法连接，请检查网络！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_login:
                isInput = true;
                // Marks this as a real account login, so a failed response shows the server's
                // message instead of falling back to the guest session.
                isLoginGuest = false;
                // Checks the name first, then the password, showing one message per click.
                if (edit_name.getText() == null || "".equals(edit_name.getText().toString())) {
                    Toast.makeText(this, getResources().getString(R.string.login_name_notnull), Toast.LENGTH_LONG).show();
                } else if (edit_password.getText() == null || "".equals(edit_password.getText().toString())) {
                    Toast.makeText(this, getResources().getString(R.string.login_password_notnull), Toast.LENGTH_LONG).show();
                } else {
                    UserNameHistory.getInstance(this);
                    // Saved under "SaveUserName", the key the drop-down adapter in cliclEditName
                    // reads, so the name shows up in later suggestions.
                    UserNameHistory.saveValue("SaveUserName", edit_name.getText().toString());
                    // Only the formatted name and the MD5 of the password are passed on; sendLogin
                    // puts just the hash in the request map.
                    sendLogin(InputValidator.formatLoginName(edit_name.getText().toString()),
                            MD5.getMD5ForSso(edit_password.getText().toString()));
                }
                break;

            case R.id.text_backpassword:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(LoginActivity.this, BackPasswordActivity.class));
                } else {
                    Toast.makeText(this, "网络无法连接，请检查网络！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.text_visitor:

                isLoginGuest = true;
                // Guest login uses the fixed name "0000" with password "guest".
                sendGuestLogin("0000", "guest");
                break;

        }
    }

    @Override
    protected void onPostHandle(final int requestCode, Object obj, boolean blnIsSuccess, int err) {
        super.onPostHandle(requestCode, obj, blnIsSuccess, err);
        if (blnIsSuccess) {
            switch (requestCode) {
                case 37:
                    final JSONObject responseJson37 = (JSONObject) obj;
                    // In single-demo mode a cached response of type 2 returns at once, before the
                    // dialog dismissal at the end of this method.
                    if (IpApplication.getInstance().isSingleDemo() && responseJson37.optInt("data_type_cache", -1) == 2)
                        return;

                    IpApplication.getInstance().setUserIdStr(IpApplication.getInstance().getLoginUserId());
                    // Flag 1 is success, and 2, 3, 4, 6 and 7 each show their own message and
                    // clear isInput. Any other value, including a missing flag (which optInt reads
                    // as 0), does nothing beyond closing the dialogs.
                    int iloginnum = responseJson37.optInt("resultFlag");
                    if (iloginnum == 2) {
                        isInput = false;
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_user_not), Toast.LENGTH_LONG).show();
                    } else if (iloginnum == 3) {
                        isInput = false;
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_password_not), Toast.LENGTH_LONG).show();
                    } else if (iloginnum == 4) {
                        isInput = false;
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_sso_fail), Toast.LENGTH_LONG).show();
                    } else if (iloginnum == 6) {
                        isInput = false;
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_register_fail), Toast.LENGTH_LONG)
                                .show();
                    } else if (iloginnum == 7) {
                        isInput = false;
                        Toast.makeText(LoginActivity.this, "您未通过邀请码认证，请先认证", Toast.LENGTH_LONG).show();
                    } else if (iloginnum == 1) {
                        // Runs before the new credentials are written, removing underline data
                        // kept for this name.
                        deleteUndeLineInfo();
                        SharedPreferences.Editor editor = sp.edit();
                        // Flags are re-read from the checkboxes, so the saved values match the
                        // screen at the moment of success.
                        blnRemindPas = check_rem_password.isChecked() ? 0 : 1;
                        blnAutoLogin = check_auto.isChecked() ? 0 : 1;
                        // With remember on, four values are stored, each built from a different
                        // hash depth of the password or the key. For example, the first is the
                        // key-encrypted single MD5 of the password, while the second uses the
                        // double MD5 of both.
                        if (blnRemindPas == 0) {
                            final String userpasstr = edit_password.getText().toString();
                            editor.putString(AppConstants.SP_PASSWORD, CryptoUtil2.encrypt(
                                    MD5.getMD5ForSso(userpasstr), AppConstants.ENCRYPT_KEY));

                            editor.putString(AppConstants.SP_PASSWORDENTIRE, CryptoUtil2.encrypt(
                                    MD5.getMD5ForSso(MD5.getMD5ForSso(userpasstr)),
                                    MD5.getMD5ForSso(MD5.getMD5ForSso(AppConstants.ENCRYPT_KEY))));
                            editor.putString(AppConstants.SP_HEAD_PASSWORDENTIRE, CryptoUtil2.encrypt(
                                    MD5.getMD5ForSso(userpasstr), MD5.getMD5ForSso(AppConstants.ENCRYPT_KEY)));
                            editor.putString(AppConstants.SP_HEAD_UUIDPASSWORD,
                                    CryptoUtil2.encrypt(UUID.randomUUID().toString(),
                                            MD5.getMD5ForSso(AppConstants.ENCRYPT_KEY)));
                        }

                        // The name is saved even with remember off, but initRes restores it only
                        // when the saved blnRemindPas is 0.
                        editor.putString("username", edit_name.getText().toString());
                        editor.putInt("blnAutoLogin", blnAutoLogin);
                        editor.putInt("blnRemindPas", blnRemindPas);
                        editor.putString("sessionloginname", responseJson37.optString("loginName"));
                        editor.putString("userid", responseJson37.optString("ssoUserId"));

                        // commit writes synchronously, so the values are on disk before any
                        // navigation below.
                        editor.commit();

                        IpApplication.getInstance().setTelPhone(responseJson37.optString("mobile"));
                        IpApplication.getInstance().setUserId(responseJson37.optString("userId"));
                        IpApplication.getInstance().setIdNumber(responseJson37.optString("idNumber"));
                        IpApplication.getInstance().setSessionToken(responseJson37.optString("sessionToken"));
                        IpApplication.getInstance().setSessionRandom(responseJson37.optString("sessionRandom"));
                        // The session login name must be set before the per-user preferences file
                        // below is opened, since its name is built from it.
                        IpApplication.getInstance().setSessionLoginName(responseJson37.optString("loginName"));
                        IpApplication.getInstance().setRealNameState(responseJson37.optString("realNameState"));
                        IpApplication.getInstance().setRealNameState(responseJson37.optString("realNameState"));
                        IpApplication.getInstance().setHasLianTong(responseJson37.optString("hasLianTong"));
                        IpApplication.getInstance().setSqured(responseJson37.optString("squred"));
                        // Per-user file named from the session login name, e.g. login "abc" gives
                        // "setting_date_abc"; it stores the returned squred value as gridpassword.
                        SharedPreferences.Editor editGrid = getSharedPreferences(
                                "setting_date_" + IpApplication.getInstance().getSessionLoginName(),
                                Context.MODE_PRIVATE).edit();

                        editGrid.putString("gridpassword", IpApplication.getInstance().getSqured());
                        editGrid.commit();

                        // Started only after the session token and random have been set above.
                        IpApplication.getInstance().startXmppService();
                        // 登录成功后，重置判断登录标识变量
                        CallFlags.loginFlag = true;
                        CallFlags.currentMode = CallFlags.defaultMode;

                        AppConstants.loginUserId = IpApplication.getInstance().getLoginUserId();

                        IpApplication.MY_NICKNAME = responseJson37.optString("userName");
                        IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
                        // Setting VerifyType to "1" when it is empty but squred is present makes
                        // the routing below open MainActivity instead of VerifyTypeActivity.
                        if ((null == PrefUtils.getValue(this, "String", "VerifyType"))
                                || "".equals(PrefUtils.getValue(this, "String", "VerifyType"))) {
                            if (IpApplication.getInstance().getSqured() != null
                                    && !"".equals(IpApplication.getInstance().getSqured()))
                                PrefUtils.putValue(LoginActivity.this, "VerifyType", "1");
                        }

                        // For gridtype "0" with realNameState other than "2", MainActivity opens
                        // with the grid-password setup on top, and this screen is not finished.
                        if ("0".equals(gridtype) && !"2".equals(responseJson37.optString("realNameState"))) {
                            Intent middle = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(middle);
                            Intent intent = new Intent(LoginActivity.this, SetGirdPasswordActivity.class);
                            intent.putExtra("isMod", "1");
                            intent.putExtra("fromLogin", "1");
                            startActivity(intent);
                        } else if (isFromOther) {
                            isFromOther = false;
                            setResult(-1);
                            finish();
                        } else {
                            if ((null != PrefUtils.getValue(this, "String", "VerifyType"))
                                    && !"".equals(PrefUtils
                                    .getValue(this, "String", "VerifyType"))) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            } else {
                                Intent intent_verifyType = new Intent(LoginActivity.this, VerifyTypeActivity.class);
                                startActivity(intent_verifyType);
                            }
                            finish();
                        }
                        // Update checks run after navigation has started, in every success case.
                        AppUpdateUtils.checkUpdate();

                        AppUpdateUtils.checkUpdate(LoginActivity.this, mHandler);

                        DataManager.getInstance().refreshAfterLogin();

                        // squredFlag "0" stores isGrid "1"; any other value, including a missing
                        // one, stores "0".
                        if ("0".equals(responseJson37.optString("squredFlag"))) {
                            PrefUtils.putValue(LoginActivity.this, "isGrid", "1");
                        } else {
                            PrefUtils.putValue(LoginActivity.this, "isGrid", "0");
                        }
                        CallFlags.loginRequired = false;
                    }
                    break;
                case 544:
                    JSONObject responseJson = (JSONObject) obj;
                    // 下载地址
                    String urlAdd = responseJson.optString("downloadpath");
                    // A missing curVersion reads as NaN, and versionCode < NaN is false, so such a
                    // response skips the update dialog and goes on to the auto-login check.
                    double code = responseJson.optDouble("curVersion");
                    String versionName = responseJson.optString("versionName");
                    IpApplication.serverVersionCode = code;
                    final String remark = responseJson.optString("remark");// 版本信息
                    final String upgradeFlag = responseJson.optString("upgradeFlag");
                    // When an update dialog opens, auto-login is not attempted for this response.
                    if (IpApplication.versionCode < code) {
                        // 更新app
                        Intent intent = new Intent(LoginActivity.this, UpdDialogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("remark", remark);
                        intent.putExtra("url", urlAdd);
                        intent.putExtra("upgradeFlag", upgradeFlag);
                        intent.putExtra("versionName", versionName);
                        startActivity(intent);
                    } else {
                        // Resends the login with the current field contents only when spLoginout
                        // is 0, then stores "loginout" as 0 so the next default launch allows
                        // auto-login.
                        if (blnAutoLogin == 0) {

                            check_rem_password.setChecked(true);
                            check_auto.setChecked(true);
                            if (spLoginout == 0) {

                                sendLogin(InputValidator.formatLoginName(edit_name.getText().toString()),
                                        MD5.getMD5ForSso(edit_password.getText().toString()));
                            }
                            sp.edit().putInt("loginout", 0).commit();
                        }
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case 37:
                    // Only a guest or auto-login attempt falls back to the local guest session; a
                    // failed button login just closes the dialog.
                    if (isLoginGuest)
                        loadLocal();
                    break;
                case 544:
                    // A failed version check runs the same auto-login step, so a network error on
                    // 544 does not block auto-login.
                    if (blnAutoLogin == 0) {
                        check_rem_password.setChecked(true);
                        check_auto.setChecked(true);
                        if (spLoginout == 0) {

                            sendLogin(InputValidator.formatLoginName(edit_name.getText().toString()),
                                    MD5.getMD5ForSso(edit_password.getText().toString()));
                        }
                        sp.edit().putInt("loginout", 0).commit();
                    }
                    break;
            }
        }
        // Reached for every response except the early single-demo return, closing the popup and
        // the login dialog.
        if ((mPopupDialog != null) && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // 关闭等待对话框
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * Sets the guest name as login name and user id, sends request 514 with only the password, and
     * calls loadLocal at once without waiting for the response.
     */
    private void sendGuestLogin(String username, String psw) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        IpApplication.getInstance().setLoginName(username);
        IpApplication.getInstance().setUserId(username);

        map.put("password", psw);
        new HttpRequester(this, mHandler, this).sendEncryptedRequest(514, map);

        loadLocal();
    }

    // 用户登录
    private void sendLogin(String sUserName, String sPassWord) {// 登录
        // 发送登录loading
        loginDialog = new LoadingDialog(this, "登录中...");
        // A new dialog is created for every call, replacing the reference onPostHandle will
        // dismiss.
        loginDialog.show();

        HashMap<String, Object> map = new HashMap<String, Object>();

        // The name travels through the application object; the request map carries only the
        // password hash.
        IpApplication.getInstance().setLoginName(sUserName);
        IpApplication.getInstance().setUserId(sUserName);

        map.put("password", sPassWord);
        HttpRequester request = new HttpRequester(this, mHandler, this);
        // Single-demo mode sends request 37 through sendRequest with true, and all other modes use
        // the encrypted send.
        if (IpApplication.getInstance().isSingleDemo())
            request.sendRequest(37, map, true);
        else
            request.sendEncryptedRequest(37, map);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.text_register:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        text_register.setTextColor(0xffae2827);
                        break;
                    case MotionEvent.ACTION_UP:
                        text_register.setTextColor(getResources().getColor(R.color.bind_orange));
                        break;

                    default:
                        break;
                }
                break;
            case R.id.text_backpassword:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        text_backpassword.setTextColor(0xffae2827);
                        break;
                    case MotionEvent.ACTION_UP:
                        text_backpassword.setTextColor(getResources()
                                .getColor(com.ixlavik.zxing.client.android.R.color.color_6));
                        break;

                    default:
                        break;
                }
                break;

            case R.id.text_visitor:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        text_visitor.setTextColor(0xffae2827);
                        break;
                    case MotionEvent.ACTION_UP:
                        text_visitor.setTextColor(getResources()
                                .getColor(com.ixlavik.zxing.client.android.R.color.color_6));
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Time of the last back press. At 0, the first press always shows the toast, since the elapsed
     * time is far above 2000 ms.
     */
    private long backPressTime;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits the application; otherwise the time is recorded and
        // a hint is shown.
        if ((System.currentTimeMillis() - backPressTime) < 2000) {
            IpApplication.isBack = false;
            this.finish();
            IpApplication.getInstance().exit();
        } else {
            backPressTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the popup if it exists and is hidden, then sends request 2623 through sendRequest with
     * an empty map.
     */
    private void sendQueryModuleList() {
        if (mPopupDialog != null) {
            if (!mPopupDialog.isShowing())
                mPopupDialog.show();
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        HttpRequester request = new HttpRequester(this, mHandler, this);
        request.sendRequest(2623, map, true);
    }

    // 以游客身份进入
    private void loadLocal() {
        IpApplication.getInstance().setSessionToken("YOUR_GUEST_SESSION_TOKEN");
        IpApplication.getInstance().setSessionRandom("YOUR_GUEST_SESSION_RANDOM");
        IpApplication.getInstance().setSessionLoginName("0000");
        IpApplication.getInstance().setRealNameState("2");
        IpApplication.getInstance().setUserId("0000");

        Context context = getApplicationContext();
        String realNameState = IpApplication.getInstance().getRealNameState();
        IpApplication.getInstance().getLoginUserId();
        Intent mIntent = IntentRouter.createLaunchIntent(context, realNameState, false, false);

        // 登录成功后，重置判断登录标识变量
        CallFlags.loginFlag = true;
        CallFlags.currentMode = CallFlags.defaultMode;

        DataManager.getInstance().refreshAfterLogin();

        startActivity(mIntent);

        IpApplication.getInstance().startXmppService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isFromOther = intent.getBooleanExtra("isFromOther", false);
    }

    /**
     * The adapter is rebuilt on every tap from the "SaveUserName" and "SaveUserNameSize" history
     * keys, so names saved by a recent login appear.
     */
    private void cliclEditName() {
        edit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_name.setAdapter(UserNameHistory.getInstance(LoginActivity.this)
                        .getAdapter("SaveUserName", "SaveUserNameSize"));
            }
        });
    }

    /**
     * Reads "UNDERLINE_NAME_DFZ" as a comma-separated pair. If the typed name equals either part,
     * it clears that entry and deletes both underline files.
     */
    private void deleteUndeLineInfo() {
        String dfz_name = sp.getString("UNDERLINE_NAME_DFZ", "");

        String mJsonStrPath = StoragePaths.UNDERLINE_MSG_PATH;
        String jsonStrPath = StoragePaths.UNDERLINE_JSON_PATH;

        String[] tmp = dfz_name.split(",");

        // An empty or single-part value returns here: "" splits into one element, and only
        // "a,b"-style values go on. For example, with "a,b" a login as "b" matches tmp[1].
        if (tmp.length < 2) {
            return;
        }

        if (edit_name.getText().toString().equals(tmp[0])
                || edit_name.getText().toString().equals(tmp[1])) {

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("UNDERLINE_NAME_DFZ", "");
            editor.commit();
            File f = new File(mJsonStrPath);
            File file = new File(jsonStrPath);
            if (f.exists()) {
                f.delete();
            }
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
