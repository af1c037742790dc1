/*
 * Main control screen with a pause toggle, a lock toggle and five buttons that open other screens
 * or URLs. Pause and lock state live in ConfigPreferences under "is_open_pause" and
 * "is_open_lock". Clicks flip these flags, update the icons and report through EventReporter.
 * While paused, a spinning image and a countdown are shown. A receiver registered in onCreateView
 * updates the countdown from "update_pause_time" broadcasts and restores the normal view on
 * "pause_time_over"; it is unregistered in onDestroy, while the preference listener is removed in
 * onDestroyView.
 */
package com.zenralix.bluelight.ui.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.analytics.EventReporter;
import com.zenralix.bluelight.ui.GuideActivity;
import com.zenralix.bluelight.ui.animation.BaseFragment;
import com.zenralix.bluelight.ui.feedback.FeedbackActivity;
import com.zenralix.bluelight.ui.share.activity.ShareAppActivity;
import com.zenralix.bluelight.utility.ConfigPreferences;

public final class FilterControlFragment extends BaseFragment
		implements View.OnClickListener, ConfigPreferences.KeyChangeCallback {
	private FrameLayout pauseButton;
	private FrameLayout guideButton;
	private FrameLayout shareButton;
	private FrameLayout feedbackButton;
	private FrameLayout rateButton;
	private FrameLayout aboutButton;
	private ImageView pauseIcon;
	private TextView statusText;
	private ImageView spinnerView;
	private TextView countdownText;
	private LinearLayout countdownLayout;
	private FrameLayout lockButton;
	// Bottom margin of the link text as a share of the screen height
	private final float bottomRatio = 0.04F;
	private ImageView lockIcon;
	// Shows the pause countdown and resets the view when the pause ends
	BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (TextUtils.equals(intent.getAction(), "update_pause_time")
						&& intent.hasExtra("count_down_time")) {
					int minutesLeft = intent.getIntExtra("count_down_time", 0);
					// Runs on every tick, so each update starts a fresh rotation in place of the
					// running one.
					FilterControlFragment.this.showPauseState();
					FilterControlFragment.this.countdownText
							.setText(FilterControlFragment.this.getString(
									R.string.main_activity_pause_count_down,
									new Object[] { Integer.valueOf(minutesLeft) }));
				}
				// Tested separately from the first branch, but an Intent has one action, so at
				// most one branch runs.
				if (TextUtils.equals(intent.getAction(), "pause_time_over")) {
					FilterControlFragment.this.hidePauseState();
					// hidePauseState leaves the rotation running, so it is stopped here.
					FilterControlFragment.this.spinnerView
							.clearAnimation();
				}
			}
		}
	};
	public static FilterControlFragment newInstance() {
		FilterControlFragment fragment = new FilterControlFragment();
		fragment.setArguments(null);
		return fragment;
	}
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_ attributes are not applied; the
		// fragment manager adds the returned view to its container.
		View rootView = inflater.inflate(
				R.layout.activity_filter_control_main_container, null,
				false);
		this.pauseIcon = ((ImageView) rootView
				.findViewById(R.id.pause_icon));
		this.spinnerView = ((ImageView) rootView
				.findViewById(R.id.spinner_view));
		this.pauseButton = ((FrameLayout) rootView
				.findViewById(R.id.leftButton));
		this.pauseButton.setOnClickListener(this);
		this.countdownText = ((TextView) rootView
				.findViewById(R.id.pause_countdown));
		this.statusText = ((TextView) rootView.findViewById(R.id.pause_status));
		this.countdownLayout = ((LinearLayout) rootView
				.findViewById(R.id.pause_countdown_group));
		this.guideButton = ((FrameLayout) rootView
				.findViewById(R.id.middleButton1));
		this.guideButton.setOnClickListener(this);
		this.shareButton = ((FrameLayout) rootView
				.findViewById(R.id.middleButton2));
		this.shareButton.setOnClickListener(this);
		this.feedbackButton = ((FrameLayout) rootView
				.findViewById(R.id.middleButton3));
		this.feedbackButton.setOnClickListener(this);
		this.rateButton = ((FrameLayout) rootView
				.findViewById(R.id.middleButton4));
		this.rateButton.setOnClickListener(this);
		this.aboutButton = ((FrameLayout) rootView
				.findViewById(R.id.middleButton5));
		this.aboutButton.setOnClickListener(this);
		this.lockIcon = ((ImageView) rootView.findViewById(R.id.lock_icon));
		// Picks the lock icon from the saved flag. onClick sets the same two drawables when the
		// flag flips.
		if (ConfigPreferences.getInstance().getBooleanWithDefault(
				"is_open_lock")) {
			this.lockIcon.setBackgroundResource(2130837715);
		} else {
			this.lockIcon.setBackgroundResource(2130837714);
		}
		this.lockButton = ((FrameLayout) rootView
				.findViewById(R.id.rightButton));
		this.lockButton.setOnClickListener(this);
		// Restores the pause display, spinner included, when the view is rebuilt while a pause is
		// saved.
		if (ConfigPreferences.getInstance().getBooleanWithDefault(
				"is_open_pause")) {
			showPauseState();
		}
		TextView csText = (TextView) rootView
				.findViewById(R.id.main_cs_link);
		FrameLayout.LayoutParams mainCsLayoutParams = (FrameLayout.LayoutParams) csText
				.getLayoutParams();
		// For example, a 1920-pixel-tall screen gives floor(0.04*1920) = floor(76.8) = 76 pixels.
		mainCsLayoutParams.bottomMargin = ((int) Math.floor(this.bottomRatio
				* getResources().getDisplayMetrics().heightPixels));
		csText.setLayoutParams(mainCsLayoutParams);
		// Paired with the removal in onDestroyView, so each created view adds exactly one
		// listener.
		ConfigPreferences.getInstance().addKeyChangeListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_pause_time");
		filter.addAction("pause_time_over");
		// The receiver is registered on the Context, not the view, so it outlives the view and is
		// unregistered in onDestroy. Exceptions are only printed.
		try {
			if (isAdded()) {
				Context context = getContext();
				if (context != null) {
					context.registerReceiver(this.timeReceiver, filter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}
	@Override
	public final void onDestroy() {
		super.onDestroy();
		try {
			if (isAdded()) {
				Context context = getContext();
				if (context != null) {
					// If registration never happened, unregisterReceiver throws
					// IllegalArgumentException, which the catch below absorbs.
					context.unregisterReceiver(this.timeReceiver);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.spinnerView.getVisibility() == View.VISIBLE) {
			// Stops a rotation still running from showPauseState.
			this.spinnerView.clearAnimation();
		}
	}
	@Override
	public final void onResume() {
		super.onResume();
	}
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		ConfigPreferences.getInstance().removeKeyChangeListener(this);
	}
	/**
	 * Required by KeyChangeCallback. No key changes are acted on.
	 */
	public final void onKeyChanged(
			ConfigPreferences.PreferenceKey<?> preferenceKey) {
	}
	public final void onClick(View v) {
		Context context;
		switch (v.getId()) {
		case R.id.leftButton:
			boolean isOpenPause = ConfigPreferences.getInstance()
					.getBooleanWithDefault("is_open_pause");
			// The braceless if governs the whole if/else below. Pause toggles only when both the
			// mode type and its temp counterpart are non-zero; otherwise the click does nothing.
			if ((ConfigPreferences.getInstance().getIntWithDefault(
					"blue_light_mode_type") != 0)
					&& (ConfigPreferences.getInstance().getIntWithDefault(
							"blue_light_mode_type_temp") != 0))
				if (isOpenPause) {
					hidePauseState();
					this.spinnerView.clearAnimation();
					// The flag is written after the view changes, and the event is reported as
					// "close" or "open" to match.
					ConfigPreferences.getInstance().setBoolean(
							"is_open_pause", false);
					EventReporter.reportPauseSwitch("close");
				} else {
					showPauseState();
					ConfigPreferences.getInstance().setBoolean(
							"is_open_pause", true);
					EventReporter.reportPauseSwitch("open");
				}
			break;
		case R.id.rightButton:
			if (ConfigPreferences.getInstance().getBoolean(
					"is_open_lock", false)) {
				this.lockIcon.setBackgroundResource(2130837714);
				ConfigPreferences.getInstance().setBoolean("is_open_lock",
						false);
				EventReporter.reportLockSwitch("off");
			} else {
				this.lockIcon.setBackgroundResource(2130837715);
				ConfigPreferences.getInstance().setBoolean("is_open_lock",
						true);
				EventReporter.reportLockSwitch("on");
			}
			break;
		case R.id.middleButton1:
			if (isAdded()) {
				Context activity = getActivity();
				Intent intent = new Intent(activity, GuideActivity.class);
				ConfigPreferences.getInstance().setBoolean(
						"is_settings_page_to_guide", true);
				startActivity(intent);
			}
			// Reported on every click, even when the fragment is not added.
			EventReporter.reportGuideClick();
			break;
		case R.id.middleButton2:
			if (isAdded()) {
				Activity activity = getActivity();
				startActivity(new Intent(activity, ShareAppActivity.class));
				// The two animation resources are the enter and exit transitions. They must be set
				// right after startActivity to take effect for this launch.
				activity.overridePendingTransition(2130968586, 2130968587);
			}
			break;
		case R.id.middleButton3:
			if (isAdded()) {
				Activity activity = getActivity();
				startActivity(new Intent(activity, FeedbackActivity.class));
				activity.overridePendingTransition(2130968586, 2130968587);
			}
			break;
		case R.id.middleButton4:
			if (isAdded()) {
				context = getContext();
				if (context != null) {
					// Rate and about differ only in the string resource passed to openUrl.
					openUrl(context.getString(R.string.url_rate_app));
				}
			}
			break;
		case R.id.middleButton5:
			if (isAdded()) {
				context = getContext();
				if (context != null) {
					openUrl(context.getString(R.string.url_about_us));
				}
			}
			break;
		}
	}
	/**
	 * Opens the URL with an ACTION_VIEW Intent. NEW_TASK lets the launch work from any Context. If
	 * no app can handle the Intent, the ActivityNotFoundException is caught and the click has no
	 * effect.
	 */
	private void openUrl(String url) {
		if (isAdded()) {
			Context context = getContext();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
			}
		}
	}
	/**
	 * Swaps the status text for the countdown group, sets the pause icon and starts an endless
	 * spin of spinnerView.
	 */
	private void showPauseState() {
		statusText.setVisibility(View.GONE);
		countdownLayout.setVisibility(View.VISIBLE);
		pauseIcon.setBackgroundResource(R.drawable.ic_pause_circle_fill_dark);
		// Pivot type RELATIVE_TO_SELF, so the image spins about its centre (0.5, 0.5).
		RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimation.setDuration(1000L);
		// INFINITE: one turn per 1000 ms until the animation is cleared.
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		// Keeps the last rotation angle after the animation stops instead of snapping back to
		// zero.
		rotateAnimation.setFillAfter(true);
		spinnerView.startAnimation(rotateAnimation);
	}
	/**
	 * Reverses the visibility and icon changes of showPauseState but does not stop the spinner;
	 * each caller clears the animation itself.
	 */
	private void hidePauseState() {
		statusText.setVisibility(View.VISIBLE);
		countdownLayout.setVisibility(View.GONE);
		pauseIcon.setBackgroundResource(R.drawable.ic_play_circel_fill);
	}
}
