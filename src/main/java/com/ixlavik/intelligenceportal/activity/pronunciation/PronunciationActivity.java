package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.ixlavik.intelligenceportal.BaseActivity;

/**
 * 语音界面。树中只用到它的碎片回调接口（ModuleOpener 保存它），没有地方启动这个界面。
 */
public class PronunciationActivity extends BaseActivity {

	/** 语音碎片的回调 */
	public interface onPronunciationFragmentListener {
	}
}
