package com.ixlavik.zxing.client.android;

/**
 * 扫一扫：调用方以此名启动扫描界面（startActivityForResult，入参 title、description、textcolor），
 * RESULT_OK 时 "result" 为解出的文字。界面与解码见 com.caltania.zbar.CaptureActivity。
 */
public class CaptureActivity extends com.caltania.zbar.CaptureActivity {
}
