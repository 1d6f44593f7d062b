/*
 * Runs the blood-donation record lookup as a sequence of views swapped into the single container
 * relate_content. The starting view depends on realNameState: "0" starts at phone entry, and any
 * other value shows a prompt leading to RegisterTypeNewActivity. btn_next validates the phone and
 * sends 1000006; on success the code view replaces it, shows the masked phone and starts the
 * countdown. btn_send resends through 503, and btn_submit sends 1000007 with the code; that
 * success swaps in the info view filled by showData. Each step's fields are assigned only when its
 * view is inflated, so the handlers depend on this order.
 */
package com.ixlavik.intelligenceportal.activity.city.blood;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.ixlavik.intelligenceportal.blood.BloodCollectionAdapter;
import com.ixlavik.intelligenceportal.model.city.blood.BloodCollections;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.InputValidator;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 献血记录查询，界面不同显示
 * 
 * @description 献血记录查询，界面不同显示
 */
public class BloodRecordFragement extends BaseFragment implements View.OnClickListener {

	/**
	 * 上下文容器
	 */
	BloodRecordMainActivity mActivity;
	
	/**
	 * 0=已实名认证 1=已实名未认证 2=已注册未实名
	 */
	private String realNameState;

	/**
	 * 0 手机号码查询，1 身份证看验证码 2 查询数据
	 */
	private RelativeLayout relate_content;

	// 第一步
	/**
	 * 献血登陆
	 */
	private Button btn_register;
	/**
	 * 描述未实名
	 */
	private TextView text_register;

	// 第二步
	/**
	 * 手机文本
	 */
	private EditText edit_tel;
	/**
	 * 下一步
	 */
	private Button btn_next;
	
	/**
	 * Created in onCreateView; replies come back through mHandler into onPostHandle.
	 */
	private HttpRequester httpManger;

	// 第三步
	/**
	 * 手机号码
	 */
	private TextView text_tel;
	/**
	 * 验证码
	 */
	private EditText edit_code;
	/**
	 * 发送验证码
	 */
	Button btn_send;
	private Button btn_submit;

	// 第四步
	/**
	 * 用户名
	 */
	private TextView text_name;
	/**
	 * 血型
	 */
	private TextView text_blood_type;
	/**
	 * 身份证
	 */
	private TextView text_sfz;
	/**
	 * 累计次数
	 */
	private TextView text_all;
	/**
	 * 献血记录列表
	 */
	private ListView list_bloodrecord;

	/**
	 * Captured only after checkTel passes; used as the request parameter and, masked, on the code
	 * view.
	 */
	private String telNum;
	
	/**
	 * Shared between downTime and the runnable it posts to the UI thread; onDestroyView cancels
	 * the timer.
	 */
	Timer timer;
	int recLen;

	public static BloodRecordFragement newInstance() {
		return new BloodRecordFragement();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bloodrecord, null);
		mActivity = (BloodRecordMainActivity) getActivity();
		httpManger = new HttpRequester(mActivity.getApplicationContext(), mHandler, mActivity);
		// Read once per view creation, so a state change made during registration shows only after
		// the view is recreated.
		realNameState = IpApplication.getInstance().getRealNameState();
		initRes(view);
		return view;
	}

	private void initRes(View view) {
		relate_content = (RelativeLayout) view.findViewById(R.id.relate_content);
		// Only "0" reaches phone entry; null or any other value gets the register prompt.
		if ("0".equals(realNameState)) {
			relate_content.addView(telView());
		} else {
			relate_content.addView(registerView());
		}
	}

	/**
	 * 实名，或者注册用户
	 * 
	 * @return
	 */
	private View registerView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.bloodrecord_register, null);
		text_register = (TextView) view.findViewById(R.id.text_register);
		btn_register = (Button) view.findViewById(R.id.btn_register);
		// For values other than "1" and "2", the texts stay as the layout inflated them.
		if ("1".equals(realNameState)) {
			text_register.setText(mActivity.getResources().getString(
					R.string.blood_record_identity));
			btn_register.setText("去实名认证");
		} else if ("2".equals(realNameState)) {
			text_register.setText(mActivity.getResources().getString(
					R.string.blood_record_register));
			btn_register.setText("去实名注册");
		}
		btn_register.setOnClickListener(this);
		return view;
	}

	/**
	 * 手机号码输入界面
	 * 
	 * @return
	 */
	private View telView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.bloodrecord_tel, null);
		edit_tel = (EditText) view.findViewById(R.id.edit_tel);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		return view;
	}

	/**
	 * 输入验证码
	 * 
	 * @return
	 */
	private View codeView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.bloodrecord_code, null);
		// These fields stay null until a successful 1000006 reply adds this view.
		text_tel = (TextView) view.findViewById(R.id.text_tel);
		edit_code = (EditText) view.findViewById(R.id.edit_code);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_send.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		return view;
	}

	/**
	 * 用户基本信息
	 * 
	 * @return
	 */
	private View infoView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.bloodrecord_infos, null);
		text_name = (TextView) view.findViewById(R.id.text_name);
		text_blood_type = (TextView) view.findViewById(R.id.text_blood_type);
		text_sfz = (TextView) view.findViewById(R.id.text_sfz);
		text_all = (TextView) view.findViewById(R.id.text_all);
		list_bloodrecord = (ListView) view.findViewById(R.id.list_bloodrecord);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if(checkTel()) {
				telNum = edit_tel.getText().toString();
				sendBloodRecPhone();
			}
			break;

		case R.id.btn_send:
			// edit_tel still refers to the removed phone view, whose text remains and is resent
			// here.
			sendMessage();
			break;

		case R.id.btn_submit:
			if(checkCode()) {
				sendBloodRec();
			}
			break;

		case R.id.btn_register:
			// Both states go to the real-name registration: "1" to verify, "2" to register.
			if ("1".equals(realNameState) || "2".equals(realNameState)) {
				startActivity(new Intent(mActivity, RegisterTypeNewActivity.class));
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 根据手机号码请求献血记录查询
	 * 请求参数：手机号码、身份证号码、姓名
	 */
	private void sendBloodRecPhone() {
		if(mActivity.mPopupDialog!=null && !mActivity.mPopupDialog.isShowing()){
			mActivity.mPopupDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", telNum);
		params.put("idnumber", IpApplication.getInstance().getIdNumber());// 身份证
		params.put("name", IpApplication.MY_NICKNAME);
		httpManger.sendRequest(1000006,
				params, true);
	}
	
	/**
	 * 重发验证码
	 */
	private void sendMessage() {
		if(mActivity.mPopupDialog!=null && !mActivity.mPopupDialog.isShowing()){
			mActivity.mPopupDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", edit_tel.getText().toString());
		params.put("bindType", "0");
		httpManger.sendEncryptedRequest(503, params);
	}
	
	/**
	 * 发送验证码
	 */
	private void sendBloodRec() {
		if(mActivity.mPopupDialog!=null && !mActivity.mPopupDialog.isShowing()){
			mActivity.mPopupDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("smsIdCode", edit_code.getText().toString());
		params.put("idnumber", IpApplication.getInstance().getIdNumber());
		params.put("name", IpApplication.MY_NICKNAME);
		httpManger.sendRequest(1000007,
				params, true);
	}
	
	/**
	 * The dialog is dismissed first on every reply. On success, 503 with errCode 0 restarts the
	 * countdown, 1000006 moves to the code step and 1000007 moves to the info step.
	 */
	@Override
	protected void onPostHandle(int msgWhat, Object data, boolean isLog,
			int errCode, String errString) {
		super.onPostHandle(msgWhat, data, isLog, errCode, errString);
		if (mActivity.mPopupDialog != null && mActivity.mPopupDialog.isShowing()) {
			mActivity.mPopupDialog.dismiss();
		}
		if (isLog) {
			switch (msgWhat) {
			case 503:
				if(errCode == 0) {
					downTime();
				}
				break;
			case 1000006:
				relate_content.removeAllViews();
				relate_content.addView(codeView());
				// The number is masked with "*" using positions 3 and 6 before it is formatted
				// into the blood_code_tel string.
				text_tel.setText(mActivity.getString(R.string.blood_code_tel, LocationConverter.mask(telNum, "*", 3, 6)));
				// downTime writes to btn_send, so it must run after codeView has assigned it.
				downTime();
				break;
			case 1000007:
				relate_content.removeAllViews();
				relate_content.addView(infoView());
				//更新界面
				showData(data);
				break;

			default:
				break;
			}
		} else {
			// For 1000006 and 1000007, errCode picks a fixed message, and codes without a case
			// show nothing. Other requests toast errString unless it is empty.
			if(msgWhat == 1000006) {
				if(errCode == 1 ) {
					Toast.makeText(mActivity, "查询失败", Toast.LENGTH_LONG).show();
				} else if (errCode == 2) {
					Toast.makeText(mActivity, "没有查到该手机号码的所对应的相关献血记录", Toast.LENGTH_LONG).show();
				}
			} else if (msgWhat == 1000007) {
				if(errCode == 1 ) {
					Toast.makeText(mActivity, "查询失败", Toast.LENGTH_LONG).show();
				} else if (errCode == 2) {
					Toast.makeText(mActivity, "验证码失效或错误", Toast.LENGTH_LONG).show();
				} else if (errCode == 3) {
					Toast.makeText(mActivity, "调用献血服务器接口异常", Toast.LENGTH_LONG).show();
				}
			} else if (!"".equals(errString)) {
				Toast.makeText(mActivity, errString,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	
	/**
	 * 输入验证
	 * @return
	 */
	private boolean checkEditNull(EditText edit) {
		// Returns false for null or empty text; whitespace-only input passes.
		if (edit.getText() == null || "".equals(edit.getText().toString())) {
			return false;
		}
		return true;
	}
	
	/**
	 * 检测手机号码格式
	 * @return
	 */
	private boolean checkTel() {
		// The empty check runs before the InputValidator format check, so each failure gets its
		// own toast and false is returned.
		boolean result = false;
		if (!checkEditNull(edit_tel)) {
			Toast.makeText(mActivity,
					"请输入手机号码" ,
					Toast.LENGTH_LONG).show();
		} else if (!InputValidator.isMobileNumber(edit_tel.getText()
				.toString())) {
			Toast.makeText(mActivity,
					"手机号码输入格式不正确" ,
					Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * 输入验证
	 */
	private boolean checkCode() {
		boolean result = true;
		if (!checkEditNull(edit_code)) {
			Toast.makeText(mActivity,
					"请输入验证码" ,
					Toast.LENGTH_LONG).show();
			result = false;
		} 
		return result;
	}
	
	/**
	 * 60秒倒计时
	 */
	private void downTime() {
		// The first tick runs at once and drops recLen from 60 to 59, then one tick follows every
		// 1000 ms. The tick that takes recLen from 0 to -1, about 60 s after the start, cancels
		// the timer and re-enables the button.
		btn_send.setText("00:59");
		timer = new Timer();
		recLen = 60;
		timer.schedule(new TimerTask() {
			String time = null;

			@Override
			public void run() {
				// Timer ticks run on the timer's own thread, so the button is changed only inside
				// runOnUiThread.
				mActivity.runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						recLen--;
						if (recLen < 0) {
							timer.cancel();
							btn_send.setText("重新发送验证码");
							btn_send.setBackgroundResource(R.drawable.selector_send_message);
							btn_send.setEnabled(true);
						} else {
							time = "大约还有 ："
									+ ("(" + (recLen < 10 ? "0" + recLen : recLen) + "秒)");
							btn_send.setText(time);
							btn_send.setBackgroundResource(R.drawable.yanzhengma_xuanzhong);
							btn_send.setEnabled(false);
						}
					}
				});
			}
		}, 0, 1000);
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling here stops later ticks from touching btn_send after its view is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroyView();
	}

	private void showData(Object data) {
		// The 1000007 data must be a JSONObject. optString gives "" for missing keys, so a reply
		// without Bloodgroup shows only "型".
		JSONObject obj = (JSONObject) data;
		text_name.setText(obj.optString("Name"));
		text_blood_type.setText(obj.optString("Bloodgroup")+"型");
		text_sfz.setText(obj.optString("IdentityId"));
		JSONArray arrays = obj.optJSONArray("Collections");
		List<BloodCollections> list = new ArrayList<BloodCollections>();
		// Each Collections entry becomes one BloodCollections row, in array order; a reply
		// without Collections gives an empty list.
		for(int i=0;arrays!=null&&i<arrays.length();i++) {
			JSONObject object = arrays.optJSONObject(i);
			BloodCollections adapter = new BloodCollections();
			adapter.setNum(object.optString("Num"));
			adapter.setColTime(object.optString("ColTime"));
			adapter.setColType(object.optString("ColType"));
			adapter.setColBlood(object.optString("ColBlood"));
			list.add(adapter);
		}
		// The total is the number of Collections entries parsed, so zero when the array is absent.
		text_all.setText("累计献血" + list.size() + "次");
		BloodCollectionAdapter adapter = new BloodCollectionAdapter(mActivity, list);
		list_bloodrecord.setAdapter(adapter);
	}
}
