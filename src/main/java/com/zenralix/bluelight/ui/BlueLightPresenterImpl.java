/*
 * Drives the home screen: it holds the current mode id, color temperature and dim in fields,
 * pushes them to FilterController and writes them to ConfigPreferences in saveSettings.
 * handleIntent checks the requested mode and hands the view a FilterMode list; view clicks arrive
 * at onViewClicked and fall through to the rating listener. loadAds registers this object for ad
 * callbacks, which end the apply animation that the panel button starts. showEndStep then picks
 * the banner step from the lock flag, click count, rating guide and loaded ad, and sets how the
 * back and content buttons behave.
 */
package com.zenralix.bluelight.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.ads.AdManager;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.ui.animation.FilterMode;
import com.zenralix.bluelight.ui.feedback.FeedbackActivity;
import com.zenralix.bluelight.ui.filter.FilterController;
import com.zenralix.bluelight.ui.presenter.BlueLightPresenter;
import com.zenralix.bluelight.ui.presenter.ModeListView;
import com.zenralix.bluelight.utility.ConfigPreferences;
import com.zenralix.bluelight.utility.PackageUtils;
import com.zenralix.bluelight.utility.ScoreGuideManager;
import com.zenralix.bluelight.utility.UiUtils;
import com.taltevel.ads.AdClickListener;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.AdsListener;
import com.taltevel.ads.formats.AdInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Presenter for the home screen. loadModes fills the lookup maps and arrays that handleIntent
 * reads directly, so it must run first.
 */
public final class BlueLightPresenterImpl implements BlueLightPresenter, AdClickListener, AdsListener
{
	private Context context;
	private ModeListView view;
	private int colorTemperature;
	private int colorDim;
	private int blueLightMode;
	/**
	 * Set when the panel button starts the apply animation; saveSettings reports the time elapsed
	 * since then.
	 */
	private long openTimeMillis;
	/**
	 * Set when settings is opened and cleared in onResume; while it is true, resyncFilter changes
	 * nothing.
	 */
	private boolean settingsOpened;
	/**
	 * Set by showEndStep for banner types 1 and 3; onBackPressed then tracks an ad close before
	 * finishing.
	 */
	private boolean backCountsAsAdClose = false;
	/**
	 * Cleared by showEndStep for banner types 1, 3 and 4, which stops the content button from
	 * finishing the view.
	 */
	private boolean canClose = true;

	/**
	 * Set by onError and cleared by onAdsLoaded; a failed load shortens the next apply animation.
	 */
	private boolean adLoadFailed;

	public BlueLightPresenterImpl(Context context, ModeListView view)
	{
		this.context = context;
		this.view = view;
	}

	@Override
	public void loadModes()
	{
		titles = new HashMap<Integer, String>();
		iconResIds = new HashMap<Integer, Integer>();
		// Seeds the working values from the controller's stored state.
		colorTemperature = FilterController.getColorTemperature();
		colorDim = FilterController.getColorDim();
		blueLightMode = FilterController.getBlueLightMode();
		// Both arrays are indexed by mode id, as are the two maps below, which cover ids 0 to 4.
		brightnessLevels = loadIntArray(R.array.semi_transparentness_default_array);
		colorTemperatures = loadIntArray(R.array.color_value_array);
		iconResIds.putAll(new HashMap<Integer, Integer>()
		{
			{
				put(0, R.drawable.closemoshi);
				put(1, R.drawable.leftbalckicon);
				put(2, R.drawable.ylljicon);
				put(3, R.drawable.yeejianicon);
				put(4, R.drawable.leftheicon);
			}
		});
		titles.putAll(new HashMap<Integer, String>()
		{
			{
				put(0, context.getString(R.string.filter_close));
				put(1, context.getString(R.string.filter_sleep));
				put(2, context.getString(R.string.filter_study));
				put(3, context.getString(R.string.filter_view));
				put(4, context.getString(R.string.filter_custom));
			}
		});
		// The launch event is tracked on a worker thread. Calling shutdown lets the queued task
		// finish and then lets the thread end.
		ExecutorService trackExecutor = Executors.newSingleThreadExecutor();
		trackExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				AnalyticsEvents.trackHomeLaunch();
			}

		});
		trackExecutor.shutdown();
	}

	@Override
	public void resyncFilter()
	{
		// Skipped while settings is open or the pause flag is set. Mode 0 pauses the filter. Any
		// other mode reloads the stored values into the fields, passes dim and mode to the view
		// and restarts the filter.
		if (!settingsOpened && !ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause"))
		{
			int mode = FilterController.getBlueLightMode();
			if (mode == 0)
			{
				FilterController.pauseFilter(context);
				FilterController.updateNotificationIcon(context, 0);
			} else
			{
				int temperature = FilterController.getColorTemperature();
				int dim = FilterController.getColorDim();
				colorDim = dim;
				colorTemperature = temperature;
				blueLightMode = mode;
				view.setColorDim(dim);
				view.setSelectedMode(mode);

				FilterController.startFilter(context, temperature, dim);
				FilterController.updateNotificationIcon(context, mode);
			}
		}
	}

	@Override
	public void onResume()
	{
		// Cleared on every call, so a return from settings re-syncs the filter on the next
		// resyncFilter.
		settingsOpened = false;
		if (ConfigPreferences.getInstance().getBooleanWithDefault("is_first_launch"))
		{
			ConfigPreferences.getInstance().setBoolean("is_first_launch", false);
			// KITKAT is API 19 and N is 24, so APIs 20 to 24 count as on without calling
			// PackageUtils; on other versions the result depends on canDrawOverlays.
			if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) || PackageUtils.canDrawOverlays(context))
			{
				AnalyticsEvents.trackFloatWindow("on");
			} else
			{
				AnalyticsEvents.trackFloatWindow("off");
			}
		}
	}

	@Override
	public void onViewClicked(View view)
	{
		switch (view.getId())
		{
			case R.id.menus:
				settingsOpened = true;
				SettingsActivity.start(context);
				AnalyticsEvents.trackHomeMenu();
				break;
			case R.id.btn_dismiss:
			case R.id.iv_dismiss:
			case R.id.close_btn:
				AnalyticsEvents.trackAdClose();
				this.view.finish();
				break;
			case R.id.panelButton:
				// The animation runs for 4000 ms. It drops to 500 ms if an ad load already failed,
				// an ad is ready, or the rating guide is due. The ad callbacks can also end it
				// early through finishApplyAnimation.
				int duration = 4000;
				if (adLoadFailed || AdManager.getInstance().hasAd() || ScoreGuideManager.getInstance(context).shouldShowScoreGuide())
				{
					duration = 500;
				}
				this.view.startApplyAnimation(duration);
				openTimeMillis = System.currentTimeMillis();
				int count = ConfigPreferences.getInstance().getInt("btn_save_click_count", 0);
				// The stored count stops at 3: clicks one to three store 1, 2, 3 and later clicks
				// leave it alone. showEndStep's check for 2 only matches after exactly the second
				// click.
				if (count <= 2)
				{
					ConfigPreferences.getInstance().setInt("btn_save_click_count", ++count);
				}
				break;
			case R.id.btn_content:
				if (canClose)
				{
					this.view.finish();
				}
				break;
			// Ids not handled here go to the rating listener, which ignores ids it does not know.
			default:
				ratingClickListener.onClick(view);
				break;
		}
	}

	/**
	 * Like and dislike show the matching follow-up. Every other handled button finishes the view,
	 * first opening the store page or the feedback screen where needed.
	 */
	private View.OnClickListener ratingClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.rating_like_button:
					AnalyticsEvents.trackDeviceInfo("event_rating_really_like");
					BlueLightPresenterImpl.this.view.showRatingFollowUp(true);
					break;
				case R.id.rating_dislike_button:
					AnalyticsEvents.trackDeviceInfo("event_rating_dislike");
					BlueLightPresenterImpl.this.view.showRatingFollowUp(false);
					break;
				case R.id.rating_to_rating_button:
					AnalyticsEvents.trackDeviceInfo("event_rating_to_rating");
					ScoreGuideManager.openStorePage(context);
					BlueLightPresenterImpl.this.view.finish();
					break;
				case R.id.rating_no_rating_button:
					AnalyticsEvents.trackDeviceInfo("event_rating_no_rating");
					BlueLightPresenterImpl.this.view.finish();
					break;
				case R.id.rating_feedback_sure_btn:
					AnalyticsEvents.trackDeviceInfo("event_rating_feedback_sure");
					FeedbackActivity.start(context);
					BlueLightPresenterImpl.this.view.finish();
					break;
				case R.id.rating_feedback_no_btn:
					AnalyticsEvents.trackDeviceInfo("event_rating_no_feedback");
					BlueLightPresenterImpl.this.view.finish();
					break;
			}
		}
	};

	private Map<Integer, Integer> iconResIds;
	private Map<Integer, String> titles;
	private int[] colorTemperatures;
	private int[] brightnessLevels;

	@Override
	public void handleIntent(Intent intent)
	{
		// Falls back to the stored mode when the intent has no extra. Valid ids run from 0 to one
		// less than the brightness array length: with five entries, 0 to 4 are applied and 5 is
		// ignored, though the list is still shown.
		int mode = intent.getIntExtra("blue_light_type", FilterController.getBlueLightMode());
		if (mode >= 0 && mode < (brightnessLevels != null ? brightnessLevels : loadIntArray(R.array.semi_transparentness_default_array)).length)
		{
			this.blueLightMode = mode;
			if (mode != 0)
			{
				// The temperature comes from the array at the mode index. The dim already held in
				// colorDim is reused, and the pause flag suppresses the restart.
				colorTemperature = (colorTemperatures != null ? colorTemperatures : loadIntArray(R.array.color_value_array))[mode];
				if (!ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause"))
				{
					FilterController.startFilter(context, colorTemperature, colorDim);
				}
			} else
			{
				FilterController.pauseFilter(context);
			}
		}
		view.showModes(new ArrayList<FilterMode>()
		{
			{
				// Ids 1 to n-1 are added first and id 0 last, so with five entries the order is 1,
				// 2, 3, 4, 0. Only the entry matching blueLightMode is enabled.
				for (int i = 1, n = brightnessLevels.length; i < n; i++)
				{
					FilterMode item = new FilterMode();
					item.setId(i);
					item.setTemperature(colorTemperatures[i]);
					item.setTitle(titles.get(i));
					item.setEnabled(blueLightMode == i);
					item.setIconResId(iconResIds.get(i));
					add(item);
				}
				// The off entry gets no temperature.
				FilterMode item = new FilterMode();
				item.setId(0);
				item.setEnabled(blueLightMode == 0);
				item.setIconResId(R.drawable.closemoshi);
				item.setTitle(context.getString(R.string.filter_close));
				add(item);
			}
		}
		);
	}

	@Override
	public void updateNotification(Intent intent)
	{
		int mode = intent.getIntExtra("blue_light_type", FilterController.getBlueLightMode());
		// Negative mode ids are ignored.
		if (mode >= 0)
		{
			FilterController.updateNotificationIcon(context, mode);
		}
	}

	@Override
	public void showEndStep()
	{
		boolean lock = ConfigPreferences.getInstance().getBoolean("is_open_lock", false);
		int btnSaveClickCount = ConfigPreferences.getInstance().getIntWithDefault("btn_save_click_count");
		// Lock off with a count of 2 gives banner 5. Otherwise a due rating guide gives 4; if no
		// guide is due, an ad page id of 1, 2 or 3 maps to the same banner, and no ad or any other
		// id gives 0.
		int bannerType;
		// The banner 5 path leaves backCountsAsAdClose and canClose as earlier calls set them.
		if (!lock && btnSaveClickCount == 2)
		{
			bannerType = 5;
		} else
		{

			if (!ScoreGuideManager.getInstance(context).shouldShowScoreGuide())
			{
				AdInstance ad = AdManager.getInstance().getAd();
				switch (ad == null ? -1 : ad.getPageId())
				{
					case 1:
						bannerType = 1;
						break;
					case 2:
						bannerType = 2;
						break;
					case 3:
						bannerType = 3;
						break;
					default:
						bannerType = 0;
						break;
				}
			} else
			{
				bannerType = 4;
			}
			// For page id 2 this gives banner 2, backCountsAsAdClose false and canClose true. For
			// page id 3 both flip, so back tracks an ad close and the content button does nothing.
			backCountsAsAdClose = (bannerType == 3 || bannerType == 1);
			canClose = (backCountsAsAdClose || bannerType == 4) ? false : true;
		}
		view.showStep(bannerType);
	}

	@Override
	public void loadAds()
	{
		// This presenter fills both listener roles, so onError, onAdsLoaded and onAdClicked
		// receive the results of loadPrimaryAd.
		AdManager.getInstance().setLoadListener(this);
		AdManager.getInstance().setAdListener(this);
		AdManager.getInstance().loadPrimaryAd(context.getApplicationContext());
	}

	@Override
	public void applyMode(FilterMode item)
	{
		// Applying a mode clears the pause flag, so later dim changes and resyncs start the filter
		// again.
		if (ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause"))
		{
			ConfigPreferences.getInstance().setBoolean("is_open_pause", false);
		}
		// The temp key is written at once; blue_light_mode_type itself is only saved in
		// saveSettings.
		ConfigPreferences.getInstance().setInt("blue_light_mode_type_temp", blueLightMode = item.getId());
		// Mode 0 only pauses the filter; the notification icon is updated only for other modes.
		if (item.getId() == 0)
		{
			FilterController.pauseFilter(context);
		} else
		{
			this.colorTemperature = item.getTemperature();
			FilterController.startFilter(context, colorTemperature, colorDim);
			FilterController.updateNotificationIcon(context, blueLightMode);
		}
	}

	@Override
	public void changeColorDim(int dim, boolean fromSeekBar)
	{
		this.colorDim = dim;
		// Dragging the seek bar while the mode is 0 switches to mode 4 and marks it in the view
		// without starting the filter. Otherwise, a non-zero mode that is not paused restarts the
		// filter with the new dim. For example, dim 30 from the seek bar in mode 0 sets mode 4 and
		// makes no startFilter call.
		if (fromSeekBar && blueLightMode == 0)
		{
			blueLightMode = 4;
			view.setSelectedMode(blueLightMode);
		} else if (blueLightMode != 0 && !ConfigPreferences.getInstance().getBooleanWithDefault("is_open_pause"))
		{
			FilterController.startFilter(context, colorTemperature, colorDim);
		}
		view.setColorDim(dim);
	}

	@Override
	public void saveSettings()
	{
		// Stores the working fields as the saved settings; the temperature is whichever value the
		// last mode, intent or resync set.
		ConfigPreferences.getInstance().setInt("color_dim_custom", colorDim);
		ConfigPreferences.getInstance().setInt("color_temperature_custom", colorTemperature);
		ConfigPreferences.getInstance().setInt("blue_light_mode_type", blueLightMode);
		AnalyticsEvents.trackHomeApply(UiUtils.getModeName(blueLightMode), colorDim, Math.abs(System.currentTimeMillis() - openTimeMillis));
	}

	@Override
	public void onBackPressed()
	{
		if (backCountsAsAdClose)
		{
			AnalyticsEvents.trackAdClose();
		}
		view.finish();
	}

	private int[] loadIntArray(int resId)
	{
		return context.getResources().getIntArray(resId);
	}

	@Override
	public void onError(AdsException e)
	{
		// Records the failure and ends the apply animation instead of letting it run its full
		// duration.
		adLoadFailed = true;
		view.finishApplyAnimation();
	}

	@Override
	public void onAdsLoaded(List<AdInstance> ads)
	{
		adLoadFailed = false;
		view.finishApplyAnimation();
	}

	@Override
	public void onAdClicked(AdInstance ad)
	{

		// A click on an ad closes the screen.
		view.finish();
	}

}
