/*
 * Builds and runs the animated transitions of a bottom call-to-action panel: collapsing its
 * content, sliding the button and icon, revealing extra content, and growing into notification,
 * shimmer or full-screen panels. Small factories make ValueAnimators that write one view property
 * or layout dimension on each frame. The composite methods look views up by id, compute pixel
 * offsets from measured text widths and dimension resources, and nest the animators with
 * playTogether and playSequentially. Freshly inflated or hidden content is measured in a one-shot
 * OnPreDrawListener, hidden again, then animated to that height. Views must already be laid out,
 * because widths and heights are read when each animator is built.
 */
package com.zenralix.bluelight.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.ui.widgets.ShimmerButtonLayout;
import com.zenralix.bluelight.utility.DeviceInfo;
import com.zenralix.bluelight.utility.ValueCallback;
import com.zenralix.bluelight.utility.progress.CircularProgressButton;

public final class PanelAnimations {
    /**
     * Public, non-final statics shared by every caller; reassigning one changes it for all later
     * users.
     */
    public static Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static Interpolator standardInterpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
    public static Interpolator accelerateInterpolator = new AccelerateInterpolator(2.0f);
    public static Interpolator linearInterpolator = new LinearInterpolator();
    public static Interpolator overshootInterpolator = new OvershootInterpolator(2.0f);
    public static Interpolator fastOutSlowInInterpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();

    /**
     * Returns an unstarted set whose children all begin together; its length is that of the
     * longest child, so 250 ms and 500 ms children give 500 ms.
     */
    public static Animator playTogether(Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Returns an unstarted set where each child starts when the previous one ends, so two 250 ms
     * children last 500 ms; a nested set counts as one child.
     */
    public static Animator playSequentially(Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animators);
        return animatorSet;
    }

    /**
     * Drives translationX over a fixed 250 ms. The animated float is cast to int, so the view
     * moves in whole pixels: 12.7 becomes 12 and -12.7 becomes -12.
     */
    private static Animator createTranslationXAnimator(final View view, Interpolator interpolator, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(250).setInterpolator(interpolator);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setTranslationX((int) ((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        // Showing the view only when this animator starts lets a hidden view appear exactly as its
        // slide begins, even when it waits behind earlier steps of a sequence.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /**
     * Same whole-pixel translation as the X version, applied to translationY and also fixed at 250
     * ms, but it leaves visibility untouched.
     */
    private static Animator createTranslationYAnimator(final View view, Interpolator interpolator, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(250).setInterpolator(interpolator);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setTranslationY((int) ((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        return animator;
    }

    /**
     * One animated value feeds both axes, so the view scales uniformly about its pivot; 0.76
     * shrinks a button to 76% of its size.
     */
    public static Animator createScaleXYAnimator(final View view, int duration, Interpolator interpolator, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration).setInterpolator(interpolator);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                view.setScaleX(floatValue);
                view.setScaleY(floatValue);
            }
        });
        return animator;
    }

    /**
     * Unlike the Y variant, the duration here is fixed at 500 ms, which the notification panel
     * relies on to match its 500 ms Y scaling.
     */
    private static Animator createScaleXAnimator(final View view, Interpolator interpolator, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(500).setInterpolator(interpolator);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setScaleX(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        return animator;
    }

    private static Animator createScaleYAnimator(final View view, int duration, Interpolator interpolator, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration).setInterpolator(interpolator);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setScaleY(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        return animator;
    }

    /**
     * Shorthand for the delayed alpha animator with no start delay.
     */
    public static ValueAnimator createFadeAnimator(View view, int duration, Interpolator interpolator, float[] values) {
        return createDelayedAlphaAnimator(view, duration, 0, interpolator, values);
    }

    /**
     * Math.abs turns a negative delay into a positive one, so -100 and 100 both wait 100 ms. Alpha
     * values are expected in 0..1. With three values such as {1.0, 0.2, 0.0}, the middle one is
     * reached at the midpoint of the animated fraction.
     */
    public static ValueAnimator createDelayedAlphaAnimator(final View view, int duration, int delay, Interpolator interpolator, float[] values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setStartDelay((long) Math.abs(delay));
        animator.setDuration(duration).setInterpolator(interpolator);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        return animator;
    }

    /**
     * Writes the animated int into the view's height on every frame over 250 ms. The view's layout
     * params must be LinearLayout.LayoutParams, or the cast fails on the first frame. Each
     * setLayoutParams call requests a new layout pass.
     */
    private static Animator createLinearLayoutHeightAnimator(final View view, Interpolator interpolator, int[] values) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.setDuration(250);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = intValue;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Frame variant of the height animator: the view's params must be FrameLayout.LayoutParams for
     * the cast to succeed.
     */
    public static Animator createFrameLayoutHeightAnimator(final View view, Interpolator interpolator, int[] values) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.setDuration(250);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                layoutParams.height = intValue;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Sets the same left and right margin each frame and forces the top and bottom margins to 0,
     * and it needs FrameLayout.LayoutParams. For example, going from 18 to 60 px on each side
     * narrows the view by 84 px in total.
     */
    private static Animator createHorizontalMarginAnimator(final View view, Interpolator interpolator, int[] values) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.setDuration(250);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(intValue, 0, intValue, 0);
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Null-safe; only an animator that reports isRunning is cancelled, and its end listeners still
     * run after the cancel.
     */
    public static void cancelIfRunning(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * A bare int animator with only a lifecycle listener, no update listener and no interpolator,
     * so the platform default interpolator applies and the caller must read getAnimatedValue
     * itself.
     */
    public static ValueAnimator createIntAnimator(int duration, AnimatorListenerAdapter animatorListenerAdapter, int... values) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.setDuration((long) duration);
        animator.addListener(animatorListenerAdapter);
        return animator;
    }

    /**
     * Returns an unstarted 500 ms animator. For the first 250 ms, contentLayout loses its height,
     * Y scale and alpha while the button slides and shrinks. In the next 250 ms, the title slides
     * in from its own width to the left and the icon frame moves right. Sizes are read now, so
     * later text or layout changes are not reflected.
     */
    public static Animator buildCollapseAnimator(Context context, View rootView) {
        CircularProgressButton progressButton = (CircularProgressButton) rootView.findViewById(R.id.panelButton);
        TextView textView = (TextView) rootView.findViewById(R.id.panelTitleTextView);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.panelIconFrame);
        // Read at build time; if contentLayout has not been laid out yet, this is 0 and the height
        // animation has nothing to shrink.
        int currentHeight = linearLayout.getHeight();
        int spacing = DeviceInfo.dpToPx(context, 6);
        int iconPreviewSize = context.getResources().getDimensionPixelSize(R.dimen.icon_preview_size);
        int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.panel_button_image_height);
        // measureText gives the text's pixel width for the view's paint; the int cast drops the
        // fraction, so 120.6 becomes 120.
        int titleWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        ValueAnimator fadeOutAnimator = createFadeAnimator(linearLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f});
        Animator squashAnimator = createScaleYAnimator(linearLayout, 250, new LinearInterpolator(), 1.0f, 0.0f);
        // The three contentLayout animators share duration and interpolator, so height, squash and
        // fade stay in step.
        Animator heightAnimator = createLinearLayoutHeightAnimator(linearLayout, new LinearInterpolator(), new int[]{currentHeight, 0});
        // The button's end offset reduces to -(titleWidth / 2) - 6dp. Example: a 120 px title and
        // 6dp = 18 px gives -78 px. The icon frame moves right by half of icon_preview_size.
        return playTogether(playTogether(heightAnimator, squashAnimator, fadeOutAnimator),
                playSequentially(
                        playTogether(createTranslationXAnimator(progressButton, new LinearInterpolator(), 0.0f,
                                        (float) (-(((titleWidth + imageHeight) - imageHeight) / 2) - spacing)),
                                createScaleXYAnimator(progressButton, 250, new LinearInterpolator(), 1.0f, 0.76f)),
                        playTogether(createFadeAnimator(textView, 250, new AccelerateInterpolator(), new float[]{0.8f, 1.0f}),
                                createTranslationXAnimator(textView, new AccelerateInterpolator(), (float) (-titleWidth),
                                        0.0f),
                                createTranslationXAnimator(frameLayout, new AccelerateInterpolator(), 0.0f,
                                        (float) (iconPreviewSize / 2)))));
    }

    /**
     * Replaces additionalContentLayout's content with the expanded preview and measures it while
     * hidden. It returns an unstarted 500 ms button-and-icon animation whose end triggers
     * revealAdditionalContent. The caller's listener is handed to that reveal, not added to the
     * returned animator.
     */
    public static Animator buildExpandAnimator(final Context context, final View rootView, final OnClickListener onClickListener, final AnimatorListenerAdapter animatorListenerAdapter) {
        View panelButton = rootView.findViewById(R.id.panelButton);
        TextView textView = (TextView) rootView.findViewById(R.id.panelTitleTextView);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.panelIconFrame);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.actionLayout);
        FrameLayout additionalContentLayout = (FrameLayout) rootView.findViewById(R.id.additionalContentLayout);
        int width = linearLayout.getWidth();
        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.expand_panel_button_image_width_two_line);
        // Free space on each side of two images in the row: width 1000 and imageWidth 200 give
        // (1000 - 400) / 2 = 300; integer division drops an odd pixel.
        int sideSpace = (width - imageWidth * 2) / 2;
        int spacing = DeviceInfo.dpToPx(context, 6);
        int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.panel_button_image_height);
        // Clearing first means repeated calls replace the preview instead of stacking copies.
        additionalContentLayout.removeAllViews();
        // Inflating with a parent attaches the layout and returns that parent, so inflatedRoot is
        // additionalContentLayout itself. The alpha, the measuring and the GONE below apply to the
        // whole container.
        final View inflatedRoot = LayoutInflater.from(context).inflate(R.layout.call_to_action_end_preview_panel_expanded, additionalContentLayout);
        ((TextView) inflatedRoot.findViewById(R.id.callToActionTitle)).setText(context.getString(R.string.call_to_action_title_template, new Object[]{context.getString(R.string.question_panel_preview_title)}));
        // Either rating button may be absent from the layout; the helper skips missing views and a
        // null listener.
        setClickListenerIfNotNull(inflatedRoot.findViewById(R.id.rating_like_button), onClickListener);
        setClickListenerIfNotNull(inflatedRoot.findViewById(R.id.rating_dislike_button), onClickListener);
        // Transparent from here on, so the content cannot be seen before the pre-draw pass hides
        // it.
        inflatedRoot.setAlpha(0.0f);
        // A one-element array lets the anonymous listeners share a mutable int; it stays 0 until
        // the pre-draw pass has run.
        final int[] measuredHeight = new int[]{0};
        // Measure the inflated content once it is laid out, then keep it hidden until it is revealed
        inflatedRoot.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                // Removing the listener first makes it one-shot. Returning false skips this frame,
                // so the container is not drawn between being measured and set to GONE.
                inflatedRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                // The measured height becomes actionLayout's target height in
                // revealAdditionalContent.
                measuredHeight[0] = inflatedRoot.getHeight();
                inflatedRoot.setVisibility(View.GONE);
                return false;
            }
        });

        // The button moves left by sideSpace - imageHeight / 2 - 6dp. Example: 300 - 60 - 18 =
        // 222 px.
        Animator buttonAnimator = playTogether(createTranslationXAnimator(panelButton, new LinearInterpolator(),
                0.0f,
                (float) (-((sideSpace - imageHeight / 2) - spacing))),
                createScaleXYAnimator(panelButton, 250, new LinearInterpolator(), 1.0f, 0.76f));

        // The int cast drops the fraction; this width feeds only the icon-frame path below.
        int titleWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        // The icon frame slides from -(titleWidth + sideSpace) to -(sideSpace - (titleWidth / 2 +
        // imageHeight + 2 * imageWidth)) while it fades in. Example: with 120, 300, 120 and 200, it
        // goes from -420 to +280.
        Animator expandAnimator = playSequentially(
                buttonAnimator,
                playTogether(createTranslationXAnimator(frameLayout, new LinearInterpolator(),
                                (float) (-(titleWidth + sideSpace)),
                                (float) (-(sideSpace - ((titleWidth / 2) + imageHeight + (imageWidth * 2))))),
                        createFadeAnimator(frameLayout, 250, new LinearInterpolator(), new float[]{0.0f, 1.0f})));

        // The listener sits on the outer sequence, so the reveal starts after both 250 ms phases,
        // about 500 ms in.
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // measuredHeight[0] is read when the animator ends, not when it was built. A
                // cancelled set also delivers onAnimationEnd, so cancelling still triggers the
                // reveal.
                revealAdditionalContent(context, rootView, animatorListenerAdapter, measuredHeight[0]);
            }
        });
        // Not started here; the caller starts it and may cancel it.
        return expandAnimator;
    }

    /**
     * Swaps additionalLayout to one of two rating layouts. After measuring, it fades the old
     * panels out while viewGroup's height moves to the new content's height, then fades the
     * content in. With showExpandedContent, the disclaimer then loops until cancelled and the loop
     * is passed to callback; otherwise callback is not called.
     */
    public static void showPanel(final Context context, final boolean showExpandedContent, final ViewGroup viewGroup, final OnClickListener onClickListener, final ValueCallback<Animator> callback) {
        final FrameLayout frameLayout = (FrameLayout) viewGroup.findViewById(R.id.bottomPanelLayout);
        final FrameLayout additionalContentLayout = (FrameLayout) viewGroup.findViewById(R.id.additionalContentLayout);
        final FrameLayout contentFrame = (FrameLayout) viewGroup.findViewById(R.id.additionalLayout);
        // Clearing first keeps only one inflated rating layout in the frame.
        contentFrame.removeAllViews();
        final View inflatedRoot;
        // The flag picks both the layout and which pair of button ids gets the click listener.
        if (showExpandedContent) {
            inflatedRoot = LayoutInflater.from(context).inflate(R.layout.call_to_action_local_average_panel_expanded, contentFrame);
            setClickListenerIfNotNull(inflatedRoot.findViewById(R.id.rating_to_rating_button), onClickListener);
            setClickListenerIfNotNull(inflatedRoot.findViewById(R.id.rating_no_rating_button), onClickListener);
        } else {
            inflatedRoot = LayoutInflater.from(context).inflate(R.layout.call_to_action_local_average_panel, contentFrame);
            setClickListenerIfNotNull(inflatedRoot.findViewById(R.id.rating_feedback_sure_btn), onClickListener);
            setClickListenerIfNotNull(inflatedRoot.findViewById(R.id.rating_feedback_no_btn), onClickListener);
        }
        // Because the inflate call passes a parent, inflatedRoot here is contentFrame itself. The
        // container is made transparent and later GONE, and contentFadeAnimator fades the same
        // view back in.
        inflatedRoot.setAlpha(0.0f);
        inflatedRoot.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                inflatedRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                // contentFrame's height with the chosen layout in place; it is the end value of
                // viewGroup's height animation.
                int height = inflatedRoot.getHeight();
                // Stays GONE until ShowOnStartListener shows it as its fade begins, after the 250
                // ms fade-out phase.
                inflatedRoot.setVisibility(View.GONE);
                ValueAnimator contentFadeAnimator = createFadeAnimator(contentFrame, 250, new LinearInterpolator(), new float[]{0.0f, 1.0f});
                contentFadeAnimator.addListener(new ShowOnStartListener(contentFrame));
                // Phase 1, 250 ms: bottomPanelLayout and additionalContentLayout fade 1 → 0.2 → 0
                // while viewGroup resizes from its current height to the measured one; viewGroup's
                // params must be FrameLayout.LayoutParams. Phase 2, 250 ms: the content fades in.
                Animator sequence = playSequentially(playTogether(createFadeAnimator(frameLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.2f, 0.0f}),
                        createFadeAnimator(additionalContentLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.2f, 0.0f}),
                        createFrameLayoutHeightAnimator(viewGroup, new LinearInterpolator(), new int[]{viewGroup.getHeight(), height})),
                        contentFadeAnimator);
                sequence.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // Already visible since its fade began; this sets it again once the whole
                        // 500 ms sequence has ended, which also happens after a cancel.
                        inflatedRoot.setVisibility(View.VISIBLE);
                        // Only the expanded layout holds the disclaimer views, so the looping
                        // animation is built only then.
                        if (showExpandedContent) {
                            View disclaimerView = contentFrame.findViewById(R.id.disclaimerMessageLayout);
                            ImageView imageView = (ImageView) contentFrame.findViewById(R.id.disclaimerActivityImageView);
                            // Both offsets are negated dimensions, so positive resource values
                            // move the disclaimer left and up.
                            int moveLeft = -context.getResources().getDimensionPixelOffset(R.dimen.expand_panel_move_left);
                            int moveUp = -context.getResources().getDimensionPixelOffset(R.dimen.expand_panel_move_up);
                            AnimatorSet animatorSet = new AnimatorSet();
                            // Phase 1, 800 ms: the disclaimer slides from its resting place to
                            // (moveLeft, moveUp).
                            Keyframe slideXStart = Keyframe.ofFloat(0.0f, 0.0f);
                            Keyframe slideXEnd = Keyframe.ofFloat(1.0f, (float) moveLeft);
                            Keyframe slideYStart = Keyframe.ofFloat(0.0f, 0.0f);
                            Keyframe slideYEnd = Keyframe.ofFloat(1.0f, (float) moveUp);
                            Animator slideAnimator = ObjectAnimator.ofPropertyValuesHolder(disclaimerView,
                                    PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, slideXStart, slideXEnd),
                                    PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, slideYStart, slideYEnd));
                            slideAnimator.setDuration(800);
                            // Phase 2, 500 ms: the disclaimer shrinks to 0.8 at the midpoint and
                            // grows back to 1; the same keyframe instances serve both axes.
                            Keyframe scaleStart = Keyframe.ofFloat(0.0f, 1.0f);
                            Keyframe scaleDip = Keyframe.ofFloat(0.5f, 0.8f);
                            Keyframe scaleEnd = Keyframe.ofFloat(1.0f, 1.0f);
                            Animator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(disclaimerView,
                                    PropertyValuesHolder.ofKeyframe(View.SCALE_X, new Keyframe[]{scaleStart, scaleDip, scaleEnd}),
                                    PropertyValuesHolder.ofKeyframe(View.SCALE_Y, new Keyframe[]{scaleStart, scaleDip, scaleEnd}));
                            scaleAnimator.setDuration(500);
                            // Phase 3, 1500 ms: the disclaimer holds at the moved spot while
                            // fading out up to fraction 0.4, jumps home while invisible between
                            // 0.4 and 0.6, then fades back in. These fractions are interpolated
                            // progress: under the set's DecelerateInterpolator, 0.4 is reached
                            // after about 338 ms and 0.6 after about 551 ms.
                            Keyframe alphaStart = Keyframe.ofFloat(0.0f, 1.0f);
                            Keyframe alphaHidden = Keyframe.ofFloat(0.4f, 0.0f);
                            Keyframe alphaHiddenEnd = Keyframe.ofFloat(0.6f, 0.0f);
                            Keyframe alphaEnd = Keyframe.ofFloat(1.0f, 1.0f);
                            Keyframe returnXStart = Keyframe.ofFloat(0.0f, (float) moveLeft);
                            Keyframe returnXHold = Keyframe.ofFloat(0.4f, (float) moveLeft);
                            Keyframe returnXHome = Keyframe.ofFloat(0.6f, 0.0f);
                            Keyframe returnXEnd = Keyframe.ofFloat(1.0f, 0.0f);
                            Keyframe returnYStart = Keyframe.ofFloat(0.0f, (float) moveUp);
                            Keyframe returnYHold = Keyframe.ofFloat(0.4f, (float) moveUp);
                            Keyframe returnYHome = Keyframe.ofFloat(0.6f, 0.0f);
                            Keyframe returnYEnd = Keyframe.ofFloat(1.0f, 0.0f);
                            Animator returnAnimator = ObjectAnimator.ofPropertyValuesHolder(disclaimerView,
                                    PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, new Keyframe[]{returnXStart, returnXHold, returnXHome, returnXEnd}),
                                    PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, new Keyframe[]{returnYStart, returnYHold, returnYHome, returnYEnd}),
                                    PropertyValuesHolder.ofKeyframe(View.ALPHA, new Keyframe[]{alphaStart, alphaHidden, alphaHiddenEnd, alphaEnd}));
                            returnAnimator.setDuration(1500);
                            // The scale phase sets the waving-hand drawable as it starts, and
                            // LoopingAnimatorListener sets the holding-phone drawable at each
                            // restart. The image therefore alternates once per 2800 ms cycle (800
                            // + 500 + 1500).
                            scaleAnimator.addListener(new ResourceSwapStartListener(imageView));
                            animatorSet.addListener(new LoopingAnimatorListener(imageView));
                            // Applies to every child animator in the set, replacing their default
                            // interpolators.
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            // play and after chain the three phases, so each begins when the
                            // previous one ends.
                            animatorSet.play(slideAnimator);
                            animatorSet.play(scaleAnimator).after(slideAnimator);
                            animatorSet.play(returnAnimator).after(scaleAnimator);
                            animatorSet.start();
                            // The caller gets the looping set so it can cancel it, which ends the
                            // loop.
                            if (callback != null) {
                                callback.onResult(animatorSet);
                            }
                        }
                    }
                });
                // Started from inside the pre-draw callback, once the measured height is known.
                sequence.start();
                // Returning false skips drawing this frame, so the content just set to GONE is not
                // shown in its measured state.
                return false;
            }
        });
    }

    /**
     * A layout may lack a button id, and a null listener leaves any existing one in place; both
     * cases are skipped.
     */
    private static void setClickListenerIfNotNull(View view, OnClickListener onClickListener) {
        if (view != null && onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Starts the shimmer if it is present. Returns an unstarted 500 ms button-and-icon animation
     * shifted 15dp further than the expand version. At its end, adContainer is measured while
     * transparent and expandShimmerPanel grows the panel to that height.
     */
    public static Animator startShimmerTransition(final Context context, final ViewGroup contentFrame, final ViewGroup adContainer) {
        View panelButton = contentFrame.findViewById(R.id.panelButton);
        TextView textView = (TextView) contentFrame.findViewById(R.id.panelTitleTextView);
        FrameLayout frameLayout = (FrameLayout) contentFrame.findViewById(R.id.panelIconFrame);
        LinearLayout linearLayout = (LinearLayout) contentFrame.findViewById(R.id.actionLayout);
        // Looked up in adContainer, not contentFrame; a missing shimmer layout just skips the
        // shimmer.
        ShimmerButtonLayout shimmerButtonLayout = (ShimmerButtonLayout) adContainer.findViewById(R.id.shimmerButtonLayout);
        if (shimmerButtonLayout != null) {
            shimmerButtonLayout.startShimmerAnimation();
        }
        int width = linearLayout.getWidth();
        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.expand_panel_button_image_width_two_line);
        int sideSpace = (width - imageWidth * 2) / 2;
        int spacing = DeviceInfo.dpToPx(context, 6);
        int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.panel_button_image_height);
        int extraShift = DeviceInfo.dpToPx(context, 15);
        // Example: sideSpace = 300, imageHeight = 120, 6dp = 18 and 15dp = 45 give an end offset of
        // -(300 - 60 - 18 - 45) = -177 px.
        Animator buttonAnimator = playTogether(createTranslationXAnimator(panelButton, new LinearInterpolator(), new float[]{0.0f, -((float) (sideSpace - (imageHeight / 2) - spacing - extraShift))}), createScaleXYAnimator(panelButton, 250, new LinearInterpolator(), new float[]{1.0f, 0.76f}));
        int titleWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        // With sideSpace 300, titleWidth 120, imageHeight 120, imageWidth 200 and a 45 px shift,
        // the icon frame slides from -(300 - 60 - 45) = -195 to -(300 - 580 - 45) = +325 while it
        // fades in.
        Animator sequence = playSequentially(buttonAnimator, playTogether(createTranslationXAnimator(frameLayout, new LinearInterpolator(), new float[]{-((float) (sideSpace - (titleWidth / 2) - extraShift)), -((float) (sideSpace - ((titleWidth / 2) + imageHeight + imageWidth * 2) - extraShift))}), createFadeAnimator(frameLayout, 250, new LinearInterpolator(), new float[]{0.0f, 1.0f})
        ));
        // Fires on end and after a cancel, so adContainer is prepared in either case.
        sequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Alpha is set to 0 and the background to transparent before the group becomes
                // visible. This lets it lay out and be measured without being seen.
                adContainer.setAlpha(0.0f);
                adContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                adContainer.setVisibility(View.VISIBLE);
                // Measure the target panel before it is shown, then hide it until the expand animation runs
                adContainer.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
                    @Override
                    public final boolean onPreDraw() {
                        adContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                        int height = adContainer.getHeight();
                        // GONE right after measuring; PanelSwapListener shows it again at the end
                        // of the collapse in expandShimmerPanel.
                        adContainer.setVisibility(View.GONE);
                        // The measured height becomes the target that contentFrame and
                        // actionLayout grow towards.
                        expandShimmerPanel(context, contentFrame, height, adContainer);
                        return false;
                    }
                });
            }
        });
        return sequence;
    }

    /**
     * Starts the footer shimmer and returns an unstarted 250 ms animation that only shrinks the
     * button to 0.76. At its end, adContainer is measured the same way and expandNotificationPanel
     * takes over.
     */
    public static Animator startShimmerFadeOut(final Context context, final ViewGroup contentFrame, final ViewGroup adContainer) {
        View panelButton = contentFrame.findViewById(R.id.panelButton);
        contentFrame.findViewById(R.id.panelTitleTextView);
        contentFrame.findViewById(R.id.panelIconFrame);
        LinearLayout linearLayout = (LinearLayout) contentFrame.findViewById(R.id.actionLayout);
        // Uses the footer shimmer id, unlike the other shimmer transitions.
        ShimmerButtonLayout shimmerButtonLayout = (ShimmerButtonLayout) adContainer.findViewById(R.id.shimmerFooterLayout);
        if (shimmerButtonLayout != null) {
            shimmerButtonLayout.startShimmerAnimation();
        }
        linearLayout.getWidth();
        context.getResources().getDimensionPixelSize(R.dimen.expand_panel_button_image_width_two_line);
        DeviceInfo.dpToPx(context, 6);
        context.getResources().getDimensionPixelSize(R.dimen.panel_button_image_height);
        // The single scale animator is wrapped in two one-child sets, so it behaves as the bare
        // 250 ms animator.
        Animator sequence = playSequentially(playTogether(new Animator[]{createScaleXYAnimator(panelButton, 250, new LinearInterpolator(), new float[]{1.0f, 0.76f})}));
        sequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Same prepare, measure and hide steps as in startShimmerTransition, leading to
                // expandNotificationPanel instead.
                adContainer.setAlpha(0.0f);
                adContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                adContainer.setVisibility(View.VISIBLE);
                adContainer.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
                    @Override
                    public final boolean onPreDraw() {
                        adContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                        int height = adContainer.getHeight();
                        adContainer.setVisibility(View.GONE);
                        expandNotificationPanel(context, contentFrame, height, adContainer);
                        return false;
                    }
                });
            }
        });
        return sequence;
    }

    /**
     * Uses the same button and icon geometry as buildExpandAnimator, without the extra shift. It
     * starts itself before returning, so the returned animator is already started and can be
     * cancelled. At its end, expandFullScreenPanel fills the screen.
     */
    public static Animator buildShimmerPreview(final Context context, final ViewGroup contentFrame, final ViewGroup adContainer) {
        View panelButton = contentFrame.findViewById(R.id.panelButton);
        TextView textView = (TextView) contentFrame.findViewById(R.id.panelTitleTextView);
        FrameLayout frameLayout = (FrameLayout) contentFrame.findViewById(R.id.panelIconFrame);
        LinearLayout linearLayout = (LinearLayout) contentFrame.findViewById(R.id.actionLayout);
        ShimmerButtonLayout shimmerButtonLayout = (ShimmerButtonLayout) adContainer.findViewById(R.id.shimmerButtonLayout);
        if (shimmerButtonLayout != null) {
            shimmerButtonLayout.startShimmerAnimation();
        }
        int width = linearLayout.getWidth();
        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.expand_panel_button_image_width_two_line);
        int sideSpace = (width - imageWidth * 2) / 2;
        int spacing = DeviceInfo.dpToPx(context, 6);
        int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.panel_button_image_height);
        Animator buttonAnimator = playTogether(createTranslationXAnimator(panelButton, new LinearInterpolator(), new float[]{0.0f, -((float) ((sideSpace - (imageHeight / 2)) - spacing))}), createScaleXYAnimator(panelButton, 250, new LinearInterpolator(), new float[]{1.0f, 0.76f}));
        int titleWidth = (int) textView.getPaint().measureText(textView.getText().toString());
        Animator sequence = playSequentially(buttonAnimator, playTogether(createTranslationXAnimator(frameLayout, new LinearInterpolator(), new float[]{-((float) (titleWidth + sideSpace)), -((float) (sideSpace - ((titleWidth / 2) + imageHeight + imageWidth * 2)))}), createFadeAnimator(frameLayout, 250, new LinearInterpolator(), new float[]{0.0f, 1.0f}
        )));
        sequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // No measuring pass is needed here, because the target height comes from the
                // display size.
                expandFullScreenPanel(context, contentFrame, adContainer);
            }
        });
        sequence.start();
        return sequence;
    }

    /**
     * Collapses contentLayout, lifts bottomPanelLayout by 8dp and resizes actionLayout from
     * rootView's height to contentHeight. Then additionalContentLayout scales 0.8 → 1 and fades
     * in. It starts at once and lasts 500 ms.
     */
    static void revealAdditionalContent(Context context, View rootView, AnimatorListenerAdapter animatorListenerAdapter, int contentHeight) {
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.bottomPanelLayout);
        LinearLayout actionLayout = (LinearLayout) rootView.findViewById(R.id.actionLayout);
        FrameLayout additionalContentLayout = (FrameLayout) rootView.findViewById(R.id.additionalContentLayout);
        int liftStep = DeviceInfo.dpToPx(context, 4);
        // Two 4dp steps: at 12 px per step, the final translationY is -24.
        Animator liftAnimator = createTranslationYAnimator(frameLayout, new DecelerateInterpolator(), new float[]{0.0f, -(liftStep * 2)});
        // The start value is rootView's height, not actionLayout's; with contentHeight 0,
        // actionLayout shrinks to nothing.
        int height = rootView.getHeight();
        // actionLayout must have FrameLayout.LayoutParams.
        Animator actionHeightAnimator = createFrameLayoutHeightAnimator(actionLayout, new LinearInterpolator(), new int[]{height, contentHeight});
        Animator squashAnimator = createScaleYAnimator(linearLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f});
        ValueAnimator fadeOutAnimator = createFadeAnimator(linearLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f});
        Animator collapseAnimator = playTogether(createLinearLayoutHeightAnimator(linearLayout, new LinearInterpolator(), new int[]{linearLayout.getHeight(), 0}), squashAnimator,
                fadeOutAnimator, liftAnimator, actionHeightAnimator);
        ValueAnimator contentFadeAnimator = createFadeAnimator(additionalContentLayout, 250, new LinearInterpolator(), new float[]{0.0f, 1.0f});
        // additionalContentLayout becomes visible only when its fade starts, after the 250 ms
        // collapse; the pre-draw pass in buildExpandAnimator had set it GONE.
        contentFadeAnimator.addListener(new ShowOnStartListener(additionalContentLayout));
        Animator sequence = playSequentially(collapseAnimator,
                playTogether(createScaleYAnimator(additionalContentLayout, 250, new LinearInterpolator(), new float[]{0.8f, 1.0f}), contentFadeAnimator));
        // The caller's listener is attached to the collapse phase only, so its onAnimationEnd
        // fires after 250 ms, before the content fade begins.
        if (animatorListenerAdapter != null) {
            collapseAnimator.addListener(animatorListenerAdapter);
        }
        sequence.start();
    }

    /**
     * contentFrame needs FrameLayout params, and bottomPanelLayout needs LinearLayout params,
     * because of the casts in the animators used here. After the collapse, PanelSwapListener swaps
     * panels and adContainer scales open in Y.
     */
    static void expandShimmerPanel(Context context, ViewGroup contentFrame, int targetHeight, ViewGroup adContainer) {
        LinearLayout linearLayout = (LinearLayout) contentFrame.findViewById(R.id.contentLayout);
        FrameLayout frameLayout = (FrameLayout) contentFrame.findViewById(R.id.bottomPanelLayout);
        LinearLayout actionLayout = (LinearLayout) contentFrame.findViewById(R.id.actionLayout);
        int spacing = DeviceInfo.dpToPx(context, 6);
        // The panel target is the measured height plus 6dp above and below: 300 px plus 2 × 18 px
        // gives 336 px.
        Animator panelHeightAnimator = createFrameLayoutHeightAnimator(contentFrame, new LinearInterpolator(), new int[]{contentFrame.getHeight(), spacing * 2 + targetHeight});
        int marginStart = DeviceInfo.dpToPx(context, 6);
        int marginEnd = DeviceInfo.dpToPx(context, 20);
        // Both side margins grow from 6dp to 20dp, narrowing contentFrame by 28dp in all.
        Animator marginAnimator = createHorizontalMarginAnimator(contentFrame, new LinearInterpolator(), new int[]{marginStart, marginEnd});
        DeviceInfo.dpToPx(context, 4);
        // bottomPanelLayout shrinks to the touch-target size, truncated to int.
        Animator bottomHeightAnimator = createLinearLayoutHeightAnimator(frameLayout, new DecelerateInterpolator(),
                new int[]{frameLayout.getHeight(), (int) DeviceInfo.getTouchTargetSizePx(context)});
        DeviceInfo.dpToPx(context, 10);
        int height = contentFrame.getHeight();
        // actionLayout starts from contentFrame's height and ends at the measured target, without
        // the 12dp padding.
        Animator actionHeightAnimator = createFrameLayoutHeightAnimator(actionLayout, new LinearInterpolator(), new int[]{height, targetHeight});
        Animator squashAnimator = createScaleYAnimator(linearLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f});
        ValueAnimator fadeOutAnimator = createFadeAnimator(linearLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f});
        Animator collapseAnimator = playTogether(panelHeightAnimator, bottomHeightAnimator, marginAnimator,
                createLinearLayoutHeightAnimator(linearLayout, new LinearInterpolator(), new int[]{linearLayout.getHeight(), 0}), squashAnimator, fadeOutAnimator, actionHeightAnimator);
        createFadeAnimator(adContainer, 250, new LinearInterpolator(), new float[]{0.0f, 1.0f});
        // After the swap, adContainer opens from Y scale 0 to 1 in 250 ms, so the whole run takes
        // 500 ms.
        Animator showAnimator = playTogether(new Animator[]{createScaleYAnimator(adContainer, 250, new LinearInterpolator(), new float[]{0.0f, 1.0f})});
        collapseAnimator.addListener(new PanelSwapListener(adContainer, linearLayout));
        // Starts immediately; no reference to the run is returned to the caller.
        playSequentially(collapseAnimator, showAnimator).start();
    }

    /**
     * The old group squashes to zero Y scale while adContainer's side margins grow from 0 to 6dp.
     * The show phase lasts 500 ms, because the icon and text scale for 500 ms while the panel
     * takes 250 ms.
     */
    static void expandNotificationPanel(Context context, ViewGroup contentFrame, int targetHeight, ViewGroup adContainer) {
        LinearLayout linearLayout = (LinearLayout) contentFrame.findViewById(R.id.contentLayout);
        FrameLayout frameLayout = (FrameLayout) contentFrame.findViewById(R.id.bottomPanelLayout);
        ImageView imageView = (ImageView) adContainer.findViewById(R.id.expandedNotificationIcon);
        TextView textView = (TextView) adContainer.findViewById(R.id.expandedNotificationText);
        int spacing = DeviceInfo.dpToPx(context, 6);
        // Same target as the shimmer panel: the measured height plus 12dp.
        Animator panelHeightAnimator = createFrameLayoutHeightAnimator(contentFrame, new LinearInterpolator(), new int[]{contentFrame.getHeight(), spacing * 2 + targetHeight});
        int marginStart = DeviceInfo.dpToPx(context, 0);
        int marginEnd = DeviceInfo.dpToPx(context, 6);
        // adContainer, not contentFrame, gets the margin animation here, so adContainer needs
        // FrameLayout.LayoutParams.
        Animator marginAnimator = createHorizontalMarginAnimator(adContainer, new LinearInterpolator(), new int[]{marginStart, marginEnd});
        int liftStep = DeviceInfo.dpToPx(context, 4);
        // The same 8dp lift of bottomPanelLayout as in revealAdditionalContent.
        Animator liftAnimator = createTranslationYAnimator(frameLayout, new DecelerateInterpolator(), new float[]{0.0f, -(liftStep * 2)});
        // contentFrame itself is squashed to Y scale 0 along with contentLayout.
        Animator collapseAnimator = playTogether(panelHeightAnimator, marginAnimator, createScaleYAnimator(linearLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f}),
                createFadeAnimator(linearLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f}), liftAnimator,
                createScaleYAnimator(contentFrame, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f}));
        Animator panelScaleAnimator = createScaleYAnimator(adContainer, 250, new LinearInterpolator(), new float[]{0.0f, 1.0f});
        Animator iconScaleYAnimator = createScaleYAnimator(imageView, 500, new LinearInterpolator(), new float[]{0.0f, 1.0f});
        // Icon and text scale on both axes over 500 ms; the X helper's fixed length matches the
        // explicit 500 for Y.
        Animator showAnimator = playTogether(panelScaleAnimator, createScaleXAnimator(imageView, new LinearInterpolator(), new float[]{0.0f, 1.0f}), iconScaleYAnimator,
                createScaleXAnimator(textView, new LinearInterpolator(), new float[]{0.0f, 1.0f}),
                createScaleYAnimator(textView, 500, new LinearInterpolator(), new float[]{0.0f, 1.0f}));
        // PanelHideListener shows adContainer without bringing it to the front.
        collapseAnimator.addListener(new PanelHideListener(adContainer, linearLayout));
        playSequentially(collapseAnimator, showAnimator).start();
    }

    /**
     * Tints contentFrame, then grows adContainer and actionLayout to the screen height below the
     * status bar while contentLayout collapses and contentFrame's side margins shrink to 0.
     * adContainer then fades and scales in. The run starts at once, lasts 500 ms and leaves
     * contentLayout INVISIBLE.
     */
    static void expandFullScreenPanel(Context context, ViewGroup contentFrame, ViewGroup adContainer) {
        View panelButton = contentFrame.findViewById(R.id.panelButton);
        LinearLayout linearLayout = (LinearLayout) contentFrame.findViewById(R.id.contentLayout);
        FrameLayout frameLayout = (FrameLayout) contentFrame.findViewById(R.id.bottomPanelLayout);
        LinearLayout actionLayout = (LinearLayout) contentFrame.findViewById(R.id.actionLayout);
        // Applied at once, before any animation runs.
        contentFrame.setBackgroundColor(context.getResources().getColor(R.color.expanded_panel_background));
        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.expand_panel_button_image_width_two_line);
        // Display height minus status bar, e.g. 2400 - 72 = 2328 px.
        int targetHeight = context.getResources().getDisplayMetrics().heightPixels - DeviceInfo.getStatusBarHeight(context);
        panelButton.getLocationInWindow(new int[2]);
        // bottomPanelLayout settles at 48dp.
        Animator bottomHeightAnimator = createLinearLayoutHeightAnimator(frameLayout, new DecelerateInterpolator(), new int[]{frameLayout.getHeight(), DeviceInfo.dpToPx(context, 48)});
        // Both adContainer and actionLayout start from contentFrame's current height.
        int height = contentFrame.getHeight();
        Animator overlayHeightAnimator = createFrameLayoutHeightAnimator(adContainer, new LinearInterpolator(), new int[]{height, targetHeight});
        Animator actionHeightAnimator = createFrameLayoutHeightAnimator(actionLayout, new LinearInterpolator(), new int[]{height, targetHeight});
        // Margins shrink from imageWidth to 0, so contentFrame widens by 2 × imageWidth, e.g. 400
        // px for 200 px images.
        Animator marginAnimator = createHorizontalMarginAnimator(contentFrame, new LinearInterpolator(), new int[]{imageWidth, 0});
        Animator squashAnimator = createScaleYAnimator(linearLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f});
        ValueAnimator fadeOutAnimator = createFadeAnimator(linearLayout, 250, new LinearInterpolator(), new float[]{1.0f, 0.0f});
        Animator collapseAnimator = playTogether(squashAnimator, createLinearLayoutHeightAnimator(linearLayout, new LinearInterpolator(), new int[]{linearLayout.getHeight(), 0}),
                fadeOutAnimator, bottomHeightAnimator, actionHeightAnimator, overlayHeightAnimator, marginAnimator);
        // Transparent while it grows during the collapse, so only the fade reveals it.
        adContainer.setAlpha(0.0f);
        Animator overlayFadeAnimator = createFadeAnimator(adContainer, 250, new LinearInterpolator(), new float[]{0.0f, 1.0f});
        Animator overlayScaleAnimator = createScaleYAnimator(adContainer, 250, new LinearInterpolator(), new float[]{0.8f, 1.0f});
        // ShowOnStartListener makes adContainer visible as the fade starts.
        overlayFadeAnimator.addListener(new ShowOnStartListener(adContainer));
        Animator sequence = playSequentially(collapseAnimator, playTogether(overlayScaleAnimator, overlayFadeAnimator));
        // contentLayout turns INVISIBLE after the whole sequence, keeping its zero-height slot.
        sequence.addListener(new HideOnEndListener(linearLayout));
        // Moves bottomPanelLayout last among its parent's children, so it draws over the growing
        // panels.
        frameLayout.bringToFront();
        sequence.start();
    }
}
