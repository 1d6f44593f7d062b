/*
 * System settings screen with a back row, a message check image stored under the "isMsg"
 * preference, and a row that clears the cache after a confirm dialog. initView shows the cache
 * size measured when the screen is built. The dialog's confirm callback clears the cache folder
 * and then measures it again, so the label stays current. All three rows are handled by one
 * onClick that drops fast double taps.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.utils.CacheUtils;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;

public class SettingSystemActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout btn_left, clear_temp;
    private TextView titleName;
    private Context context;
    /**
     * Holds the cache-size text. initView sets it once and the clear callback updates it.
     */
    TextView mTvtemp;
    private ImageView ismsg_check_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system);
        context = this;
        initView();
        setListener();
    }

    private void setListener() {
        btn_left.setOnClickListener(this);

        ismsg_check_image.setOnClickListener(this);
        clear_temp.setOnClickListener(this);
    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);

        titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
        mTvtemp = (TextView) findViewById(R.id.temp_tv);
        ismsg_check_image = (ImageView) findViewById(R.id.ismsg_check_image);
        clear_temp = (RelativeLayout) findViewById(R.id.clear_temp);

        titleName.setText("系统设置");
        titleName.setTextColor(getResources().getColor(com.ixlavik.intelligenceportal_pukou.R.color.color_first_title));

        // The size is measured only here and after a confirmed clear, so it is not updated in
        // onResume.
        mTvtemp.setText(CacheUtils.getCacheSize());
        // setCheckState is called with true when the screen is built and with false when the image
        // is tapped. This is the same pairing the person settings screen uses for isGrid.
        PrefUtils.setCheckState(context, ismsg_check_image, "isMsg", true);
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that ClickGuard reports as a fast double click, so two confirm dialogs
        // cannot stack.
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ismsg_check_image:
                PrefUtils.setCheckState(context, ismsg_check_image, "isMsg", false);
                break;
            case R.id.clear_temp:
                // The dialog's buttons are the "取 消" text and the exit_ok string resource. Nothing
                // is cleared until the confirm listener runs.
                ConfirmTipDialog dialog = ConfirmTipDialog.newInstance("提示", "确认清除缓存？", "取 消",
                        getResources().getString(com.ixlavik.intelligenceportal_pukou.R.string.exit_ok));
                // The fragment is shown with an empty tag, so it cannot be found by tag later.
                dialog.show(getSupportFragmentManager(), "");
                dialog.setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void Onclick() {
                        // Runs only after the user confirms. It empties the cache folder (not the
                        // storage root with the avatars) and then measures again so the label
                        // shows the new size.
                        CacheUtils.clearCache(new File(StoragePaths.getCacheDir()));
                        mTvtemp.setText(CacheUtils.getCacheSize());
                    }
                });
                break;
            default:
                break;
        }
    }
}
