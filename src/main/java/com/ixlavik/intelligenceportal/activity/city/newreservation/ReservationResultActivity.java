/*
 * Shows the result of a registration booking in one of two modes, chosen from the intent extras.
 * With a "yuyue" extra it shows a confirmed booking: the user's position count, the date with its
 * weekday, the time and a verification code. With only a "doctor" extra it shows that an automatic
 * reminder was set. onCreate reads all three extras before initView fills the views. onClick,
 * onBackPressed and back then branch on the same two fields, always testing yuyue first, so yuyue
 * wins when both are present.
 */
package com.ixlavik.intelligenceportal.activity.city.newreservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationDoctor;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationMemberEntity;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationYuYue;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 预约挂号结果
 *
 */
public class ReservationResultActivity extends BaseActivity implements
        View.OnClickListener {
    /** 用户名 */
    private String patientName;
    /** 用户名textview */
    private TextView textPatientName;
    /** 医院名称 */
    private String hosName;
    /** 科室名称 */
    private String depName;
    /** 医院科室textview */
    private TextView textHosAndDepName;
    /** 就诊日期 */
    private String workDate;
    /** 就诊时间 */
    private String workTime;
    /** 就诊日期和时间textview */
    private TextView textWorkDateAndTime;
    /** 验证码textview */
    private TextView textReserveCode;

    /** 预约信息查询 */
    private Button butReservationDetail;
    /** 就诊须知 */
    private Button butReservationMustSee;

    /** 预约单验证码布局 */
    private LinearLayout layoutReserveCode;
    /** 返回 */
    private RelativeLayout layoutBack;

    /** 预约挂号成功时间 */
    private LinearLayout layoutReservationTime;

    /** 挂号提示 */
    private TextView textTip;
    /** 自动提醒提示 */
    private final String strAutoReserveTip = "自动提醒设置成功！\n该医生有号时，将自动为您预约挂号并发短信提醒您。如果不能按时就诊，请及时取消预约。";
    /** 预约结果提示 */
    private final String strReserveTip = "您是第#count#位成功预约挂号的用户！\n请凭取号密码到医院定点领取预约挂号。";

    /** 分享 */
    private RelativeLayout layoutShare;
    /** 头部标题 */
    private TextView textTitle;

    /** 预约挂号挂号信息 */
    private ReservationYuYue yuyue;
    /** 预约病人 */
    private ReservationMemberEntity patient;
    /** 预约的医生 */
    private ReservationDoctor doctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_result);
        // getSerializableExtra returns null when a key is absent, and that null is what selects
        // the mode below; an extra of another type under the same key makes the cast throw.
        yuyue = (ReservationYuYue) getIntent().getSerializableExtra("yuyue");
        patient = (ReservationMemberEntity) getIntent().getSerializableExtra(
                "patient");
        doctor = (ReservationDoctor) getIntent().getSerializableExtra("doctor");
        // Must come after the extras are read, since initView branches on yuyue and doctor.
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        textPatientName = (TextView) findViewById(R.id.name);
        textHosAndDepName = (TextView) findViewById(R.id.hospitalanddepart);
        textWorkDateAndTime = (TextView) findViewById(R.id.dateandtime);
        butReservationDetail = (Button) findViewById(R.id.reservation_detail);
        butReservationMustSee = (Button) findViewById(R.id.reservation_mustsee);
        layoutReserveCode = (LinearLayout) findViewById(R.id.reservecode_layout);
        textReserveCode = (TextView) findViewById(R.id.reservecode);
        layoutBack = (RelativeLayout) findViewById(R.id.btn_left);
        layoutReservationTime = (LinearLayout) findViewById(R.id.reservation_time);
        layoutShare = (RelativeLayout) findViewById(R.id.reservation_share);
        layoutShare.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        textTip = (TextView) findViewById(R.id.text_tip);
        textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText("预约挂号");
        // patient is dereferenced without a null check, so the "patient" extra is required in both
        // modes.
        textPatientName.setText(patient.getName());
        if (yuyue != null) {
            // Fills the placeholder in the tip, e.g. a count of "12" gives "您是第12位成功预约挂号的用户！"
            // followed by the pickup line.
            String tip = strReserveTip.replace("#count#",
                    yuyue.getYuYueCount());
            textTip.setText(tip);
            textHosAndDepName.setText(yuyue.getHosName() + " "
                    + yuyue.getDepName() + " " + yuyue.getDocName());
            // Joins date, weekday and time with single spaces; the weekday is computed by
            // ReservationUtil from the same reserved-date string.
            textWorkDateAndTime.setText(yuyue.getReservedDate()
                    + " "
                    + ReservationUtil.getWeekString(yuyue.getReservedDate())
                    + " " + yuyue.getReservedTime());
            layoutReserveCode.setVisibility(View.VISIBLE);
            textReserveCode.setText(yuyue.getVerifyCode());
            layoutReservationTime.setVisibility(View.VISIBLE);
        } else if (doctor != null) {
            textTip.setText(strAutoReserveTip);
            textHosAndDepName.setText(doctor.getHosName() + " "
                    + doctor.getDepName() + " " + doctor.getDocName());
            textWorkDateAndTime.setVisibility(View.GONE);
            layoutReserveCode.setVisibility(View.GONE);
            // The detail button is relabelled to "返回" because in this mode onClick routes it to
            // back() instead of opening the detail page.
            butReservationDetail.setText("返回");
            layoutReservationTime.setVisibility(View.GONE);
        }
        butReservationDetail.setOnClickListener(this);
        butReservationMustSee.setOnClickListener(this);
        // Logged each time the page is built, whichever mode applies.
        EventRecorder.getInstance().recordEvent(this, "yyghnew");
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.btn_left:
                back();
                break;
            case R.id.reservation_share:
                // Booking mode shares the position count; reminder mode shares a generic message;
                // with neither extra, nothing happens.
                if (yuyue != null) {
                    ReservationUtil.showShareReservationResult(this,
                            yuyue.getYuYueCount());
                } else if (doctor != null) {
                    ReservationUtil.showShareReservation(this);
                }
                break;
            // 就诊须知
            case R.id.reservation_mustsee:
                Intent intent1 = new Intent(ReservationResultActivity.this,
                        ReservationNoticeActivity.class);
                startActivity(intent1);
                break;
            // 预约信息查询
            case R.id.reservation_detail:
                if (yuyue != null) {
                    // Forwards the same booking and patient objects; type 0 is passed through for
                    // the detail screen to interpret.
                    Intent intent = new Intent(ReservationResultActivity.this,
                            ReservationReservationDetailActivity.class);
                    intent.putExtra("yuyue", yuyue);
                    intent.putExtra("patient", patient);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else if (doctor != null) {
                    // Same action as the top-bar back button in reminder mode.
                    back();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key is routed through back() so it follows the same per-mode rule as the
        // on-screen buttons.
        back();
    }

    /**
     * Booking mode simply closes this screen. Reminder mode starts ReservationSelectActivity
     * without calling finish(), so this screen stays on the back stack. With neither extra set,
     * the method does nothing, and the back key does not close the page.
     */
    private void back() {
        if (yuyue != null) {
            finish();
        } else if (doctor != null) {
            Intent intent1 = new Intent(ReservationResultActivity.this,
                    ReservationSelectActivity.class);
            startActivity(intent1);
        }
    }
}
