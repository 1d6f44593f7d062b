/*
 * Shows the signed-in user's profile screen (identity number, nickname and portrait), with entry
 * points to change the password or nickname and to pick a new portrait. On create it shows a
 * locally saved portrait file. Each resume sends encrypted request 1024, whose NewParseMyMain
 * result arrives through onPostHandle and feeds setData, which loads the server portrait through
 * Volley and refreshes the shared nickname. A new portrait arrives in onActivityResult, is written
 * to the per-user file fileName and sent by ImageUploadTask, which reports back to hadler. A
 * successful upload repeats request 1024 so the screen picks up the stored picture.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.model.my.main.NewParseMyMain;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.net.ImageUploadTask;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.utils.PhotoPopupWindow;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;
import java.util.HashMap;

/**
 * 个人信息
 */
public class SettingPersonalActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout modPsw, rel_portrait, btn_left, whole, mod_nickname;
    private LinearLayout mod_nickname_div;
    private TextView titleName, text_idnumber, user_nickname;
    private Intent intent;
    private String idNumber;
    ImageView family_item_image;
    Context context;
    private PhotoPopupWindow showPicWindow;
    String isGrid;
    /**
     * Per-user portrait path, built from the user id when the activity instance is constructed;
     * onCreate reads it and onActivityResult overwrites it before each upload.
     */
    private final String fileName = StoragePaths.rootDir + "/"
            + IpApplication.getInstance().getUserId_2() + "/user.jpg";
    /**
     * Owned by this activity: setData's ImageLoader queues through it, and onDestroy stops it.
     */
    RequestQueue requestQueue;
    /**
     * Receives the result of ImageUploadTask. 10000 means the upload succeeded and 10001 means it
     * failed.
     */
    Handler hadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is created without an explicit Looper, so it is bound to the creating
            // (main) thread and the toasts below run on the UI thread.
            switch (msg.what) {
                case 10000:
                    // 上传成功
                    Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                    // After a successful upload, fetch the profile again so setData reloads the
                    // portrait from the server along with the nickname.
                    new HttpRequester(SettingPersonalActivity.this, mHandler,
                            SettingPersonalActivity.this).sendEncryptedRequest(
                            1024,
                            new HashMap<String, String>());
                    break;
                case 10001:
                    // 上传失败
                    Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_rel_name);
        // Kept for the toasts in hadler and the intents built in onClick.
        context = this;

        requestQueue = Volley.newRequestQueue(this);
        intent = this.getIntent();
        // Must be read before initView, which shows it, or the not-real-name text when it is null
        // or empty.
        idNumber = intent.getStringExtra("idnumber");

        initView();

        File file = new File(fileName);
        boolean fileExists = file.exists();
        // The local copy is shown only if the file exists and decodes to a non-null scaled bitmap.
        // A missing or unreadable file falls back to the default head drawable until setData loads
        // the server picture.
        if (fileExists
                && BitmapUtils.scaleBitmap(BitmapFactory
                .decodeFile(fileName)) != null) {
            family_item_image.setImageBitmap(BitmapUtils
                    .scaleBitmap(BitmapFactory
                            .decodeFile(fileName)));
        } else {
            family_item_image.setBackgroundResource(R.drawable.head);
        }

        // Runs after initView because the listeners go on the views it looks up.
        setListener();
    }

    @Override
    protected void onPostHandle(int transactionId, Object resultObj,
                                boolean result, int error) {
        super.onPostHandle(transactionId, resultObj, result, error);
        // The progress dialog is closed whatever the outcome; only a successful 1024 result
        // reaches setData, so a failure leaves the screen unchanged.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (result) {
            switch (transactionId) {
                case 1024:
                    setData(resultObj);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and returns from the
        // nickname and password screens, so changes made there show here.
        new HttpRequester(this, mHandler, this).sendEncryptedRequest(
                1024, new HashMap<String, String>());
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so pending portrait loads end with the screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void setData(Object resultObj) {

        // The cast relies on onPostHandle calling this only for transaction 1024.
        NewParseMyMain parser = (NewParseMyMain) resultObj;

        final String picAddress = parser.getMeInfo().getPictureId();
        System.out.println("picAddress = " + picAddress);
        // A null or empty picture id keeps whatever onCreate showed. Otherwise the id is appended
        // to IMAGE_BASE_URL; for example, id "a.jpg" is requested as IMAGE_BASE_URL + "a.jpg".
        if (picAddress != null && !"".equals(picAddress)) {
            ImageLoader imageLoader = new ImageLoader(requestQueue,
                    CacheManager.getBitmapCacheInstance());
            imageLoader.get(AppConstants.IMAGE_BASE_URL + picAddress,
                    new ImageLoader.ImageListener() {

                        // Load errors are ignored, and the current image stays.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(
                                ImageLoader.ImageContainer imageContainer,
                                boolean isRefresh) {
                            // Volley's ImageLoader can call onResponse right away with a null
                            // bitmap when the image is not cached, so the default head is shown
                            // until the real bitmap arrives.
                            if (imageContainer.getBitmap() != null) {
                                family_item_image.setBackgroundDrawable(null);
                                family_item_image.setImageBitmap(BitmapUtils
                                        .scaleBitmap(imageContainer.getBitmap()));
                            } else {
                                family_item_image.setBackgroundDrawable(null);
                                family_item_image
                                        .setBackgroundResource(R.drawable.head);
                            }

                        }
                    });
        }
        // The nickname is stored in the static field and in the application instance; initView
        // shows the static value before this request returns.
        IpApplication.MY_NICKNAME = parser.getMeInfo().getUserName();
        IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
        user_nickname.setText(IpApplication.MY_NICKNAME);
    }

    /**
     * initView初始化视图
     */
    private void initView() {
        isGrid = (String) PrefUtils.getValue(getApplicationContext(), "String",
                "isGrid");
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        whole = (RelativeLayout) findViewById(R.id.whole);
        modPsw = (RelativeLayout) findViewById(R.id.mod_psw);
        rel_portrait = (RelativeLayout) findViewById(R.id.rel_portrait);
        titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        text_idnumber = (TextView) findViewById(R.id.text_idnumber);
        family_item_image = (ImageView) findViewById(R.id.family_item_image);
        titleName.setText(R.string.setting_pm_title);
        titleName.setTextColor(getResources()
                .getColor(R.color.color_first_title));
        mod_nickname = (RelativeLayout) findViewById(R.id.mod_nickname);
        user_nickname = (TextView) findViewById(R.id.user_nickname);
        user_nickname.setText(IpApplication.MY_NICKNAME);
        mod_nickname_div = (LinearLayout) findViewById(R.id.mod_nickname_div);

        if (idNumber != null && !"".equals(idNumber)) {
            text_idnumber.setText(idNumber);
        } else {
            text_idnumber.setText(getResources().getString(
                    R.string.my_notrealnameuser));
        }

        // The nickname row and its divider are hidden unless the real-name state is exactly "1"; a
        // null state also hides them.
        if (!"1".equals((IpApplication.getInstance().getRealNameState()))) {
            mod_nickname.setVisibility(View.GONE);
            mod_nickname_div.setVisibility(View.GONE);
        }
    }

    /**
     * setListener设置监听
     */
    private void setListener() {
        rel_portrait.setOnClickListener(this);
        mod_nickname.setOnClickListener(this);
        modPsw.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops taps that come too soon after an earlier one, so a double tap does not
        // open two screens or popups.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.mod_psw:
                startActivity(new Intent(context, SettingModPswActivity.class));
                break;
            case R.id.mod_nickname:
                startActivity(new Intent(context,
                        SettingModNicknameActivity.class));
                break;
            case R.id.rel_portrait:
                showPicWindow = new PhotoPopupWindow(this);
                // The popup is anchored to the root layout, at the bottom and horizontally
                // centred.
                showPicWindow.showAtLocation(whole, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 打开裁剪头像界面
     */
    protected void doCropPhoto(Bitmap map) {
        Intent intent = getCropImageIntent(map);
        // 3021 is the request code that onActivityResult reads the cropped bitmap under.
        startActivityForResult(intent, 3021);
    }

    public static Intent getCropImageIntent(Bitmap map) {
        // Asks an external crop activity for a 1:1 crop of the given bitmap; return-data set to
        // true asks for the result as a Bitmap in the "data" extra, which case 3021 reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.putExtra("data", map);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", true);

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results return before any extras are read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Codes 1 and 3021 both show the bitmap, write it over fileName and upload that file;
            // the directories are prepared first so the save has a place to go.
            case 1:
                // 从相册返回的数据
                if (intent != null) {
                    Bitmap photos = (Bitmap) intent.getExtras().get("data");
                    // 得到bitmap后将数据保存在文件中
                    family_item_image.setBackgroundDrawable(null);
                    family_item_image.setImageBitmap(BitmapUtils
                            .scaleBitmap(photos));
                    StoragePaths.prepareDirectories();
                    StoragePaths.saveBitmap(this, photos, fileName);
                    // 向服务器提交数据
                    ImageUploadTask task = new ImageUploadTask(hadler,
                            AppConstants.UPLOAD_SERVICE_URL, fileName,
                            IpApplication.getInstance().getUserId_2(),
                            IpApplication.getInstance().getUserId_2(), "1", "4");
                    // The upload outcome comes back to hadler as 10000 or 10001.
                    task.start();
                }
                break;
            case 3021:
                // 从剪切图片返回的数据
                if (intent != null) {
                    Bitmap bitmap = (Bitmap) intent
                            .getParcelableExtra("data");
                    family_item_image.setBackgroundDrawable(null);
                    family_item_image.setImageBitmap(BitmapUtils
                            .scaleBitmap(bitmap));
                    StoragePaths.prepareDirectories();
                    StoragePaths.saveBitmap(this, bitmap, fileName);
                    // 向服务器提交数据
                    ImageUploadTask task = new ImageUploadTask(hadler,
                            AppConstants.UPLOAD_SERVICE_URL, fileName,
                            IpApplication.getInstance().getUserId_2(),
                            IpApplication.getInstance().getUserId_2(), "1", "4");
                    task.start();
                }
                break;
            // A camera result that carries a bitmap is sent on to cropping, and the crop returns
            // under 3021, so a camera photo is uploaded only after it is cropped; a null intent or
            // null bitmap does nothing.
            case 6:
                // 拍照返回
                if (intent == null) {
                    break;
                }
                Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");
                if (bitmap != null) {
                    doCropPhoto(bitmap);
                }
                break;
            default:
                break;
        }
    }

}
