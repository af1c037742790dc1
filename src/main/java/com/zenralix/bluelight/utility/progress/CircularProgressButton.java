/*
 * Draws progress as an arc over a Button and hides its label while progress is above zero.
 * setProgress stores the value and, once the button has a width and no corner morph is running,
 * swaps the text, starts or stops the spin animator and invalidates. onDraw then sizes the cached
 * ArcDrawable to the button's smaller side and sets its sweep from the stored progress. onLayout
 * replays the stored progress when the bounds change, and the morph's end action hands control to
 * buttonState. The spin animator is cancelled on detach.
 */
package com.zenralix.bluelight.utility.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

/**
 * A button that shows progress as an arc (ArcDrawable) drawn over it. Progress 0 is idle, the plain
 * button. Values above 0 hide the text and draw the arc: in indeterminate mode a spinning quarter
 * arc, otherwise the share done. 100 is complete, a full ring.
 * <p>
 * setCornerRadius morphs the corners of a shape background. A progress set during the morph is
 * applied when it ends (ButtonState).
 */
public class CircularProgressButton extends Button {

	/**
	 * The bounds that choose the mode; setProgress does not clamp, so 150 is stored as is and
	 * onDraw caps its sweep at a full ring.
	 */
	private static final int IDLE_PROGRESS = 0;
	private static final int MAX_PROGRESS = 100;

	/**
	 * Kept even while it cannot be applied yet, so onLayout and the morph end can replay it.
	 */
	private int progress;
	private boolean indeterminateProgressMode;
	private int indicateColor;
	private float cornerRadius;
	/**
	 * The label saved while progress is above zero; null means the label is on screen, and the
	 * null check stops a second positive value from saving the emptied text.
	 */
	private CharSequence idleText;

	private ButtonState buttonState;
	/**
	 * True from the morph's start to its end; meanwhile setProgress only records the value.
	 */
	private boolean morphing;

	/**
	 * Cached because the colour is fixed at construction; it is rebuilt when the size changes or
	 * setIndicateColor nulls it.
	 */
	private ArcDrawable arcDrawable;
	private int arcSize;
	/**
	 * Degrees from 0 to 360 set by the spin animator; onDraw applies it only while spinning.
	 */
	private float arcRotation;
	private ValueAnimator spinAnimator;

	/**
	 * Clears morphing before buttonState runs, so setProgress calls from then on are applied
	 * rather than only stored.
	 */
	private final ProgressAction morphEndAction = new ProgressAction() {
		@Override
		public void perform() {
			morphing = false;
			buttonState.restoreState(CircularProgressButton.this);
		}
	};

	public CircularProgressButton(Context context) {
		super(context);
		init();
	}

	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The arc takes the text colour until setIndicateColor is called.
		indicateColor = getCurrentTextColor();
		buttonState = new ButtonState(this);
	}

	public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
		this.indeterminateProgressMode = indeterminateProgressMode;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// Applied when the morph ends, or from onLayout once the button has a size.
		if (morphing || getWidth() == 0) {
			return;
		}
		buttonState.saveProgress(this);
		if (progress > IDLE_PROGRESS) {
			// With idleText already set, the text is "" and saving it again would lose the label.
			if (idleText == null) {
				idleText = getText();
				setText("");
			}
		} else if (idleText != null) {
			setText(idleText);
			idleText = null;
		}
		// Spins only strictly between 0 and 100: indeterminate at 50 spins, while 100 stops the
		// spin and onDraw draws the full ring.
		if (progress > IDLE_PROGRESS && progress < MAX_PROGRESS && indeterminateProgressMode) {
			startSpin();
		} else {
			stopSpin();
		}
		invalidate();
	}

	/**
	 * Tints the button's icons (its compound drawables) with a colour resource.
	 */
	public void setIconTintColor(int colorResId) {
		int color = getResources().getColor(colorResId);
		for (Drawable drawable : getCompoundDrawables()) {
			if (drawable != null) {
				// mutate keeps the tint off other views that share the same drawable state.
				drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
		}
	}

	/**
	 * The colour of the progress arc.
	 */
	public void setIndicateColor(int color) {
		indicateColor = color;
		// Nulling forces onDraw to build a new ArcDrawable, since the colour goes into its
		// constructor.
		arcDrawable = null;
		invalidate();
	}

	public void setCornerRadius(float radius) {
		final float from = cornerRadius;
		cornerRadius = radius;
		// Without a shape background the radius is only recorded; morphing stays false and
		// progress keeps applying at once.
		if (!(getBackground() instanceof GradientDrawable)) {
			return;
		}
		// mutate keeps the animated corners from reaching other views that share this background.
		final GradientDrawable background = (GradientDrawable) getBackground().mutate();
		ValueAnimator morph = ValueAnimator.ofFloat(from, radius);
		morph.setDuration(200);
		morph.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				background.setCornerRadius((Float) animation.getAnimatedValue());
			}
		});
		morph.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				morphEndAction.perform();
			}
		});
		// Set before start, so a setProgress call during the 200 ms is deferred to morphEndAction.
		morphing = true;
		morph.start();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Applies a progress that setProgress stored while the width was still 0.
			setProgress(progress);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the endless animator so it does not keep invalidating a view that is off the
		// window.
		stopSpin();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress > IDLE_PROGRESS) {
			// The stroke is 3 dp but at least 1 px. At density 2 on a 200×60 button the stroke is
			// 6 px, the size 60 − 12 = 48, left (200 − 48) / 2 = 76 and top 6.
			int strokeWidth = Math.max(1, (int) (3 * getResources().getDisplayMetrics().density));
			int size = Math.min(getWidth(), getHeight()) - strokeWidth * 2;
			if (arcDrawable == null || arcSize != size) {
				arcDrawable = new ArcDrawable(size, strokeWidth, indicateColor);
				arcSize = size;
			}
			int left = (getWidth() - size) / 2;
			int top = (getHeight() - size) / 2;
			arcDrawable.setBounds(left, top, left + size, top + size);
			// A spinning arc is a fixed 90° quarter; otherwise the sweep is the share done, e.g.
			// progress 25 gives 360 × 25 / 100 = 90°.
			boolean spinning = indeterminateProgressMode && progress < MAX_PROGRESS;
			arcDrawable.setSweepAngle(spinning ? 90f : 360f * Math.min(progress, MAX_PROGRESS) / MAX_PROGRESS);
			// save and restore keep the rotation from reaching anything drawn after the arc.
			canvas.save();
			if (spinning) {
				canvas.rotate(arcRotation, getWidth() / 2f, getHeight() / 2f);
			}
			arcDrawable.draw(canvas);
			canvas.restore();
		}
	}

	private void startSpin() {
		// The null check keeps repeated setProgress calls from stacking animators.
		if (spinAnimator == null) {
			spinAnimator = ValueAnimator.ofFloat(0f, 360f);
			spinAnimator.setDuration(1000);
			spinAnimator.setInterpolator(new LinearInterpolator());
			spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
			spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame stores the angle and redraws, and onDraw rotates the arc about
					// the button's centre.
					arcRotation = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			spinAnimator.start();
		}
	}

	private void stopSpin() {
		if (spinAnimator != null) {
			spinAnimator.cancel();
			spinAnimator = null;
		}
	}
}
