/*
 * Singleton that draws a 120x45 image of four random characters with three random lines over them.
 * It remembers the characters so a later getCode() can check the user's entry. Calling getBitmap
 * again replaces the remembered code, so checks must use the code of the image currently shown.
 */
package com.ixlavik.intelligenceportal.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图片验证码：getBitmap() 每次生成新的验证码图片，getCode() 返回最近一张图片上的验证码
 */
public final class CaptchaHelper {

	/** 去掉了易混淆的 0/O、1/I/l */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz"
			.toCharArray();

	private static final int LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 45;
	private static final int FONT_SIZE = 30;
	private static final int LINES = 3;

	/**
	 * Created lazily on the first getInstance call; that method is synchronized so only one
	 * instance is ever made.
	 */
	private static CaptchaHelper instance;

	private final Random random = new Random();

	/**
	 * Empty until the first getBitmap call.
	 */
	private String code = "";

	private CaptchaHelper() {
	}

	public static synchronized CaptchaHelper getInstance() {
		if (instance == null) {
			instance = new CaptchaHelper();
		}
		return instance;
	}

	/** 生成新的验证码并画成图片 */
	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// The code is stored before drawing, so getCode matches this image even if drawing fails
		// later.
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// 120 / 5 = 24 px per slot. Characters start at x = 12 + i*24 plus 0 to 5 px of jitter, so
		// the first starts between 12 and 17 and the last between 84 and 89.
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			// The baseline is 22.5 + 10 with -3 to +3 px of jitter, giving 29.5 to 35.5.
			float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(7) - 3;
			canvas.drawText(String.valueOf(code.charAt(i)), step / 2f + i * step + random.nextInt(6),
					y, paint);
		}
		// Stroke width applies only to the lines; text ignores it.
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** 最近一次 getBitmap() 生成的验证码 */
	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel is 0 to 149, so every colour stays dark against the light grey (238)
		// background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
