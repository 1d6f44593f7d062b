/*
 * Displays a picture scaled to fit and centered, with named rectangular hot areas given in picture
 * pixels. setMapData parses the XML areas and decodes the picture, replacing the current data only
 * when both succeed. imageRect maps the picture to view coordinates: onDraw uses it to place each
 * title beside its area, and findArea inverts it to turn a touch point into picture pixels. A tap,
 * meaning down and up within 10dp, is sent to the Handler as a CLICK_TYPE message carrying the
 * area.
 */
package com.ixlavik.intelligenceportal.view.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import com.ixlavik.intelligenceportal.model.city.subway.HotArea;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 带热区的图片（地铁图）：图片按比例缩放后居中绘制，热区标题写在区域旁；点中某个热区时向
 * Handler 发送 what = 1、obj 为该 HotArea 的消息。
 * <p>
 * 热区数据为 XML：&lt;hotmap&gt;&lt;area title="站名" left="" top="" right="" bottom=""/&gt;...，坐标为图片像素。
 */
public class HotClickView extends View {

	/** 点中热区的消息 */
	public static final int CLICK_TYPE = 1;

	/**
	 * Areas in document order; findArea returns the first that contains the point, so earlier
	 * overlapping areas win.
	 */
	private final List<HotArea> areas = new ArrayList<HotArea>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect src = new Rect();
	private final RectF dst = new RectF();
	/**
	 * Null until setMapData succeeds; drawing and lookup do nothing while it is null.
	 */
	private Bitmap bitmap;
	private Handler handler;
	private float downX, downY;

	public HotClickView(Context context) {
		this(context, null);
	}

	public HotClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		setClickable(true);
	}

	/** 读入热区 XML 与图片；两者任一读不出时抛出异常，原有数据不变 */
	public void setMapData(InputStream xml, InputStream png) throws Exception {
		List<HotArea> read = new ArrayList<HotArea>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(xml, "UTF-8");
		// Other elements are skipped; a missing or non-numeric coordinate makes Integer.parseInt
		// throw NumberFormatException, aborting the load.
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e == XmlPullParser.START_TAG && "area".equals(parser.getName())) {
				read.add(new HotArea(parser.getAttributeValue(null, "title"),
						Integer.parseInt(parser.getAttributeValue(null, "left")),
						Integer.parseInt(parser.getAttributeValue(null, "top")),
						Integer.parseInt(parser.getAttributeValue(null, "right")),
						Integer.parseInt(parser.getAttributeValue(null, "bottom"))));
			}
		}
		// decodeStream returns null for undecodable data, turned into an exception here so the old
		// data stays.
		Bitmap b = BitmapFactory.decodeStream(png);
		if (b == null) {
			throw new IllegalArgumentException("subway map picture cannot be decoded");
		}
		areas.clear();
		areas.addAll(read);
		bitmap = b;
		requestLayout();
		invalidate();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public List<HotArea> getAreas() {
		return areas;
	}

	/** 图片在视图中的位置：按比例缩放、居中 */
	private RectF imageRect() {
		// The smaller ratio makes the whole picture fit: a 1000x500 picture in a 500x500 view gets
		// scale 0.5, size 500x250, left 0, top 125.
		float scale = Math.min(getWidth() / (float) bitmap.getWidth(),
				getHeight() / (float) bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		// The same dst object is reused, so the returned rectangle changes on the next call.
		dst.set(left, top, left + w, top + h);
		return dst;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		RectF r = imageRect();
		src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, src, r, null);
		// Scale is recovered from the drawn width; it equals the ratio chosen in imageRect.
		float scale = r.width() / bitmap.getWidth();
		for (HotArea a : areas) {
			// The title starts 2 px right of the area's right edge; its baseline sits at the
			// area's vertical middle plus a third of the text size, roughly centering the text.
			canvas.drawText(a.getTitle(), r.left + a.getRight() * scale + 2,
					r.top + (a.getTop() + a.getBottom()) / 2f * scale + textPaint.getTextSize() / 3,
					textPaint);
		}
	}

	/** 视图坐标处的热区，没有时为 null */
	public HotArea findArea(float x, float y) {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		RectF r = imageRect();
		float scale = r.width() / bitmap.getWidth();
		// Inverse mapping: in the example above, a touch at (250, 250) becomes picture point (500,
		// 250).
		float ix = (x - r.left) / scale;
		float iy = (y - r.top) / scale;
		for (HotArea a : areas) {
			if (a.contains(ix, iy)) {
				return a;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// 手指抬起处与按下处相近才算点击
			float slop = 10 * getResources().getDisplayMetrics().density;
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				// performClick runs for every tap, whether or not an area was hit.
				performClick();
				HotArea area = findArea(event.getX(), event.getY());
				if (area != null && handler != null) {
					handler.obtainMessage(CLICK_TYPE, area).sendToTarget();
				}
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
