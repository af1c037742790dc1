/*
 * Main screen: a horizontal list of filter modes, a brightness SeekBar, a status line and an
 * action button, with BlueLightPresenterImpl deciding and calling back through the ModeListView
 * methods here. Seek bar moves, mode picks and clicks go to the presenter. Applying runs
 * startApplyAnimation, then finishApplyAnimation, which keeps the loading state at least 500 ms,
 * then restoreButton, which saves settings and after the next layout asks the presenter for an end
 * step shown by showStep. Animators and handler callbacks are kept in fields so onDestroy can
 * cancel them.
 */
package com.zenralix.bluelight.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.ads.AdManager;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.ui.animation.FilterMode;
import com.zenralix.bluelight.ui.animation.PanelAnimations;
import com.zenralix.bluelight.ui.filter.FilterController;
import com.zenralix.bluelight.ui.lockscreen.LockScreenGuideActivity;
import com.zenralix.bluelight.ui.presenter.BlueLightPresenter;
import com.zenralix.bluelight.ui.presenter.ModeListView;
import com.zenralix.bluelight.utility.Callback;
import com.zenralix.bluelight.utility.DeviceInfo;
import com.zenralix.bluelight.utility.ScoreGuideManager;
import com.zenralix.bluelight.utility.UiUtils;
import com.zenralix.bluelight.utility.ValueCallback;
import com.zenralix.bluelight.utility.progress.CircularProgressButton;
import com.taltevel.ads.formats.AdInstance;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ModeListView {
    private BlueLightPresenter presenter;
    private ImageView menuButton;
    private CircularProgressButton actionButton;
    private SeekBar brightnessSeekBar;
    private TextView statusText;
    private RecyclerView modeList;
    private BlueLightModeAdapter modeAdapter;
    private FrameLayout contentFrame;
    LinearLayout ratingLayout;
    FrameLayout thanksLayout;
    private Handler uiHandler;
    /**
     * Set by startApplyAnimation and cleared only in restoreButton; the getAndSet there turns a
     * second start during a running sequence into a no-op.
     */
    AtomicBoolean animating = new AtomicBoolean(false);
    private long lastStartTime;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is not checked, so setProgress calls from setColorDim also reach the
            // presenter whenever they change the value.
            HomeActivity.this.presenter.changeColorDim(progress, true);
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            // Logs once per drag with the final value, not on every step.
            AnalyticsEvents.logDimLevel(seekBar.getProgress());
        }
    };
    /**
     * Holds the latest panel or step animation so onDestroy can cancel it; each showStep case and
     * showRatingFollowUp replace it.
     */
    private Animator currentAnimator;

    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(2130968586, 2130968587);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130968586, 2130968587);
        setContentView(2130903082);
        actionButton = (CircularProgressButton) findViewById(2131427510);
        brightnessSeekBar = (SeekBar) findViewById(2131427506);
        statusText = (TextView) findViewById(2131427505);
        modeList = (RecyclerView) findViewById(2131427504);
        ratingLayout = (LinearLayout) findViewById(2131427501);
        contentFrame = (FrameLayout) findViewById(2131427496);
        // A null listener still marks the frame clickable, so taps on its empty areas are consumed
        // instead of reaching views beneath it.
        contentFrame.setOnClickListener(null);
        menuButton = (ImageView) findViewById(2131427502);
        thanksLayout = (FrameLayout) findViewById(2131427498);
        presenter = new BlueLightPresenterImpl(this, this);
        uiHandler = new Handler(Looper.getMainLooper());
        //RecyclerView大小固定
        modeList.setHasFixedSize(true);
        //横向排列
        modeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //设置适配器
        modeAdapter = new BlueLightModeAdapter(this);
        modeAdapter.setSelectionListener(modeSelectListener);
        modeList.setAdapter(modeAdapter);
        //设置滑动条的值
        brightnessSeekBar.setProgress(FilterController.getColorDim());
        presenter.loadModes();
        menuButton.setOnClickListener(this);
        //初始化进度按钮并且设置点击事件
        actionButton.setIndeterminateProgressMode(true);
        actionButton.setOnClickListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        findViewById(2131427495).setOnClickListener(this);
        //长按事件不响应
        findViewById(2131427495).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                return true;
            }
        });
        presenter.changeColorDim(FilterController.getColorDim(), false);
        //一些Intent初始化操作
        presenter.handleIntent(getIntent());
        presenter.updateNotification(getIntent());
        presenter.loadAds();

    }

    //新的Intent推送
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.handleIntent(intent);
        presenter.updateNotification(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any panel or loading animation still running and drops every pending handler
        // runnable, including the delayed lock-screen launch and the finish tasks, so none of them
        // runs against this destroyed activity.
        PanelAnimations.cancelIfRunning(currentAnimator);
        PanelAnimations.cancelIfRunning(loadingAnimator);
        uiHandler.removeCallbacksAndMessages(null);
        AdManager.getInstance().release();

    }

    @Override
    public void onClick(View view) {
        presenter.onViewClicked(view);
    }

    @Override
    public void finish() {
        super.finish();
        // No exit animation when this screen closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.resyncFilter();
    }

    //开始进度按钮的加载动画
    @Override
    public final void startApplyAnimation(int duration) {
        if (!animating.getAndSet(true)) {
            // The apply counter grows once per started sequence, not once per call.
            ScoreGuideManager.getInstance(this).incrementApplyTimes();
            actionButton.setProgress(50);
            actionButton.setIconTintColor(2131296297);
            actionButton.setIndicateColor(getResources().getColor(2131296297));
            actionButton.setCornerRadius(getResources().getDimensionPixelSize(2131099750));
            // The animator runs from 0 to 100 over duration; if it ends before
            // finishApplyAnimation is called, its end listener resets the button by itself.
            loadingAnimator = PanelAnimations.createIntAnimator(duration, new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    restoreButton();
                }
            }, new int[] {0, 100});
            loadingAnimator.start();
            // finishApplyAnimation uses this to keep the loading state visible for at least 500 ms.
            lastStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Guarded by animating, so calls from finishApplyAnimation, finishLoadingTask and the
     * animator's end listener reset the button only once.
     */
    private void restoreButton() {
        if (animating.get()) {
            animating.set(false);
            actionButton.setText("");
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) actionButton.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(2131099750);
            lp.bottomMargin = getResources().getDimensionPixelSize(2131099751);
            actionButton.setLayoutParams(lp);
            actionButton.setProgress(100);
            // The listener removes itself on first use, so showEndStep runs once; returning false
            // skips that one frame's draw, and the disabled button cannot start another apply.
            actionButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    actionButton.getViewTreeObserver().removeOnPreDrawListener(this);
                    actionButton.setEnabled(false);
                    presenter.showEndStep();
                    return false;
                }
            });
            // Called at once, before showEndStep, which waits for the pre-draw.
            presenter.saveSettings();
        }
    }

    @Override
    public final void showRatingFollowUp(boolean liked) {
        // The callback hands back the started animator, which is stored so onDestroy can cancel
        // it.
        PanelAnimations.showPanel(this, liked, contentFrame, this, new ValueCallback<Animator>() {
            @Override
            public void onResult(Animator value) {
                currentAnimator = value;
            }
        });
    }

    @Override
    public final void setColorDim(int progress) {
        // If the value differs, this also fires seekBarListener, which sends it back to the
        // presenter with true.
        brightnessSeekBar.setProgress(progress);
        final String status = getString(2131034196, progress);
        // 冒号后面的数值部分放大显示
        final int valueStart = status.indexOf(":") + 1;
        final SpannableString spannable = new SpannableString(status);
        spannable.setSpan(new RelativeSizeSpan(1.67f), valueStart, status.length(), 0);
        statusText.setText(spannable);
    }

    @Override
    public final void setSelectedMode(int modeId) {
        modeAdapter.selectById(modeId);
    }

    /**
     * 根据步骤显示各个结束界面
     * <p>
     * param step:
     * 0: 离开
     * 1 - 3: 显示广告
     * 4: 评分
     * 5: 锁屏教程
     */
    @Override
    public final void showStep(int step) {
        // Step values outside 0 to 5 match no case and do nothing.
        switch (step) {
            case 0:
                Animator contentCollapseAnimator = PanelAnimations.buildCollapseAnimator(this, contentFrame);
                // The fade's end listener is what closes the activity; the collapse plays together
                // with it.
                Animator alphaAnimator = PanelAnimations.createDelayedAlphaAnimator(contentFrame, 250, 1500,
                        new LinearInterpolator(), new float[] {1.f, 0.f});
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        finish();
                    }
                });
                currentAnimator = PanelAnimations.playTogether(contentCollapseAnimator, alphaAnimator);
                currentAnimator.start();
                break;

            // Each ad case adds a bound ad view to the same ad_container, makes the container
            // fully transparent, and starts a different shimmer transition from the content frame.
            case 1:
                final AdInstance gridAd = AdManager.getInstance().getAd();
                final ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);

                adContainer.addView(UiUtils.bindNativeAdGrid(HomeActivity.this, gridAd, (ViewGroup) getLayoutInflater().inflate(2130903079, null), this));

                adContainer.setAlpha(0f);
                currentAnimator = PanelAnimations.startShimmerFadeOut(this, contentFrame, adContainer);
                currentAnimator.start();
                break;

            case 2:
                final AdInstance listAd = AdManager.getInstance().getAd();
                final ViewGroup listAdContainer = (ViewGroup) findViewById(R.id.ad_container);
                listAdContainer.addView(UiUtils.bindNativeAdList(HomeActivity.this, listAd, (ViewGroup) getLayoutInflater().inflate(2130903081, null), this));
                listAdContainer.setAlpha(0f);
                final FrameLayout.LayoutParams listAdContainerLp = (FrameLayout.LayoutParams) listAdContainer.getLayoutParams();
                // The list and card layouts get 6 dp side margins on the container; the grid
                // layout does not.
                listAdContainerLp.leftMargin = listAdContainerLp.rightMargin = DeviceInfo.dpToPx(HomeActivity.this, 6);
                listAdContainer.setLayoutParams(listAdContainerLp);
                currentAnimator = PanelAnimations.startShimmerTransition(this, contentFrame, listAdContainer);
                currentAnimator.start();
                break;

            case 3:
                final AdInstance cardAd = AdManager.getInstance().getAd();
                final ViewGroup cardAdContainer = (ViewGroup) findViewById(R.id.ad_container);

                final ViewGroup cardAdView = (ViewGroup) getLayoutInflater().inflate(2130903080, null);
                final FrameLayout.LayoutParams cardAdContainerLp = (FrameLayout.LayoutParams) cardAdContainer.getLayoutParams();
                cardAdContainerLp.leftMargin = cardAdContainerLp.rightMargin = DeviceInfo.dpToPx(HomeActivity.this, 6);
                cardAdContainer.setLayoutParams(cardAdContainerLp);

                cardAdContainer.addView(UiUtils.bindNativeAdCard(HomeActivity.this, cardAd, cardAdView, this));

                cardAdContainer.setAlpha(0f);
                currentAnimator = PanelAnimations.buildShimmerPreview(this, contentFrame, cardAdContainer);
                currentAnimator.start();
                break;

            case 4:
                // When the expand ends, the rating panel is swapped for the thanks panel and the
                // guide is recorded as shown.
                currentAnimator = PanelAnimations.buildExpandAnimator(this, contentFrame,
                        this, new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                ratingLayout.setVisibility(View.GONE);
                                thanksLayout.setVisibility(View.VISIBLE);
                                ScoreGuideManager.getInstance(HomeActivity.this).markGuideShown();
                                AnalyticsEvents.logEvent("event_rating_ask_enjoying");

                            }
                        });
                currentAnimator.start();
                break;

            case 5:
                // Delayed 500 ms on the main-thread handler; onDestroy removes it if the screen
                // goes away first.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        startActivity(new Intent(HomeActivity.this, LockScreenGuideActivity.class));
                        finish();
                        AnalyticsEvents.logLockScreenGuide();
                    }
                }, 500L);
                break;
        }
    }

    @Override
    public final void finishApplyAnimation() {
        if (animating.get()) {
            // Elapsed time is taken as an absolute value, so a clock moved backwards by 100 ms
            // counts as a 100 ms gap. Once 500 ms have passed, the button is reset now and the
            // loading animator is cancelled on a later loop pass; a restoreButton call from its
            // end listener then does nothing.
            if (Math.abs(System.currentTimeMillis() - lastStartTime) >= 500L) {
                uiHandler.post(hideLoadingTask);
                restoreButton();
            } else {
                // Waits out the rest of the 500 ms: started at 1000 and finishing at 1200 gives
                // min(500, |1500 − 1200|) = 300 ms. After a backward clock jump, min caps the wait
                // at 500 ms.
                uiHandler.postDelayed(finishLoadingTask, Math.min(500L, Math.abs(lastStartTime + 500L - System.currentTimeMillis())));
            }
        }
    }

    @Override
    public final void showModes(List<FilterMode> modes) {
        modeAdapter.setItems(modes);
    }

    private Callback<FilterMode> modeSelectListener = new Callback<FilterMode>() {
        @Override
        public void onResult(FilterMode value) {
            presenter.applyMode(value);
        }
    };

    @Override
    public void onBackPressed() {
        // The presenter sees the back press before the default handling runs.
        presenter.onBackPressed();
        super.onBackPressed();
    }

    /**
     * Posted rather than run directly, so it runs after finishApplyAnimation's direct
     * restoreButton call; it only stops the loading animator.
     */
    private Runnable hideLoadingTask = new Runnable() {
        @Override
        public final void run() {
            PanelAnimations.cancelIfRunning(loadingAnimator);
        }
    };

    /**
     * Replaced by each startApplyAnimation, and cancelled by both runnables and by onDestroy.
     */
    private Animator loadingAnimator;

    private Runnable finishLoadingTask = new Runnable() {
        @Override
        public final void run() {
            // Cancels first and resets second; restoreButton's guard makes the reset do nothing if
            // an earlier call already reset the button.
            PanelAnimations.cancelIfRunning(loadingAnimator);
            restoreButton();
        }
    };

}
