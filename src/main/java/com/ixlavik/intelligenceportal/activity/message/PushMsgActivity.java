/*
 * Shows a push notification as a full-screen translucent dialog built from Intent extras, both
 * when the activity is first created and when a new Intent reaches an existing instance.
 * showMessage copies the title, content, type, module id and time extras into fields, then
 * showConfirmDialog builds the dialog from them. The left button dismisses the dialog. When the
 * type is "0" it also opens a module through AdModuleLauncher, and when the application's activity
 * list holds at most one entry it starts LoginActivity in a new task and finishes this activity.
 */
package com.ixlavik.intelligenceportal.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginPreActivity;
import com.ixlavik.intelligenceportal.utils.module.AdModuleLauncher;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.Iterator;

/**
 * 推送消息对话框
 * 
 */
public class PushMsgActivity extends BaseActivity {
	/**
	 * These fields hold the extras of the most recent Intent. Each showMessage call overwrites
	 * them, and the click handler reads msgType and moduleId at click time, not at the moment the
	 * dialog was built.
	 */
	String createTime;
	String msgContent;
	String msgTitle;
	String msgType;
	String moduleId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushmsg);
		System.out.println("---oncreate---");
		showMessage();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("---onnewintent---");
		// setIntent has to come before showMessage, because showMessage reads from getIntent();
		// without it the extras of the first launch would be shown again.
		setIntent(intent);
		showMessage();
	}

	/** 显示当前 Intent 带来的消息 */
	private void showMessage() {
		Iterator<Activity> it = IpApplication.getInstance().getActivityList().iterator();
		while (it.hasNext()) {
			Activity a = (Activity) it.next();
			if (a instanceof LoginPreActivity) {
				break;
			}
		}
		// Any missing extra comes back as null.
		msgContent = getIntent().getStringExtra("msg_content");
		msgType = getIntent().getStringExtra("msg_type");
		moduleId = getIntent().getStringExtra("module_id");
		createTime = getIntent().getStringExtra("msg_createtime");
		msgTitle = getIntent().getStringExtra("msg_title");
		showConfirmDialog(msgContent);
	}

	/**
	 * 消息对话框
	 * 
	 * @param message
	 */
	private void showConfirmDialog(String message) {
		// Each call creates a new Dialog, so a second push that arrives while one is showing
		// stacks another dialog on top of it.
		final Dialog dialog = new Dialog(PushMsgActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar); // 自定义dialog
		dialog.setCanceledOnTouchOutside(false);
		View viewDialog = LayoutInflater.from(PushMsgActivity.this).inflate(
				R.layout.pushmessagedialog, null);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				
			}
		});
		TextView titleTx1 = (TextView) viewDialog.findViewById(R.id.dialog_title);
		TextView titleTx2 = (TextView) viewDialog.findViewById(R.id.dialog_time);
		TextView pageTitle = (TextView) viewDialog.findViewById(R.id.text_title);
		pageTitle.setText("消息推送");
		RelativeLayout btnTop = (RelativeLayout) viewDialog.findViewById(R.id.btn_right);
		btnTop.setVisibility(View.INVISIBLE);
		// Concatenating with "" turns a null title or time into the text "null" rather than
		// passing null to setText.
		titleTx1.setText("" + msgTitle);
		titleTx2.setText("" + createTime);
		// 填充对话框的布局
		dialog.setContentView(viewDialog);
		// 初始化控件
		RelativeLayout btnLeft = (RelativeLayout) viewDialog
				.findViewById(R.id.btn_left);

		TextView title = (TextView) viewDialog
				.findViewById(R.id.dialog_message);
		title.setText(message);
		// 为确认按钮添加事件
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// Taken together, the three tests pass only when msgType is "0"; types "1", "2"
				// and any other value skip the module launch.
				if (!msgType.equals("1") && !msgType.equals("2")
						&& msgType.equals("0")) {
					// init is called again before launchModule on every qualifying click.
					AdModuleLauncher.init();
					AdModuleLauncher.launchModule(PushMsgActivity.this,
							moduleId);
				}
				java.util.Iterator it = IpApplication.getInstance().getActivityList().iterator();
				while (it.hasNext()) {
					Activity a = (Activity) it.next();
					if (a instanceof LoginPreActivity
							|| a instanceof LoginActivity
							|| a instanceof MainActivity) {
						break;
					}
				}
				// With at most one entry in the application's activity list, the login screen is
				// started and this activity finishes; otherwise this activity stays open behind
				// the dismissed dialog.
				if (IpApplication.getInstance().getActivityList().size() <= 1) {
				Intent loginIntent = new Intent(getApplicationContext(),
						LoginActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(loginIntent);
				finish();
				};

			}
		});

		dialog.show();
	}
}
