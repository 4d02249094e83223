/*
 * Signature pad view: touch events draw strokes into an off-screen bitmap, and onDraw only copies
 * that bitmap to the screen. setSize must run before any touch or clear, because both use the
 * canvas it creates. The drawn flag, set by the first touch and reset by clear, decides whether
 * getCachebBitmap returns the bitmap or null.
 */
package com.allevel.zhibo.app.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指轨迹画到白底位图上。
 */
public class PaintView extends View {

	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnMoveLisener lisener;
	private boolean drawn;
	private float lastX, lastY;

	public PaintView(Context context) {
		this(context, null);
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		// A 5 dp stroke, turned into pixels by the screen density.
		paint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	/**
	 * 建一张w×h的白底画布，开始书写时回调l.hideWords()。
	 */
	public void setSize(int w, int h, OnMoveLisener l) {
		lisener = l;
		cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cacheBitmap);
		clear();
	}

	public void clear() {
		cacheCanvas.drawColor(Color.WHITE);
		drawn = false;
		invalidate();
	}

	/**
	 * 签名位图，还没有写任何笔画时为null。
	 */
	public Bitmap getCachebBitmap() {
		// This is the live buffer, not a copy, so later strokes or clear change the returned
		// bitmap.
		return drawn ? cacheBitmap : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (lisener != null) {
				lisener.hideWords();
			}
			cacheCanvas.drawPoint(x, y, paint);
			drawn = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Replays the batched intermediate points, so a fast stroke follows the finger instead
			// of becoming one long straight segment.
			for (int i = 0; i < event.getHistorySize(); i++) {
				float hx = event.getHistoricalX(i);
				float hy = event.getHistoricalY(i);
				cacheCanvas.drawLine(lastX, lastY, hx, hy, paint);
				lastX = hx;
				lastY = hy;
			}
			cacheCanvas.drawLine(lastX, lastY, x, y, paint);
			break;
		// Up, cancel and other actions return here without moving lastX/lastY or redrawing; the
		// next DOWN sets them again.
		default:
			return true;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	public interface OnMoveLisener {
		void hideWords();
	}
}
