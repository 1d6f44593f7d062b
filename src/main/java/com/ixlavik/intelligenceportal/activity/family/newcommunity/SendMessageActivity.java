/*
 * Shows a private-message conversation with one receiver and lets the user send new messages to
 * it. onCreate reads the receiver's name, id, type and avatar code from the launching intent,
 * requests the first page of 20 messages with action 77762, and creates the timer. onResume
 * schedules a task that repeats that request every 180000 ms (3 minutes), and onPause cancels it.
 * Sending posts the edit text with action 77763. onPostHandle appends a sent message locally, and
 * a fetched page replaces every row. UserType picks which of three server method variants both
 * requests name.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal.utils.BitmapUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends BaseActivity {
    /** 用户图像的本地地址 **/
    private File file;
    /**
     * Built once when the activity object is constructed, so it uses the user logged in at that
     * moment; rows for the user's own messages show this file only when it exists.
     */
    String fileName = StoragePaths.rootDir + "/"
            + IpApplication.getInstance().getLoginUserId() + "/user.jpg";
    private LinearLayout scroll_linear;
    /** 返回按钮 **/
    private RelativeLayout left_btn;
    /** 发送按钮 **/
    private ImageButton btn_send;
    /** 网络访问类 **/
    HttpRequester http;
    /** 标题 **/
    private TextView page_title;
    /** 发送的内容 **/
    EditText ask_edit;
    // 发送的内容
    String ask_t;
    /**
     * UserType decides the request variant: "01", "02", or any other value, including null, which
     * falls into the third branch.
     */
    String title, UserGuid, UserType;
    /**
     * Created in onCreate and first scheduled in onResume, which runs after onCreate, so it is
     * non-null when scheduled.
     */
    Timer timer;
    // 用户图像的编码
    private String userImgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_circle_send_message);
        Intent it=getIntent();
        //comm_name 用户名
        title=it.getStringExtra("comm_name");
        //用户Guid
        UserGuid=it.getStringExtra("UserGuid");
        //用户类型
        UserType=it.getStringExtra("UserType");
        // Base64 image of the receiver; base64ToBitmap decodes it for reply rows, and a null or
        // blank value means the default head drawable is used instead.
        userImgCode=it.getStringExtra("headImgCode");
        // The action codes used with this requester, 77762 and 77763, are the values onPostHandle
        // switches on.
        http = new HttpRequester(this, mHandler);
        file = new File(fileName);

        page_title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        page_title.setText(title);//传过来的名字
        page_title.setTextColor(getResources().getColor(
                com.ixlavik.zxing.client.android.R.color.color_new_family));
        left_btn = (RelativeLayout) findViewById(R.id.btn_left);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ask_edit = (EditText) findViewById(R.id.ask_edit);
        scroll_linear = (LinearLayout) findViewById(R.id.scroll_linear);
        btn_send = (ImageButton) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty text is rejected; whitespace-only input is still sent.
                if ("".equals(ask_edit.getText().toString())) {
                    Toast.makeText(SendMessageActivity.this, "请输入内容！", Toast.LENGTH_LONG).show();
                } else {
                    // Kept in a field because the 77763 success branch shows this text after the
                    // response arrives, not whatever the edit box holds then.
                    ask_t = ask_edit.getText().toString();
                    Map<String, Object> reqMap = new HashMap<String, Object>();
                    Map<String, String> params = new HashMap<String, String>();
                    // Every branch sends the same sender and receiver fields; "02" adds a Title,
                    // and the default branch adds Title plus ReceiverType carrying the raw
                    // UserType.
                    if("01".equals(UserType)){
                        reqMap.put("method", "insertSiXin_One");
                        params.put("SubContent",ask_t );
                        params.put("SubUser", IpApplication
                                .getInstance().getLoginUserId());
                        params.put("SubUserGuid", AppConstants.userGuid);
                        params.put("Receiver", title);
                        params.put("ReceiverGuid", UserGuid);
                    }else if("02".equals(UserType)){
                        reqMap.put("method", "insertSiXin_Two");
                        params.put("Title", "232");
                        params.put("SubContent",ask_t );
                        params.put("SubUser", IpApplication
                                .getInstance().getLoginUserId());
                        params.put("SubUserGuid", AppConstants.userGuid);
                        params.put("Receiver", title);
                        params.put("ReceiverGuid", UserGuid);
                    }else{
                        reqMap.put("method", "insertSiXin_Three");
                        params.put("ReceiverType",UserType);
                        params.put("Title", "232");
                        params.put("SubContent",ask_t );
                        params.put("SubUser", IpApplication
                                .getInstance().getLoginUserId());
                        params.put("SubUserGuid", AppConstants.userGuid);
                        params.put("Receiver", title);
                        params.put("ReceiverGuid", UserGuid);
                    }
                    reqMap.put("paras", params);
                    http.sendEncryptedRequest(77763,reqMap);
                    // Shown only if a dialog exists and is not already visible; onPostHandle
                    // dismisses it for every result.
                    if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                        mPopupDialog.show();
                    }
                }
            }
        });
        
        
        // Initial load of page 1 with 20 messages, the same request MyTask repeats later.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        Map<String, String> params = new HashMap<String, String>();
        if("01".equals(UserType)){
        	reqMap.put("method", "getSiXinDetail_One");
        }else if("02".equals(UserType)){
        	reqMap.put("method", "getSiXinDetail_Two");
        }else{
        	reqMap.put("method", "getSiXinDetail_Three");
        }
        params.put("userGuid",AppConstants.userGuid );
        params.put("GLGuid", UserGuid);
        params.put("PageSize", "20");
        params.put("Pagenum", "1");
        reqMap.put("paras", params);
        http.sendEncryptedRequest(77762, reqMap);
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        timer = new Timer();

    }

    protected void onResume() {
        super.onResume();
        MyTask task = new MyTask();
        // The first run comes 180000 ms after resume and then repeats every 180000 ms, so no poll
        // happens in the first three minutes after each resume.
        timer.schedule(task, 180000, 180000);
    }

    /**
     * Re-sends the 77762 page request; TimerTask runs on the Timer's own background thread, not
     * the UI thread.
     */
    public class MyTask extends TimerTask {

        @Override
        public void run() {
            Map<String, Object> reqMap = new HashMap<String, Object>();
            Map<String, String> params = new HashMap<String, String>();
            if("01".equals(UserType)){
            	reqMap.put("method", "getSiXinDetail_One");
            }else if("02".equals(UserType)){
            	reqMap.put("method", "getSiXinDetail_Two");
            }else{
            	reqMap.put("method", "getSiXinDetail_Three");
            }
            params.put("userGuid",AppConstants.userGuid );
            params.put("GLGuid", UserGuid);
            params.put("PageSize", "20");
            params.put("Pagenum", "1");
            reqMap.put("paras", params);
            http.sendEncryptedRequest(77762, reqMap);
        }
    }

    // 当Handler消息处理结束后的处理
    protected void onPostHandle(int action, Object obj, boolean isSuccess,
            int count) {
        super.onPostHandle(action, obj, isSuccess, count);
        // Dismissed for every result, success or failure, including polls that never showed it.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            switch (action) {
            // The sent row is added without a reload; the next 77762 poll rebuilds the list
            // anyway.
            case 77763:
                // 发送成功后把发送的内容加到列表
                View v = LayoutInflater.from(this).inflate(
                        R.layout.comm_circle_mess_ask, null);
                ImageView ivv = (ImageView) v.findViewById(R.id.head_img);
                // The user's own row gets the scaled local avatar if the file exists, else the
                // default head background.
                if (file.exists()) {
                    ivv.setImageBitmap(BitmapUtils.scaleBitmap(BitmapFactory.decodeFile(fileName)));
                } else {
                    ivv.setBackgroundResource(R.drawable.head);
                }
                TextView tvv = (TextView) v.findViewById(R.id.ask_text);
                tvv.setText(ask_t);
                scroll_linear.addView(v);
                ask_edit.setText("");
                break;
            case 77762:
                JSONObject jo = (JSONObject) obj;
                // 移除滚动框中的下面所有空间集合
                scroll_linear.removeAllViews();
                try {
                    JSONArray ja = jo.getJSONObject("DATA").getJSONArray(
                            "MessageList");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject json = ja.getJSONObject(i);
                        // getString throws JSONException when a key is missing, which stops the
                        // loop and keeps only the rows already added.
                        if (!(json.getString("CONTENT").trim() == null || ("")
                                .equals(json.getString("CONTENT").trim()))) {
                            View v1 = LayoutInflater.from(this).inflate(
                                    R.layout.comm_circle_mess_ask, null);
                            ImageView iv = (ImageView) v1
                                    .findViewById(R.id.head_img);
                            if (file.exists()) {
                                iv.setImageBitmap(BitmapUtils.scaleBitmap(BitmapFactory
                                        .decodeFile(fileName)));
                            } else{
                                iv.setBackgroundResource(R.drawable.head);
                            }
                            TextView tv = (TextView) v1
                                    .findViewById(R.id.ask_text);
                            tv.setText(json.getString("CONTENT").trim());
                            scroll_linear.addView(v1);
                        }
                        if (!(json.getString("RETCONTENT").trim() == null || ("")
                                .equals(json.getString("RETCONTENT").trim()))) {
                            View v2 = LayoutInflater.from(this).inflate(
                                    R.layout.comm_circle_mess_answer, null);
                            ImageView iv1 = (ImageView) v2
                                    .findViewById(R.id.head_img);
                            
                            // The reply avatar comes from headImgCode and is decoded again for
                            // each reply row.
                            if(userImgCode!=null&&!("").equals(userImgCode.trim())){
                            	iv1.setImageBitmap(base64ToBitmap(userImgCode));
                             }else{
                            	iv1.setBackgroundResource(R.drawable.head);
                             }
                            TextView tv1 = (TextView) v2
                                    .findViewById(R.id.ask_text);
                            tv1.setText(json.getString("RETCONTENT").trim());
                            scroll_linear.addView(v2);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, and no toast is shown.
                    e.printStackTrace();
                }
                break;
            }
        } else {
            // A failed send reports that sending failed; any other action, including the
            // background poll, asks the user to reload.
            switch (action) {
            case 77763:
                Toast.makeText(this, "网络不给力,发送失败！", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, "网络不给力,请重新加载！", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
    //结束计时器
    protected void onPause() {
        super.onPause();
        // Stops the pending MyTask so that no poll runs while the activity is paused.
        timer.cancel();
        // 已取消的计时器不能再调度，恢复时使用新的计时器
        timer = new Timer();
    }
    /**
     * Decodes the Base64 text with default flags into bytes, decodes those as an image and scales
     * it with BitmapUtils.scaleBitmap; Base64.decode throws IllegalArgumentException on malformed
     * input.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
    	byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapUtils.scaleBitmap(BitmapFactory.decodeByteArray(bytes, 0,bytes.length));
    }
}
