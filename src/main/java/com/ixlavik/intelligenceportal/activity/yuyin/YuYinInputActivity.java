/*
 * Runs a voice-input screen that shows the first recognized phrase, or a no-result message, and
 * animates a microphone image by input volume. onCreate calls initSystem, which resolves the
 * keyword id, and then startRecord. startRecord builds the d_2 object with that id and with this
 * activity as its c_2 callback. The result, error and volume methods never touch views directly.
 * They post messages to mainHandler, whose handleMessage calls showVoiceResult or showVoiceEnergy.
 */
package com.ixlavik.intelligenceportal.activity.yuyin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.MainTabState;
import com.ixlavik.intelligenceportal_pukou.R;
import com.pachira.a.c_2;
import com.pachira.a.e_2;
import com.pachira.a.g;
import com.pachira.platform.d_2;

import java.util.ArrayList;
import java.util.List;

public class YuYinInputActivity extends BaseActivity implements View.OnClickListener , c_2{
	/*服务器ip（设置 voice.server.ip）*/
	private static final String VOICE_IP = System.getProperty("voice.server.ip", "203.0.113.10:8081");
	/*应用场景id*/
	private static final int VOICE_AID = 7;
	/*语义库id*/
	private static final int VOICE_DEFAULT_KID = 47;
	/*关键字*/
	private static final String VOICE_DEAFULT_CONTEXTSTR = "kingsoft1";
	/**录音超时时间*/
	public static final int VOICE_RECORD_TIME = 10000;
	/**录音无声时间*/
	public static final int VOICE_SILENCE_TIME = 10000;
	/**识别准脑度BIGDT_ACCURATE_SCORE*/
	public static final int VOICE_ACCURATE_SCORE = 90;
	/**最大音频块能量值**/
	int maxEnergy = 2200;
	/**语音输入时显示音量动画的屏幕**/
	private ImageView imageVoice;
	
	private ImageView imgVoiceTalk;
	private c_2 mQianyuInterface;
	int mState;
	d_2 mStreamingAudio;
	private ProgressBar progressLoading;
	/**识别结果**/
	private TextView textResult;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyininput);
		initRes();
		initSystem();
		//启动音量动画
		startRecord();
		imageVoice = (ImageView) findViewById(R.id.v_img1);

		//	设置语音搜索窗口点击事件
		imageVoice.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
			}
		});
	}
	
	
	private void initRes() {
		imgVoiceTalk=(ImageView)findViewById(R.id.v_img1);
		progressLoading=(ProgressBar)findViewById(R.id.v_progressbar1);
		textResult=(TextView)findViewById(R.id.v_text);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
		
	}
	
	/**保存语音操作的关键字**/
	private String mKeyWordIdStr;
	/**保存语音操作的关键字ID**/
	private int mKeyWordId; 
	/**
	 * 初始化系统
	 */
	private void initSystem() {
		/**初始化ip*/
		com.pachira.platform.c_2 initIp  = new com.pachira.platform.c_2(
				VOICE_IP, this);
		/**初始化上下文信息，通过上下文信息获取关键字**/
		initIp.a();
		//获取关键字
		mKeyWordIdStr = com.pachira.platform.c_2.a(VOICE_DEAFULT_CONTEXTSTR);	
		
		if(mKeyWordIdStr == null){
			// A null keyword string falls back to the default 47. Any non-null string must be a
			// decimal int, or Integer.valueOf throws NumberFormatException.
			mKeyWordIdStr = VOICE_DEFAULT_KID+"";
		}
		/**关键字Id = 获取关键字并**/
		mKeyWordId = Integer.valueOf(mKeyWordIdStr);
	}
	
	/**显示语音识别字结果**/
	public void onShowSRResult(e_2 result, boolean isFinal) {

		List<String> mVoiceResult = new ArrayList<String>();		
		// When result.a() is not 0 nothing is posted, so the mic and progress views keep their
		// current state.
		if (result.a() == 0) {
			g voiceResult = ((g) result.b());
			int best = 0;
			voiceResult.a(best);		
			int numberOfAlternatives = voiceResult.a();
			
			// Strings are collected in index order, and showVoiceResult displays only element 0.
			for (int k = 0; k < numberOfAlternatives; k++) {			
				mVoiceResult.add(voiceResult.a(k).a());
				LogUtil.log("mVoiceResult","mVoiceResult="+ voiceResult.a(k).a());
			}
			mainHandler.obtainMessage(1,mVoiceResult)
					.sendToTarget();
		}
		
	}

	public void onShowAnimation() {
		
	}

	@Override
	public void onShowProgress() {
		
	}

	@Override
	public void onShowFinishBtn() {
		
	}
	
	@Override
	public void onShowRecordUI() {
		
	}
	@Override
	public void onSetState(int arg0) {
		mState = arg0;		
	}
	private static final int MSG_RESULT = 1;
	private static final int MSG_UPDATEENERGY = 3;
	/**
	 * Built with the no-argument constructor while the activity is being constructed. That binds
	 * it to the main looper, so handleMessage runs there and may update views.
	 */
	private final Handler mainHandler = new Handler() {		
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_RESULT:
				showVoiceResult((List<String>) msg.obj);
				break;
			case MSG_UPDATEENERGY:				
				showVoiceEnergy((Integer) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	    *显示识别错误
	 */
	public void onShowError(String errorMsg) {
		List str = new ArrayList<>();
		str.add("");
		// Posting one empty string as MSG_RESULT makes showVoiceResult fall back to the
		// voice_no_result text, so errors share the result path.
		mainHandler.obtainMessage(1, str)
		.sendToTarget();
	}


	private double currentEnergey;


	/**
	 * With maxEnergy 2200 the bands are: below 550 is level 0, 550–1099 is level 1, 1100–1649 is
	 * level 2, and 1650 and up is level 3.
	 */
	public void onSetCurrentEnergy(int energy) {
		int state;
		if (energy < maxEnergy / 4) {
			state = 0;
		} else if (maxEnergy / 4 <= energy && energy < maxEnergy / 2) {
			state = 1;
		} else if (maxEnergy / 2 <= energy && energy < maxEnergy * 3 / 4) {
			state = 2;
		} else {
			state = 3;
		}

		// currentEnergey moves 0.1 per call toward the band and is truncated to int when posted.
		// Example: starting at 0, energy 1200 gives band 2; the first call posts 0, and about ten
		// calls pass before level 1 shows. While the band is 3 the value never steps down.
		if (currentEnergey < state) {
			currentEnergey = currentEnergey + 0.1;
		} else if (currentEnergey > state && state != 3) {
			currentEnergey = currentEnergey - 0.1;
		}
		mainHandler.obtainMessage(MSG_UPDATEENERGY, (int) currentEnergey)
				.sendToTarget();
		
		LogUtil.log("", "用户音量=" + energy);
	}


	
	private void startRecord() {
		MainTabState.getInstance().reset();

		mQianyuInterface = this;
		mStreamingAudio = new d_2(this,
				mQianyuInterface, mKeyWordId);
		// initSystem must run before this, because the constructor above takes mKeyWordId.
		mStreamingAudio.d();
	}
	/**
	 * 显示识别结果：第一个候选；没有结果（识别出错）时提示重说
	 */
	final void showVoiceResult(List<String> results) {
		// Example: a null list, an empty list, or a list whose first string is empty all show the
		// voice_no_result text.
		String text = results == null || results.isEmpty() ? "" : results.get(0);
		imgVoiceTalk.setVisibility(View.VISIBLE);
		progressLoading.setVisibility(View.GONE);
		textResult.setText(text.length() > 0 ? text : getString(R.string.voice_no_result));
	}

	/**
	 * 设置音量动画
	 * @param i 音量
	 */
	final void showVoiceEnergy(int i) {
		switch (i) {
		case 0:
			imgVoiceTalk.setBackgroundResource(R.drawable.voice_mic_wave_0);
			break;
		case 1:
			imgVoiceTalk.setBackgroundResource(R.drawable.voice_mic_wave_1);
			break;
		case 2:
			imgVoiceTalk.setBackgroundResource(R.drawable.voice_mic_wave_2);
			break;
		case 3:
			imgVoiceTalk.setBackgroundResource(R.drawable.voice_mic_wave_3);
			break;
		// Level 4 hides the mic image and shows the progress bar; showVoiceResult reverses both.
		case 4:
			imgVoiceTalk.setVisibility(View.INVISIBLE);
			progressLoading.setVisibility(View.VISIBLE);
			break;
		}
	}
	

	
}
