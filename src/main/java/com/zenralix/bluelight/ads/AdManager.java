/*
 * Manages one shared set of state for two ad slots, primary and secondary, each with its own
 * loader, cached ad and pair of app-supplied listeners. Callers set listeners first, then call
 * loadPrimaryAd or loadSecondaryAd. The load runs on a background thread under the instance lock,
 * builds the loader on first use, and asks it to load. Private callbacks registered with each
 * loader keep the first returned ad and pass load and click results to whichever listener is set
 * at that moment. release clears loaders, cached ads and listeners, so the next load starts fresh.
 */
package com.zenralix.bluelight.ads;

import android.content.Context;

import com.taltevel.ads.AdClickListener;
import com.taltevel.ads.PageAdLoader;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.AdsListener;
import com.taltevel.ads.formats.AdInstance;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdManager
{

	private static AdManager	instance;

	PageAdLoader				primaryLoader;
	AdInstance					primaryAd;
	AdClickListener				primaryAdListener;
	AdsListener					primaryLoadListener;
	PageAdLoader				secondaryLoader;
	AdInstance					secondaryAd;
	AdClickListener				secondaryAdListener;
	AdsListener					secondaryLoadListener;

	/**
	 * These callbacks are handed to the loaders once and read the listener fields at call time, so
	 * changing a listener after a loader exists still takes effect, and a null listener silently
	 * drops the event.
	 */
	private AdsListener			primaryLoadCallback;
	private AdClickListener		primaryClickCallback;
	private AdsListener			secondaryLoadCallback;
	private AdClickListener		secondaryClickCallback;
	ExecutorService				executor;

	/**
	 * Checks twice, once outside and once inside the class lock, so later calls skip locking and
	 * first calls that race for the lock build just one instance.
	 */
	public static AdManager getInstance()
	{
		if (instance == null)
		{
			synchronized (AdManager.class)
			{
				if (instance == null)
				{
					instance = new AdManager();
				}
			}
		}

		return instance;
	}

	private AdManager()
	{
		primaryLoadCallback = new AdsListener()
		{
			@Override
			public final void onAdsLoaded(List<AdInstance> ads)
			{
				// Only the first ad of a non-empty list is cached. A null or empty list keeps the
				// previous cached ad, but the list is still forwarded to the listener.
				if (ads != null && ads.size() > 0)
				{
					primaryAd = ads.get(0);
				}

				if (primaryLoadListener != null)
					primaryLoadListener.onAdsLoaded(ads);
			}

			@Override
			public final void onError(AdsException exception)
			{
				if (primaryLoadListener != null)
					primaryLoadListener.onError(exception);
			}
		};
		primaryClickCallback = new AdClickListener()
		{
			@Override
			public final void onAdClicked(AdInstance ad)
			{
				if (primaryAdListener != null)
					primaryAdListener.onAdClicked(ad);
			}
		};

		secondaryLoadCallback = new AdsListener()
		{
			@Override
			public final void onAdsLoaded(List<AdInstance> ads)
			{
				if (ads != null && ads.size() > 0)
				{
					secondaryAd = ads.get(0);
				}

				if (secondaryLoadListener != null)
					secondaryLoadListener.onAdsLoaded(ads);
			}

			@Override
			public final void onError(AdsException exception)
			{
				if (secondaryLoadListener != null)
					secondaryLoadListener.onError(exception);
			}
		};
		secondaryClickCallback = new AdClickListener()
		{
			@Override
			public final void onAdClicked(AdInstance ad)
			{
				if (secondaryAdListener != null)
					secondaryAdListener.onAdClicked(ad);
			}
		};

		// A single worker thread runs load tasks in submission order, so two loads never overlap
		// and building a loader never blocks the caller's thread.
		executor = Executors.newSingleThreadExecutor();
	}

	/*
	 * primary ad
	 */
	public final void setAdListener(AdClickListener listener)
	{
		primaryAdListener = listener;
	}

	public final void setLoadListener(AdsListener listener)
	{
		primaryLoadListener = listener;
	}

	/**
	 * Becomes true once any primary load returns a non-empty list, and stays true until release
	 * clears the cached ad.
	 */
	public final boolean hasAd()
	{
		return primaryAd != null;
	}

	public final AdInstance getAd()
	{
		return primaryAd;
	}

	public final void loadPrimaryAd(final Context context)
	{
		executor.execute(new Runnable()
		{
			@Override
			public final void run()
			{
				// Holding the instance lock keeps release from freeing a loader while this task is
				// building or using it.
				synchronized (AdManager.this)
				{
					if (primaryLoader == null)
					{
						// Try slot 1, then fall back to slots 3 and 2 while the loader is disabled
						primaryLoader = new PageAdLoader.AdLoaderBuilder(context.getApplicationContext(),
								1)
						        .setListener(primaryLoadCallback)
						        .resetCount()
						        .setCallback(primaryClickCallback)
						        .build();

						// The fallback order is slot 1, then 3, then 2. Each disabled loader is
						// released before its replacement is built.
						if (!primaryLoader.isEnabled())
						{
							primaryLoader.release();
							primaryLoader = new PageAdLoader.AdLoaderBuilder(context.getApplicationContext(),
									3)
							        .setListener(primaryLoadCallback)
							        .setCallback(primaryClickCallback)
							        .resetCount()
							        .build();
						}
						if (!primaryLoader.isEnabled())
						{
							primaryLoader.release();
							primaryLoader = new PageAdLoader.AdLoaderBuilder(context.getApplicationContext(),
									2)
							        .setListener(primaryLoadCallback)
							        .setCallback(primaryClickCallback)
							        .resetCount()
							        .build();
						}

						// If all three slots are disabled, the field is left null so the next call
						// retries from slot 1, and the listener gets an error instead of a load
						// result.
						if (!primaryLoader.isEnabled())
						{
							primaryLoader.release();
							primaryLoader = null;
							if (primaryLoadListener != null)
								primaryLoadListener.onError(new AdsException());

							return;
						}
					}

					// A loader that already exists but cannot show reports an error at once
					// instead of loading.
					if (primaryLoader.canShow())
					{

						primaryLoader.loadAds();
					}
					else
					{
						if (primaryLoadListener != null)
							primaryLoadListener.onError(new AdsException());
					}
				}
			}
		});

	}

	/*
	 * secondary ad
	 */
	public final void setSecondaryAdListener(AdClickListener listener)
	{
		secondaryAdListener = listener;
	}

	public final void setSecondaryLoadListener(AdsListener listener)
	{
		secondaryLoadListener = listener;
	}

	public final void loadSecondaryAd(final Context context)
	{
		executor.execute(new Runnable()
		{
			@Override
			public final void run()
			{
				synchronized (AdManager.this)
				{
					if (secondaryLoader == null)
					{
						// Unlike the primary slot, the secondary loader uses slot 4 only and has
						// no fallback.
						secondaryLoader = new PageAdLoader.AdLoaderBuilder(context.getApplicationContext(),
								4)
						        .setListener(secondaryLoadCallback)
						        .setCallback(secondaryClickCallback)
						        .resetCount()
						        .build();

						if (!secondaryLoader.isEnabled())
						{
							secondaryLoader.release();
							secondaryLoader = null;
							if (secondaryLoadListener != null)
								secondaryLoadListener.onError(new AdsException());

							return;
						}
					}

					if (secondaryLoader.canShow())
					{
						secondaryLoader.loadAds();
					}
					else
					{
						if (secondaryLoadListener != null)
							secondaryLoadListener.onError(new AdsException());
					}
				}
			}
		});
	}

	/**
	 * Loaders are released under the lock. Afterwards the cached primary and secondary ads and all
	 * listeners are dropped, so listeners must be set again, and the next load builds new loaders.
	 */
	public final void release()
	{
		synchronized (this)
		{
			if (primaryLoader != null)
			{
				primaryLoader.release();
				primaryLoader = null;
			}
			if (secondaryLoader != null)
			{
				secondaryLoader.release();
				secondaryLoader = null;
			}
		}
		// Each cached ad gets scheduleDestroy before its reference is cleared, so hasAd returns
		// false until a later load succeeds.
		if (primaryAd != null)
		{
			primaryAd.scheduleDestroy();
			primaryAd = null;
		}
		if (secondaryAd != null)
		{
			secondaryAd.scheduleDestroy();
			secondaryAd = null;
		}
		if (primaryLoadListener != null)
			primaryLoadListener = null;
		if (secondaryLoadListener != null)
			secondaryLoadListener = null;

		if (primaryAdListener != null)
			primaryAdListener = null;
		if (secondaryAdListener != null)
			secondaryAdListener = null;
	}
}
