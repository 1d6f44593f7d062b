/*
 * Custom view for a 3×3 gesture grid. Touches add points to the ordered list selected, filling in
 * a skipped middle point. On release finishPattern either rejects a short pattern through
 * markError or passes the digit string to the listener. The listener can then call clearPassword
 * or markError, whose delayed clearTask empties the grid. verifyPassword and isPasswordEmpty
 * compare against the pattern stored for the current login name, and showPattern turns the view
 * into a display-only preview.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：手指依次连接 3×3 的点，松开时把连接顺序（点的序号 0-8 组成的字符串，
 * 如 "01258"）交给 OnCompleteListener。至少连接 4 个点，不足时提示并清除。
 * 当前用户已保存的手势密码存于 "setting_date_" + 登录名 的 gridpassword。
 */
public class LocusPassWordView extends View {

	/** 至少连接的点数 */
	public static final int MIN_LENGTH = 4;

	/** 图案错误时保持红色显示的时间 */
	private static final long ERROR_SHOW_MILLIS = 800;

	/**
	 * Colours as ARGB ints: points not chosen use the first, chosen points and their lines use the
	 * second or, after markError, the third.
	 */
	private static final int COLOR_NORMAL = 0xFFB0B8C4;
	private static final int COLOR_SELECTED = 0xFF2E7DD1;
	private static final int COLOR_ERROR = 0xFFE53935;

	/** 连接完成 */
	public interface OnCompleteListener {
		void onComplete(String password);
	}

	/**
	 * Centres of the nine points in view pixels, index i at row i/3 and column i%3; they stay zero
	 * until onSizeChanged has run.
	 */
	private final float[] centerX = new float[9];
	private final float[] centerY = new float[9];
	private float radius;

	/**
	 * Chosen point indices in connection order, without repeats, because addPointAt and
	 * showPattern both skip points already present.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * drawing is true while a finger draws, which adds the trailing line in onDraw; error switches
	 * the chosen colour to red.
	 */
	private boolean drawing;
	private boolean error;
	private float fingerX;
	private float fingerY;

	private OnCompleteListener listener;

	/**
	 * Posted by markError and removed by clearPassword, so a stale timer cannot wipe a pattern
	 * started after the error.
	 */
	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			clearPassword();
		}
	};

	public LocusPassWordView(Context context) {
		super(context);
		init();
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ringPaint.setStyle(Paint.Style.STROKE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setPasswordListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	/** 当前用户还没有保存手势密码 */
	public boolean isPasswordEmpty() {
		return IntentRouter.isBlank(getStoredPassword());
	}

	/** 与当前用户保存的手势密码相同 */
	public boolean verifyPassword(String password) {
		String stored = getStoredPassword();
		// A blank stored pattern never matches, not even an empty input.
		return !IntentRouter.isBlank(stored) && stored.equals(password);
	}

	private String getStoredPassword() {
		// Read on every call, so a pattern saved since, or a change of login name, is picked up
		// without recreating the view.
		return getContext().getSharedPreferences(
				"setting_date_" + IpApplication.getInstance().getSessionLoginName(),
				Context.MODE_PRIVATE).getString("gridpassword", "");
	}

	/** 清除已连接的点 */
	public void clearPassword() {
		removeCallbacks(clearTask);
		selected.clear();
		error = false;
		drawing = false;
		invalidate();
	}

	/** 把刚画的图案标成错误（红色），稍后自动清除 */
	public void markError() {
		error = true;
		drawing = false;
		invalidate();
		removeCallbacks(clearTask);
		// A pending clear is removed first, so the pattern stays red the full ERROR_SHOW_MILLIS
		// after the latest error.
		postDelayed(clearTask, ERROR_SHOW_MILLIS);
	}

	/** 只显示一个图案（如设置时第一次画的图案），不接受触摸 */
	public void showPattern(String password) {
		// Disabling makes onTouchEvent return false, so the preview only displays;
		// showPattern(null) just empties it.
		setEnabled(false);
		selected.clear();
		error = false;
		if (password != null) {
			for (int i = 0; i < password.length(); i++) {
				// Characters outside '0'–'8' and repeated digits are skipped.
				int index = password.charAt(i) - '0';
				if (index >= 0 && index < 9 && !selected.contains(index)) {
					selected.add(index);
				}
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int size;
		// The view is a square: an unspecified height takes the width, an unspecified width takes
		// the height, otherwise the smaller side, so 600×900 gives 600 before resolveSize.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = w;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = h;
		} else {
			size = Math.min(w, h);
		}
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is a square of the smaller side centred in the view: for 600×900 the cell is
		// 200, top is 150, point 4 sits at (300, 450) and the radius is 60.
		float size = Math.min(w, h);
		float cell = size / 3f;
		float left = (w - size) / 2f;
		float top = (h - size) / 2f;
		radius = cell * 0.3f;
		for (int i = 0; i < 9; i++) {
			centerX[i] = left + cell * (i % 3) + cell / 2f;
			centerY[i] = top + cell * (i / 3) + cell / 2f;
		}
		// Strokes scale with the radius but never go below 2 pixels; a radius of 60 gives a
		// 5-pixel ring and a 10-pixel line.
		ringPaint.setStrokeWidth(Math.max(2f, radius / 12f));
		linePaint.setStrokeWidth(Math.max(2f, radius / 6f));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch starts a fresh pattern and cancels any pending red clear.
			clearPassword();
			drawing = true;
			addPointAt(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				addPointAt(fingerX, fingerY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				// drawing is cleared before finishPattern, so markError or clearPassword called by
				// the listener see a finished pattern.
				drawing = false;
				finishPattern();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPassword();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/** 手指落在某个点的圆内时连接它；跨过中间未连接的点时一并连接 */
	private void addPointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX[i];
			float dy = y - centerY[i];
			// Only the first unchosen point whose circle holds the finger is added per event.
			if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
				if (!selected.isEmpty()) {
					int last = selected.get(selected.size() - 1);
					int middle = middleOf(last, i);
					// A skipped middle point is added before the target, so touching 0 and then 2
					// gives "012".
					if (middle >= 0 && !selected.contains(middle)) {
						selected.add(middle);
					}
				}
				selected.add(i);
				return;
			}
		}
	}

	/** a、b 在同一行、列或对角线上且隔一个点时，返回中间点的序号，否则 -1 */
	private static int middleOf(int a, int b) {
		int ra = a / 3, ca = a % 3, rb = b / 3, cb = b % 3;
		// A middle point exists only when both row sums and column sums are even: 0 and 8 give
		// point 4, while 0 and 5, or neighbours 0 and 1, give -1.
		if ((ra + rb) % 2 == 0 && (ca + cb) % 2 == 0) {
			return (ra + rb) / 2 * 3 + (ca + cb) / 2;
		}
		return -1;
	}

	private void finishPattern() {
		// A touch that hit no point completes nothing and shows no message.
		if (selected.isEmpty()) {
			return;
		}
		if (selected.size() < MIN_LENGTH) {
			Toast.makeText(getContext(), "至少连接" + MIN_LENGTH + "个点，请重新绘制",
					Toast.LENGTH_SHORT).show();
			markError();
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Indices are single digits, so points 0, 4, 8, 5 become "0485".
		for (int index : selected) {
			sb.append(index);
		}
		if (listener != null) {
			listener.onComplete(sb.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int active = error ? COLOR_ERROR : COLOR_SELECTED;
		if (!selected.isEmpty()) {
			linePaint.setColor(active);
			for (int i = 1; i < selected.size(); i++) {
				int a = selected.get(i - 1);
				int b = selected.get(i);
				canvas.drawLine(centerX[a], centerY[a], centerX[b], centerY[b], linePaint);
			}
			// While the finger is down, a line follows it from the last chosen point.
			if (drawing) {
				int last = selected.get(selected.size() - 1);
				canvas.drawLine(centerX[last], centerY[last], fingerX, fingerY, linePaint);
			}
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			ringPaint.setColor(on ? active : COLOR_NORMAL);
			canvas.drawCircle(centerX[i], centerY[i], radius, ringPaint);
			dotPaint.setColor(on ? active : COLOR_NORMAL);
			// Chosen points get a larger inner dot (radius / 2.5) than the others (radius / 4).
			canvas.drawCircle(centerX[i], centerY[i], radius / (on ? 2.5f : 4f), dotPaint);
		}
	}
}
