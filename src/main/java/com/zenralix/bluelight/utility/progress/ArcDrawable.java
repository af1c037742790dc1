/*
 * Draws a stroked arc inside a size-by-size square, starting at -90 degrees (the top) and sweeping
 * by the angle last set. The path, paint and oval are built lazily on first draw and reused after
 * that.
 */
package com.zenralix.bluelight.utility.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

final class ArcDrawable extends Drawable {

	private int size;
	private int strokeWidth;
	private float startAngle;
	private float sweepAngle;
	private int color;

	private Path path;
	private Paint paint;
	private RectF oval;

	public ArcDrawable(int size, int strokeWidth, int color) {
		this.size = size;
		this.strokeWidth = strokeWidth;
		this.color = color;
		startAngle = -90f;
		sweepAngle = 0f;
	}

	public final void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	@Override
	public final void draw(Canvas canvas) {
		final Rect bounds = getBounds();
		if (path == null) {
			path = new Path();
		}
		path.reset();
		// The arc is built at the origin and then shifted to the bounds' top-left, so the bounds'
		// width and height play no part; size alone fixes the circle.
		path.addArc(getOval(), startAngle, sweepAngle);
		path.offset(bounds.left, bounds.top);
		canvas.drawPath(path, getPaint());
	}

	@Override
	public final void setAlpha(int alpha) {
		// ignore
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		// ignore
	}

	@Override
	public final int getOpacity() {
		return 1;
	}

	private RectF getOval() {
		if (oval == null) {
			// Insetting by half the stroke keeps the stroke inside the square; with size 100 and
			// stroke 10, the oval spans 5 to 95.
			final int inset = strokeWidth / 2;
			oval = new RectF(inset, inset, size - inset, size - inset);
		}
		return oval;
	}

	private Paint getPaint() {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(color);
		}
		return paint;
	}
}
