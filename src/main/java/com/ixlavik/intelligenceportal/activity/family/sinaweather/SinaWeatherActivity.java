/*
 * Lists the weather-station accounts bound to one family and lets the user open, add or swipe
 * them. Each time the screen resumes it sends request 288 with the family id and shows the
 * progress dialog. onPostHandle receives the reply and either builds the adapter from the returned
 * accounts or, when there are none, replaces this screen with FamilyDeviceAdActivity. A touch
 * listener on the list spots horizontal swipes and tells the adapter which row to reveal, and the
 * isMove flag it sets stops the tap that ends a swipe from also opening the row.
 */
package com.ixlavik.intelligenceportal.activity.family.sinaweather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.adapter.family.SinaWeatherAdapter;
import com.ixlavik.intelligenceportal.activity.family.FamilyDeviceAdActivity;
import com.ixlavik.intelligenceportal.model.family.SinaWeatherAccount;
import com.ixlavik.intelligenceportal.model.family.sinaweather.SinaWeatherAccountList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinaWeatherActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private RelativeLayout btn_left;
    private ImageButton btn_add;
    private TextView titleName;
    private HttpRequester http;
    private Context context;
    private Intent intent;
    private String familyId;
    /**
     * Accounts from the last 288 reply; null until that reply arrives, and indexed by list
     * position in onItemClick.
     */
    private List<SinaWeatherAccount> mLists;

    private ListView sina_list;
    SinaWeatherAdapter sinaWeatherAdapter;
    /**
     * Set true when the latest gesture was a swipe and cleared only on the next ACTION_DOWN; while
     * it is true, onItemClick ignores taps.
     */
    boolean isMove = false;
    /**
     * Touch-down point (x, y) and touch-up point (upx, upy), compared on ACTION_UP to classify the
     * gesture.
     */
    float x = 0, y = 0, upx, upy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_sinaweather);
        context = this;
        intent = getIntent();
        familyId = intent.getStringExtra("familyId");

        initView();
        setListener();
        http = new HttpRequester(this, this.mHandler, this);
    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        btn_add = (ImageButton) findViewById(R.id.btn_add);

        sina_list = (ListView) findViewById(R.id.sina_list);

        titleName.setText(R.string.family_weather_title);

        titleName.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));

        // The listener returns false, so the ListView still handles every event and fires item
        // clicks; the swipe logic only watches the gesture.
        sina_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isMove = false;
                    x = 0;
                    y = 0;
                    upx = 0;
                    upy = 0;
                    x = event.getX(); // 获得ACTION_DOWN时的X坐标
                    y = event.getY(); // 获得ACTION_DOWN时的Y坐标
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upx = event.getX();
                    upy = event.getY();
                    // Both ends of the gesture are mapped to row positions, so only a gesture that
                    // starts and ends over the same row can count as a swipe.
                    int position = ((ListView) v).pointToPosition((int) x, (int) y);
                    // a horizontal swipe within the same row toggles that row's swipe state
                    if (position == ((ListView) v).pointToPosition((int) upx, (int) upy)) {
                        // A horizontal travel of more than 10 pixels is a swipe, and vertical
                        // travel is not checked. Down at x=200 and up at x=150 gives 50, and since
                        // x > upx (right to left) the swipe controls are shown; the same distance
                        // left to right hides them. Nothing happens before the 288 reply has
                        // created the adapter.
                        if (Math.abs(x - upx) > 10 && sinaWeatherAdapter != null) {
                            View listItemView = ((ListView) v).getChildAt(position);
                            LogUtil.debug("GuardStarActivity", "滑动");
                            sinaWeatherAdapter.setSwipePosition(position);
                            isMove = true;

                            if (x > upx) {
                                sinaWeatherAdapter.setSwipeVisible(isMove);
                            } else {
                                sinaWeatherAdapter.setSwipeVisible(false);
                            }

                            // Redraws the rows so the adapter's new swipe position and visibility
                            // take effect.
                            sinaWeatherAdapter.notifyDataSetChanged();
                        }

                    }

                }
                return false;

            }
        });
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        sina_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(context, SinaWeatherBindActivity.class);
                intent.putExtra("familyId", familyId);
                // Passes the names of already bound accounts so the bind screen can reject
                // duplicates; the extra is left out when nothing has been loaded.
                if (mLists != null && mLists.size() > 0) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0, count = mLists.size(); i < count; i++) {
                        list.add(mLists.get(i).getBlogAccount());
                    }
                    intent.putStringArrayListExtra("list", list);
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The touch listener has already run for this gesture, so a swipe that ended over a row
        // does not also open it.
        if (isMove == false) {
            switch (parent.getId()) {
                case R.id.sina_list:
                    SinaWeatherAccount account = mLists.get(position);
                    Intent intent = new Intent(context, SinaWeatherViewActivity.class);
                    intent.putExtra("account", account);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onPostHandle(int requestCode, Object respObject, boolean isSuccess, int errorCode) {
        super.onPostHandle(requestCode, respObject, isSuccess, errorCode);

        // Closes the dialog opened by onResume or by the 293 branch before any reply is handled,
        // whether it succeeded or failed.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }

        if (isSuccess) {
            switch (requestCode) {
                case 288:
                    mLists = ((SinaWeatherAccountList) respObject).getHomes();
                    if (mLists != null && mLists.size() != 0) {
                        sinaWeatherAdapter = new SinaWeatherAdapter(context, mLists, http);
                        sina_list.setAdapter(sinaWeatherAdapter);
                    } else {
                        finish();
                        Intent intent = new Intent(SinaWeatherActivity.this, FamilyDeviceAdActivity.class);
                        intent.putExtra("familyId", familyId);
                        intent.putExtra("deviceType", 1);
                        startActivity(intent);
                    }
                    break;
                // After the unbind confirmation toast the list is fetched again with the same 288
                // request, so the removed account drops out.
                case 293:
                    Toast.makeText(context, "取消绑定成功", Toast.LENGTH_SHORT).show();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("familyId", familyId);
                    http.sendEncryptedRequest(288, params);

                    if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                        mPopupDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("familyId", familyId);
        // http is normally created in onCreate and only rebuilt here if it is missing. Because
        // onResume also runs when returning from the bind screen, the list is reloaded then as
        // well.
        if (null == http) {
            http = new HttpRequester(this, this.mHandler, this);
        }
        http.sendEncryptedRequest(288, params);

        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }

    }

}
