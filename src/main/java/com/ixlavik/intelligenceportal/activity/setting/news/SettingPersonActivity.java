/*
 * Shows the signed-in user's profile settings: the avatar, rows that open the password and phone
 * change screens, and the grid-password switch and its change row. onCreate shows the avatar
 * cached in fileName and then requests the profile with token 1024. onPostHandle sorts server
 * replies by token: 1024 goes to setData, which downloads the avatar and caches it again, and 37
 * is a password check guarding both grid actions. Which grid action follows a good check depends
 * on isChangerPwd, which onClick sets before opening the dialog. An avatar change runs through
 * onActivityResult, from the picker or camera to CropImageActivity (request 7) and then to
 * ImageUploadTask. The upload reports back to hadler, which reads the bitmap field that case 7
 * filled.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.setting.SettingModPswActivity;
import com.ixlavik.intelligenceportal.components.ConfirmLoginDialog;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.cropimg.PhotoPickerPopup;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.model.my.main.NewParseMyMain;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.net.ImageUploadTask;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import examples.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingPersonActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout whole;
    private PhotoPickerPopup pickPhoto;
    // 头像图片地址
    private String picAddress;
    private NewParseMyMain parseMyMain;
    Context context;
    private RelativeLayout btn_left, rel_portrait, mod_psw, mod_phone;
    /**
     * Static so that the static getCropImageIntent can read it. onCreate sets it from
     * IMAGE_FILE_LOCATION, so it always names the avatar file of the most recently created
     * instance.
     */
    private static Uri uri;
    private TextView titleName;
    private ImageView isgrid_check_image;
    ImageView family_item_image;
    private RelativeLayout grid_password_changer;
    /**
     * Read only when token 37 succeeds. When true, a good password opens the grid password screen;
     * when false, it flips the grid switch.
     */
    private boolean isChangerPwd = false;
    boolean isConnected;
    private RequestQueue requestQueue;

    /**
     * Both paths include the user id read when the activity is built, and are the avatar file the
     * My tab shows: the avatar downloaded from the server is cached there and is what onCreate
     * shows, and the image is written there again after a successful upload.
     */
    final String fileName = StoragePaths.rootDir + "/" + IpApplication.getInstance().getCurrentUserId() + "/"
            + "user.jpg";
    /**
     * The same string as fileName. The upload handler writes through this name and onCreate and
     * setData use the other.
     */
    final String fileNameUser = fileName;
    private final String IMAGE_FILE_LOCATION = "file:///" + fileName;// 用于保存调用相机拍照后所生成的文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_person);
        context = this;
        // Owned by this activity. setData's ImageLoader uses it and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        uri = Uri.parse(IMAGE_FILE_LOCATION);
        initView();
        // The file is decoded twice: once for the check and once for display. An avatar is shown
        // only when the file exists and toRoundBitmap gives a non-null result; otherwise the
        // default head drawable is used as the background.
        if (new File(fileName).exists() && BitmapUtils
                .toRoundBitmap(BitmapFactory.decodeFile(fileName)) != null) {
            family_item_image.setImageBitmap(BitmapUtils.toRoundBitmap(BitmapFactory
                    .decodeFile(fileName)));
        } else {
            family_item_image.setBackgroundResource(com.ixlavik.intelligenceportal_pukou.R.drawable.head);
        }
        setListener();
        // Token 1024 with no parameters asks for the profile. The reply comes back through
        // onPostHandle to setData.
        new HttpRequester(this, mHandler, this).sendEncryptedRequest(1024, new HashMap<String, Object>());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the queue's dispatchers, so image requests still waiting are not processed
            // after the screen is destroyed.
            requestQueue.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String gridFlag = (String) PrefUtils.getValue(getApplicationContext(), "String", "isGrid");
        // An empty or "0" isGrid hides the change row; any other value shows it. The check image
        // is synced the same way in both branches, so only the row's visibility differs.
        if (PrefUtils.isEmpty(gridFlag) || "0".equals(gridFlag)) {
            findViewById(R.id.grid_password_changer).setVisibility(View.GONE);
            PrefUtils.setCheckState(context, isgrid_check_image, "isGrid", true);
        } else {
            findViewById(R.id.grid_password_changer).setVisibility(View.VISIBLE);
            PrefUtils.setCheckState(context, isgrid_check_image, "isGrid", true);
        }
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        rel_portrait.setOnClickListener(this);
        mod_psw.setOnClickListener(this);
        mod_phone.setOnClickListener(this);
        isgrid_check_image.setOnClickListener(this);
        grid_password_changer.setOnClickListener(this);
    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        // The title id comes from the com.dalravia.realtimeroadstatus R class, not from this app's
        // R.
        titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        rel_portrait = (RelativeLayout) findViewById(R.id.rel_portrait);
        mod_psw = (RelativeLayout) findViewById(R.id.mod_psw);
        mod_phone = (RelativeLayout) findViewById(R.id.mod_phone);
        isgrid_check_image = (ImageView) findViewById(R.id.isgrid_check_image);
        grid_password_changer = (RelativeLayout) findViewById(R.id.grid_password_changer);
        family_item_image = (ImageView) findViewById(R.id.family_item_image);
        whole = (RelativeLayout) findViewById(R.id.whole);
        titleName.setText("个人信息");
        titleName.setTextColor(getResources().getColor(com.ixlavik.intelligenceportal_pukou.R.color.color_first_title));
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that ClickGuard reports as a fast double click, so one tap cannot open two
        // screens or dialogs.
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.mod_psw:
                startActivity(new Intent(context, 
                        SettingModPswActivity.class));
                break;
            case R.id.mod_phone:
                startActivity(new Intent(context, 
                        SettingModPhoneActivity.class));
                break;
            case R.id.rel_portrait:
                // The popup gets the avatar-file uri, so a camera photo lands at the path that
                // onActivityResult case 6 later crops.
                pickPhoto = new PhotoPickerPopup(this, uri, null);
                pickPhoto.showAtLocation(whole, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.isgrid_check_image:
                // The check image and the change row open the same login dialog. Only this flag
                // tells onPostHandle which action to take.
                isChangerPwd = false;
                loginDialog();
                break;
            case R.id.grid_password_changer:
                isChangerPwd = true;
                loginDialog();
                break;

            default:
                break;
        }
    }

    private void loginDialog() {
        // The dialog shows the username stored in the "spName" preferences, or "" when none is
        // saved.
        SharedPreferences config = getSharedPreferences("spName", MODE_PRIVATE);
        final ConfirmLoginDialog dialog = ConfirmLoginDialog.newInstance(config.getString("username",
                ""));
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void Onclick() {
                // An empty or null password only shows a toast and keeps the dialog open for
                // another try.
                if (dialog.getPassword() == null || "".equals(dialog.getPassword())) {
                    Toast.makeText(SettingPersonActivity.this, "请输入密码",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                isConnected = NetworkUtils.isNetworkConnected(SettingPersonActivity.this);
                // Connectivity is checked first, so no request is sent while offline.
                if (isConnected) {

                    sendLogin(IpApplication.getInstance().getCurrentUserId(),
                            dialog.getPassword());

                } else {
                    Toast.makeText(SettingPersonActivity.this, "网络未连接",
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
    }

    /**
     * Shows the progress dialog and sends the MD5-for-SSO hash of the password as token 37. The
     * mUserId argument is not put into params.
     */
    final void sendLogin(String mUserId, String mpass) {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Replaces the app's user id with the saved username while the check runs. onPostHandle
        // then sets the server's userId on resultFlag 1, or restores getUserIdStr() in every other
        // case, including a failed request.
        IpApplication.getInstance().setUserId(getSharedPreferences("spName",
                MODE_PRIVATE).getString("username", ""));

        params.put("password", MD5.getMD5ForSso(mpass));
        new HttpRequester(this, mHandler, this).sendEncryptedRequest(37, params);
    }

    @Override
    protected void onPostHandle(int token, Object result, boolean isSuccess, int errorCode) {
        super.onPostHandle(token, result, isSuccess, errorCode);
        // The progress dialog is dismissed for every token, whether the request succeeded or
        // failed.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            switch (token) {
                case 1024:
                    setData(result);
                    break;
                case 37:
                    JSONObject resultObj = (JSONObject) result;
                    // Taken only when resultFlag confirms the login; otherwise the previous id is
                    // restored. A missing field gives "".
                    if (resultObj.optInt("resultFlag") == 1) {
                        IpApplication.getInstance().setUserId(resultObj.optString("userId"));
                    } else {
                        IpApplication.getInstance().setUserId(IpApplication.getInstance().getUserIdStr());
                    }
                    // resultFlag 2, 3, 4 and 6 each show their own login error toast, and 1 goes
                    // on to the grid action. Any other value changes nothing beyond restoring the
                    // user id above.
                    int responseCode = resultObj.optInt("resultFlag");
                    if (responseCode == 2) {
                        Toast.makeText(this, getResources()
                                        .getString(com.ixlavik.intelligenceportal_pukou.R.string.login_user_not),
                                Toast.LENGTH_LONG).show();
                    } else if (responseCode == 3) {
                        Toast.makeText(this, getResources()
                                        .getString(com.ixlavik.intelligenceportal_pukou.R.string.login_password_not),
                                Toast.LENGTH_LONG).show();
                    } else if (responseCode == 4) {
                        Toast.makeText(this,
                                getResources().getString(com.ixlavik.intelligenceportal_pukou.R.string.login_sso_fail),
                                Toast.LENGTH_LONG).show();
                    } else if (responseCode == 6) {
                        Toast.makeText(this, getResources()
                                        .getString(com.ixlavik.intelligenceportal_pukou.R.string.login_register_fail),
                                Toast.LENGTH_LONG).show();
                    } else if (responseCode == 1) {
                        // isMod "1" is passed to SetGirdPasswordActivity on the change-row path.
                        if (isChangerPwd) {
                            Intent changerIntent = new Intent(this, SetGirdPasswordActivity.class);
                            changerIntent.putExtra("isMod", "1");
                            startActivity(changerIntent);
                        } else {
                            // setCheckState is called before isGrid is read, so the branch sees
                            // the value after the tap. If that value is empty or "0", the row is
                            // hidden and switchFlag "1" is sent; otherwise the row is shown and
                            // "0" is sent.
                            PrefUtils.setCheckState(context, isgrid_check_image, "isGrid", false);
                            String gridFlag = (String) PrefUtils.getValue(getApplicationContext(), "String",
                                    "isGrid");
                            if (PrefUtils.isEmpty(gridFlag) || "0".equals(gridFlag)) {
                                findViewById(R.id.grid_password_changer)
                                        .setVisibility(View.GONE);
                                sendUPDATESQUAREDSWITCH("1");
                            } else {
                                findViewById(R.id.grid_password_changer).setVisibility(View.VISIBLE);
                                sendUPDATESQUAREDSWITCH("0");
                            }

                        }
                    }
                    break;
            }
        } else {
            // Token 37 is the only failure that needs handling, because the user id was swapped
            // before the request and must be restored.
            switch (token) {
                case 37:
                    IpApplication.getInstance().setUserId(IpApplication.getInstance().getUserIdStr());
                    break;
            }
        }
    }

    private void setData(Object result) {
        // The 1024 result is cast straight to NewParseMyMain.
        parseMyMain = (NewParseMyMain) result;

        picAddress = parseMyMain.getMeInfo().getPictureId();
        // A null or empty picture id skips the download, so the cached or default image stays.
        if (picAddress != null && !"".equals(picAddress)) {

            // A new ImageLoader is built on each call, but all of them share CacheManager's bitmap
            // cache. The URL is IMAGE_BASE_URL followed by the picture id.
            ImageLoader imageLoader = new ImageLoader(requestQueue,
                    CacheManager.getBitmapCacheInstance());
            imageLoader.get(AppConstants.IMAGE_BASE_URL + picAddress, new ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {

                    // Volley's ImageLoader first calls back at once with a null bitmap when the
                    // image is not cached. The else branch therefore shows the head drawable
                    // briefly, and a second callback with the bitmap replaces it. The downloaded
                    // bitmap is written to fileName so that the next onCreate shows it without the
                    // network.
                    if (response.getBitmap() != null) {
                        family_item_image.setBackgroundDrawable(null);
                        family_item_image.setImageBitmap(BitmapUtils.toRoundBitmap(response
                                .getBitmap()));
                        StoragePaths.saveBitmap(SettingPersonActivity.this, response.getBitmap(),
                                fileName);
                
                    } else {
                        family_item_image.setBackgroundDrawable(null);
                        family_item_image.setBackgroundResource(com.ixlavik.intelligenceportal_pukou.R.drawable.head);
                    }

                }
            });

        }
        // The user name from the profile is kept in both the static MY_NICKNAME and the
        // application instance.
        IpApplication.MY_NICKNAME = parseMyMain.getMeInfo().getUserName();
        IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);

    }

    protected void doCropPhoto() {
        // 裁剪图片的请求码。。即OnActivityResult()中的requestCode
        Intent intent = getCropImageIntent();
        // Starts the system crop activity on the avatar uri with request code 3021.
        startActivityForResult(intent, 3021);
    }

    /**
     * Builds a 1:1 crop of the image at the static uri, writes the output back to that uri, and
     * also asks for the data to be returned. onCreate must have run first, or uri is still null.
     */
    public static Intent getCropImageIntent() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output", uri);
        intent.putExtra("return-data", true);

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancel, leaves the avatar and the files as
        // they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A picked image arrives as data's URI. If it has an authority, its file path is
                // looked up in the MediaStore DATA column; if not, its path is used directly. Both
                // branches hand the path to CropImageActivity as request 7.
                case 1:
                    if (data != null) {
                        // 得到图片的Uri
                        Uri uri = data.getData();
                        // This local uri hides the static field for the rest of case 1.
                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            // 查询选择图片
                            Cursor cursor = getContentResolver().query(
                                    uri,
                                    new String[] {MediaStore.Images.Media.DATA},
                                    null, null, null);
                            // 返回 没找到选择图片
                            if (null == cursor) {
                                Toast.makeText(SettingPersonActivity.this,
                                        "图片没找到",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 光标移动至开头 获取图片路径
                            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // A cursor with no rows, or without the DATA column, is closed and
                            // reported with the same "not found" toast.
                            if (!cursor.moveToFirst() || dataIndex < 0) {
                                cursor.close();
                                Toast.makeText(SettingPersonActivity.this,
                                        "图片没找到",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String pic_path = cursor.getString(dataIndex);
                            cursor.close();
                            Intent intent = new Intent(
                                    SettingPersonActivity.this,
                                    CropImageActivity.class);
                            intent.putExtra("path", pic_path);
                            startActivityForResult(intent, 7);
                        } else {
                            Intent intent = new Intent(
                                    SettingPersonActivity.this,
                                    CropImageActivity.class);
                            intent.putExtra("path", uri.getPath());
                            startActivityForResult(intent, 7);
                        }
                    }

                    break;
                // 拍照取得的相片存放在uri
                case 6:
                    Intent intent = new Intent(SettingPersonActivity.this,
                            CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, 7);

                    break;
                case 7: {
                    if (data != null) {
                        String pathCrop = data.getStringExtra("path");
                        Log.i("", "截取到的图片路径是 = " + pathCrop);

                        // The cropped image is decoded now into the field, because hadler's
                        // success branch shows and saves this bitmap. ImageUploadTask reports its
                        // result to hadler.
                        bitmap = BitmapFactory.decodeFile(pathCrop);
                        new ImageUploadTask(hadler,
                                AppConstants.UPLOAD_SERVICE_URL, pathCrop, IpApplication.getInstance()
                                .getCurrentUserId(),
                                IpApplication.getInstance().getCurrentUserId(), "1", "4")
                                .start();
                    }
                    break;
                }

            }
        }
    }

    /**
     * Shows the progress dialog and sends token 2918 with switchFlag. onPostHandle has no case for
     * 2918 beyond dismissing the dialog.
     */
    private void sendUPDATESQUAREDSWITCH(String sw) {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("switchFlag", sw);

        new HttpRequester(this, mHandler, this).sendEncryptedRequest(2918, params);
    }

    // 头像上传结果通过handler通知更换图片

    Bitmap bitmap;
    /**
     * Created on the main thread, so messages from ImageUploadTask run on the UI thread. 10000 is
     * success: the image is shown and saved as user.jpg, then the profile is reloaded, which
     * downloads the new picture and saves it there again. 10001 shows a failure toast, and other codes are ignored.
     */
    Handler hadler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    // Clears the head background that onCreate or setData may have set, so only
                    // the new round image shows.
                    family_item_image.setBackgroundDrawable(null);
                    family_item_image.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
                    StoragePaths.saveBitmap(SettingPersonActivity.this, bitmap, fileNameUser);
                    Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                    new HttpRequester(SettingPersonActivity.this, mHandler, SettingPersonActivity.this).sendEncryptedRequest(1024,
                            new HashMap<String, Object>());
                    break;
                case 10001:
                    Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                    break;
            }

        }
    };

}
