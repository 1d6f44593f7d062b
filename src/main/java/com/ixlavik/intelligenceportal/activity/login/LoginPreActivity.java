/*
 * Splash screen that chooses, from stored preferences, whether to show the guide, log in again
 * with saved credentials, or enter as guest, and that refreshes the cached splash image. init
 * picks the path, and network replies come back through onPostHandle keyed by request code (154
 * for the image, 37 for login, 544 for the version check). The isDelayed flag gates each move to
 * the launch screen, and gHandler carries the two-second timers, which onDestroy clears. A login
 * reply that is not a success requests the version check at once, and a login request that returns
 * an error falls back to the fixed guest session in loadLocal.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.apperian.ssosdk.g.h;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.GuideActivity;
import com.ixlavik.intelligenceportal.activity.updateapp.UpdDialogActivity;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.CryptoUtil2;
import com.ixlavik.intelligenceportal.utils.AppUpdateUtils;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.data.DataManager;
import com.ixlavik.intelligenceportal.utils.gird.IntentRouter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginPreActivity extends BaseActivity {

    /**
     * 延迟时间
     */
    private static final long SPLASH_DELAY_MILLIS = 2000;

    /**
     * 指引界面
     */
    private static final int GO_GUIDE = 1001;

    /**
     * SharedPreferences储存的文件名称
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    
    
    private RelativeLayout background;

    final private int blnAutoLogin = 1;

    final private int spLoginout = 0;

    /**
     * Passed to IntentRouter by loadLocal, so the guest launch intent is built with false for that
     * argument, as the logged-in one is.
     */
    final private boolean isLoginGuest = false;
    
    /**
     * Both are created at the end of init, and the 154 reply uses imageLoader, whose bitmaps go
     * through the shared CacheManager cache.
     */
    private RequestQueue requestQueue = null;
    private ImageLoader imageLoader = null;
    private SharedPreferences sp;
    
    /**
     * Path of the splash image saved on an earlier start; it is checked for null before use.
     */
    private String advBitmapPath;

    private int notificationId = 0;

    private h prefs;

    /**
     * Version stored in first_pref; "0" is the default when none was saved, and init compares it
     * with the app version to decide whether the guide runs.
     */
    private String versionCode = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_pre);
        
        background = (RelativeLayout) findViewById(R.id.background);
        
        // spName is the file LoginConfirmActivity writes its logout mark to; here it supplies the
        // auto-login switch, user name and encrypted password, and receives the session fields
        // after a successful login.
        sp = getSharedPreferences("spName", MODE_PRIVATE);
        StoragePaths.prepareDirectories();
        advBitmapPath = StoragePaths.getFilePath("adv.jpg");
        // createFromPath returns null when the file is absent or cannot be decoded, in which case
        // the layout's own background stays.
        if (advBitmapPath != null) {
            Drawable drawable = Drawable.createFromPath(advBitmapPath);
            if (drawable != null) {
            	background.setBackgroundDrawable(drawable);
            }
        }
        
        prefs = new h(this);
        // init runs before sendGetImage because init creates imageLoader, which the handler for
        // the 154 reply needs.
        init();
        sendGetImage();
        
    }

    private void sendGetImage() {
        HttpRequester httpRequester = new HttpRequester(this, mHandler, this);
        Map<String, Object> map = new HashMap<String, Object>();
        // Asks for the pictures of module 16 under request code 154; the reply is handled in
        // onPostHandle.
        map.put("moduleid", "16");
        httpRequester.sendEncryptedRequest(154, map);
    }

    /**
     * Runs from gHandler when GO_GUIDE fires; finishing keeps the user from going back to this
     * splash.
     */
    final void goGuide() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();// 关闭当前登录页
    }

    /**
     * 初始化
     * 
     */
    private void init() {

        SharedPreferences shared = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        versionCode = shared.getString("versionCode", "0");
        // Example: stored "5" and IpApplication.versionCode 6 gives 5 < 6, so the guide opens
        // after 2000 ms. A missing value reads as "0" and also opens it, and the "0" test comes
        // first so parseInt never sees the default. A stored value that is not a number makes
        // parseInt throw.
        if ("0".equals(versionCode) || Integer.parseInt(versionCode) < IpApplication.versionCode) {
            gHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
            
        } else {
            // Only an explicit 0 under blnAutoLogin logs in with saved credentials; a missing key
            // reads as -1 and, like any other value, takes the guest path. isDelayed is set first
            // so a successful reply opens the launch screen at once.
            if (sp.getInt("blnAutoLogin", -1) == 0) {
                isDelayed = true;
                sendLogin(sp.getString("username", ""),
                        CryptoUtil2.decrypt(sp.getString(AppConstants.PASSWORD_KEY, ""),
                                AppConstants.CRYPTO_KEY));
                
            } else {
                // The guest login is sent now, and after 2000 ms the timer enters with the fixed
                // guest session in loadLocal whether or not that login has answered. Setting
                // isDelayed inside the timer lets login replies that arrive after it open screens.
                gHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isDelayed = true;
                        loadLocal();
                    }
                }, SPLASH_DELAY_MILLIS);
                
                sendGuestLogin("0000",
                        "guest");// 游客登陆时用户名为0000
            }
        }
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, CacheManager.getBitmapCacheInstance());
    }
    
    /**
     * Set when the guest timer fires, and at once for auto-login. Until then, login responses store
     * session data but do not open the next screen.
     */
    boolean isDelayed = false;

    /**
     * 游客登陆
     * 
     * @param userId
     * @param password
     */
    private void sendGuestLogin(String userId, String password) {
        // Stores "0000" as both login name and user id before sending; the map carries only the
        // password, under request code 514.
        Map<String, String> map = new HashMap<String, String>();
        IpApplication.getInstance().setLoginName(userId);
        IpApplication.getInstance().setUserId(userId);
        map.put("password", password);
        HttpRequester httpRequester = new HttpRequester(this, mHandler, this);
        httpRequester.sendEncryptedRequest(514, map);
    }

    @Override
    protected void onPostHandle(int what, Object data, boolean errorNotExist, int result) {
        super.onPostHandle(what, data, errorNotExist, result);
        // errorNotExist true means the reply carried no error, and only then is data read as a
        // JSONObject.
        if (errorNotExist) {
            switch (what) {
                case 154: {
                    JSONArray picList = ((JSONObject) data).optJSONArray("picList");
                    if (picList.length() > 0) {
                        JSONObject firstInfo = picList.optJSONObject(0);
                        // Only the first picture is used; its PICURL is appended to
                        // IMAGE_BASE_URL.
                        String imgUrl = AppConstants.IMAGE_BASE_URL
                                + firstInfo.optString("PICURL");
                        // Volley's ImageLoader can call onResponse with a null bitmap while the
                        // download is still running, hence the check. The bitmap is saved as
                        // adv.jpg, which onCreate shows on a later start, not on this one.
                        imageLoader.get(imgUrl, new ImageLoader.ImageListener() {
                            
                            @Override
                            public void onResponse(ImageLoader.ImageContainer container,
                                    boolean isImmediate) {
                                if (container != null && container.getBitmap() != null) {
                                    StoragePaths.prepareDirectories();
                                    StoragePaths.saveBitmap(LoginPreActivity.this, container.getBitmap(), "adv.jpg");
                                }
                            }
                            
                            // A failed download leaves any earlier adv.jpg in place.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                        
                    } else {
                        // With an empty list, the bundled default asset is written as adv.jpg
                        // instead.
                        StoragePaths.prepareDirectories();
                        StoragePaths.loadDefaultAsset(this, "adv.jpg");
                    }
                }
                    break;
                case 37:
                    JSONObject jsonObject = (JSONObject) data;
                    // 1 means success. 2, 3, 4 and 6 each show their message and open
                    // LoginActivity. A missing flag reads as 0 and matches none of them.
                    int resultFlag = jsonObject.optInt("resultFlag");
                    if (resultFlag == 2) {
                        Toast.makeText(this, getResources().getString(R.string.login_user_not), Toast.LENGTH_LONG)
                                .show();
                        startActivity(new Intent(this, LoginActivity.class));
                    } else if (resultFlag == 3) {
                        Toast.makeText(this, getResources().getString(R.string.login_password_not),
                                Toast.LENGTH_LONG).show();
                        startActivity(new Intent(this, LoginActivity.class));
                    } else if (resultFlag == 4) {
                        Toast.makeText(this, getResources().getString(R.string.login_sso_fail), Toast.LENGTH_LONG)
                                .show();
                        startActivity(new Intent(this, LoginActivity.class));
                    } else if (resultFlag == 6) {
                        Toast.makeText(this, getResources().getString(R.string.login_register_fail),
                                Toast.LENGTH_LONG).show();
                        startActivity(new Intent(this, LoginActivity.class));
                    } else if (resultFlag == 1) {
                        // The success branch writes the session fields into spName, mirrors them
                        // into IpApplication, and saves squred as gridpassword in a per-user file.
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("sessionloginname", jsonObject.optString("loginName"));
                        edit.putString("userid", jsonObject.optString("ssoUserId"));
                        edit.commit();
                        prefs.a("sessionToken", jsonObject.optString("sessionToken"));
                        edit.putString("sessionToken", jsonObject.optString("sessionToken"));
                        edit.putString("loginName", jsonObject.optString("loginName"));
                        edit.putString("ssoUserId", jsonObject.optString("ssoUserId"));
                        edit.putString("sessionToken", jsonObject.optString("sessionToken"));
                        edit.putString("sessionRandom", jsonObject.optString("sessionRandom"));
                        edit.putString("realNameState", jsonObject.optString("realNameState"));
                        edit.commit();
                        IpApplication.getInstance().setSessionToken(
                                jsonObject.optString("sessionToken"));
                        IpApplication.getInstance().setSessionRandom(
                                jsonObject.optString("sessionRandom"));
                        IpApplication.getInstance().setSessionLoginName(
                                jsonObject.optString("loginName"));
                        IpApplication.getInstance().setRealNameState(
                                jsonObject.optString("realNameState"));
                        IpApplication.getInstance().setRealNameState(
                                jsonObject.optString("realNameState"));
                        IpApplication.getInstance().setHasLianTong(
                                jsonObject.optString("hasLianTong"));
                        IpApplication.getInstance().setSqured(jsonObject.optString("squred"));
                        // Per-user file name: login name "abc" gives setting_date_abc. The name is
                        // read back from IpApplication, where it was set just above.
                        SharedPreferences sharedPreferences = getSharedPreferences(
                                "setting_date_"
                                        + IpApplication.getInstance().getSessionLoginName(),
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit2 = sharedPreferences.edit();
                        edit2.putString("gridpassword", IpApplication.getInstance().getSqured());
                        edit2.commit();
                        IpApplication.MY_NICKNAME = jsonObject.optString("userName");
                        IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);

                        Context applicationContext = getApplicationContext();
                        String realNameState = IpApplication.getInstance().getRealNameState();
                        IpApplication.getInstance().getCurrentUserId();
                        // The launch target depends on realNameState; it is only started below
                        // when isDelayed is set.
                        Intent intent = IntentRouter.createLaunchIntent(applicationContext,
                                realNameState, false, false);
                        // The login flag and mode are set even when isDelayed is still false.
                        CallFlags.loginFlag = true;
                        CallFlags.currentMode = CallFlags.defaultMode;
                        
                        // Only once isDelayed is set does a successful login open the launch
                        // screen and request the version check (544).
                        if (isDelayed) {
                            DataManager.getInstance().refreshAfterLogin();
                            startActivity(intent);
                            
                            //版本更新检测
                            HttpRequester requester = new HttpRequester(LoginPreActivity.this, mHandler);
                            requester.sendEncryptedRequest(544, null);
                            System.out.println("----showupdateDialog-guid--");
                        }

                        // The XMPP service starts on every success, whether or not isDelayed is
                        // set.
                        IpApplication.getInstance().startXmppService();

                        AppUpdateUtils.checkUpdate();
                        AppUpdateUtils.checkUpdate(this, mHandler);
                    }

                    // Any flag other than 1, whether one of the four handled above or an unknown
                    // one, still requests the version check.
                    if (resultFlag != 1) {
                        //版本更新检测
                        HttpRequester requester = new HttpRequester(LoginPreActivity.this, mHandler);
                        requester.sendEncryptedRequest(544, null);
                    }
                    break;
                case 544:
                    JSONObject response = (JSONObject) data;
                    String url = response.optString("downloadpath");
                    // optDouble gives NaN when curVersion is missing, and any comparison with NaN
                    // is false, so no dialog opens. Example: versionCode 10 and curVersion 11.0
                    // gives 10 < 11.0, which starts UpdDialogActivity.
                    double curVersion = response.optDouble("curVersion");
                    
                    // The server version is stored before the comparison, even when no update is
                    // offered.
                    IpApplication.serverVersionCode = curVersion;
                    
                    String versionName = response.optString("versionName");
                    String upgradeFlag = response.optString("upgradeFlag");
                    String remark = response.optString("remark");
                    // 检测当前版本和服务端版本
                    
                    if (IpApplication.versionCode < curVersion) {
                        System.out.println("----showupdateDialog---");
                        Intent intent = new Intent(this, UpdDialogActivity.class);
                        // The dialog is started in a new task and receives remark, url,
                        // upgradeFlag and versionName as extras.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("remark", remark);
                        intent.putExtra("url", url);
                        intent.putExtra("upgradeFlag", upgradeFlag);
                        intent.putExtra("versionName", versionName);
                        startActivity(intent);
                    }
                    break;
            }
        } else {
            switch (what) {
                // A login request that comes back with an error falls back to the guest session.
                // isDelayed is already true here, because only the auto-login path sends request
                // 37, so the launch screen opens.
                case 37:
                    loadLocal();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message (null token) stops a pending GO_GUIDE or guest timer
        // from running after the activity is gone.
        gHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Enters as guest with fixed session values, login name and user id "0000" and realNameState
     * "2". It is reached from the guest timer, which has just set isDelayed, and from a failed
     * request 37. The XMPP service is started on each call, and, as in the success branch, the
     * data refresh, the launch screen and the version check happen only when isDelayed is set.
     */
    final void loadLocal() {
        {
            String SessionTokenString = "YOUR_GUEST_SESSION_TOKEN";
            String SessionRandomString = "YOUR_GUEST_SESSION_RANDOM";
            IpApplication.getInstance().setSessionToken(SessionTokenString);
            IpApplication.getInstance().setSessionRandom(SessionRandomString);
            IpApplication.getInstance().setSessionLoginName("0000");
            IpApplication.getInstance().setRealNameState("2");
            IpApplication.getInstance().setUserId("0000");

            Context applicationContext = getApplicationContext();
            String realNameState = IpApplication.getInstance().getRealNameState();
            IpApplication.getInstance().getCurrentUserId();
            Intent intent = IntentRouter.createLaunchIntent(applicationContext,
                    realNameState, false, isLoginGuest);
            CallFlags.loginFlag = true;
            CallFlags.currentMode = CallFlags.defaultMode;
            if (isDelayed) {
                DataManager.getInstance().refreshAfterLogin();
                startActivity(intent);
                
                //版本更新检测
                HttpRequester requester = new HttpRequester(LoginPreActivity.this, mHandler);
                requester.sendEncryptedRequest(544, null);
            }
            IpApplication.getInstance().startXmppService();
        }
    }

    /**
     * 登陆
     * 
     * @param userName
     *            用户名
     * @param password
     *            密码
     */
    private void sendLogin(String userName, String password) {
        // Takes the user name and a password that the caller has already decrypted. The name is
        // set on IpApplication as login name and user id, while the map sends only the password
        // under request code 37, whose reply is handled in onPostHandle.
        Map<String, String> map = new HashMap<String, String>();
        IpApplication.getInstance().setLoginName(userName);
        IpApplication.getInstance().setUserId(userName);
        map.put("password", password);
        HttpRequester httpRequester = new HttpRequester(LoginPreActivity.this, mHandler,
                LoginPreActivity.this);
        httpRequester.sendEncryptedRequest(37, map);
    }

    /**
     * Created while the activity is built, so it runs on the main thread. It carries both the
     * GO_GUIDE message and the guest timer Runnable posted in init; messages with other codes fall
     * through to the default handling.
     */
    private final Handler gHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GO_GUIDE:
                    goGuide();
                    break;

            }
            super.handleMessage(msg);
        }
    };
}
