/*
 * Loads ads for one page id off the main thread and reports results on the main looper. A builder
 * fills in the loader. loadAds runs on the shared executor and first passes through
 * RequestLimiter, so requests for the same page run one at a time; if the call waited behind a
 * request that just finished, cached ads are returned at once. Otherwise it builds a
 * PlacementAdLoader from AdManager's config, attaches the click callback to each ad and posts the
 * list to the listener. canShow combines the page's enabled flag with AdShowManager's rules.
 */
package com.taltevel.ads;

import android.content.Context;
import android.os.Handler;

import com.taltevel.ads.cache.AdCache;
import com.taltevel.ads.cache.PlacementAdLoader;
import com.taltevel.ads.config.PageConfig;
import com.taltevel.ads.formats.AdInstance;
import com.taltevel.ads.manager.AdManager;
import com.taltevel.ads.util.Logger;
import com.taltevel.ads.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class PageAdLoader {

	private Context context;
	private Handler handler;
	private int pageId;
	private int adCount = 1;
	private int expectedWidth = -1;
	private int expectedHeight = -1;
	AdsListener listener;
	private AdClickListener callback;

	public final Future<List<AdInstance>> loadAds() {
		return ThreadPool.getExecutor().submit(new Callable<List<AdInstance>>() {

			@Override
			public final List<AdInstance> call() throws Exception {
				final List<AdInstance> ads = new ArrayList<AdInstance>();
				try {
					Logger.log("ad_sdk", "request ad pageId ============ :" + pageId);
					// True means this call queued behind a request that ended after it began; a
					// non-empty cache then answers at once, while an empty one falls through to a
					// fresh load.
					if (RequestLimiter.acquireAndCheckFrequent(pageId)) {
						Logger.log("ad_sdk", pageId + "request frequently ");
						List<AdInstance> cachedAds = loadCachedAds();
						if (cachedAds != null && cachedAds.size() > 0) {
							Logger.log("ad_sdk", pageId + "request frequently .first request has ad return immediately");
							handler.post(new Runnable() {
								@Override
								public final void run() {
									if (listener != null) {
										listener.onAdsLoaded(cachedAds);
									}
								}
							});
							return cachedAds;
						}
					}
					AdManager adManager = AdManager.getInstance(context);
					adManager.getSettings();
					PageConfig pageConfig = adManager.getPageConfig(pageId);
					PlacementAdLoader placementLoader = new PlacementAdLoader(context, adManager.getAdConfig(), pageConfig);
					List<AdInstance> loadedAds = placementLoader.loadAds(adCount, expectedWidth, expectedHeight);
					ads.addAll(loadedAds);
					bindListener(ads);
					handler.post(new Runnable() {
						@Override
						public final void run() {
							if (listener != null) {
								listener.onAdsLoaded(ads);
							}
						}
					});
					// The Future gets loadedAds, while the listener gets ads, a list with the same
					// elements.
					return loadedAds;
				} catch (final AdsException exception) {
					// Only AdsException is reported to the listener; any other exception escapes
					// after the finally block and reaches the caller through the Future.
					handler.post(new Runnable() {
						@Override
						public final void run() {
							if (listener != null) {
								listener.onError(exception);
							}
						}
					});
				} finally {
					// Always runs, pairing with acquireAndCheckFrequent, which locks even when it returns
					// false.
					RequestLimiter.release(pageId);
				}

				// Reached only after an AdsException; ads is empty unless the failure came after
				// addAll.
				return ads;
			}
		});
	}

	public final List<AdInstance> loadCachedAds() {
		List<AdInstance> ads = AdCache.getInstance().getAds(pageId);
		// Cached ads get the click callback too, so they behave like freshly loaded ones.
		bindListener(ads);
		return ads;
	}

	public final boolean isEnabled() {
		AdManager adManager = AdManager.getInstance(context);
		PageConfig pageConfig = adManager.getPageConfig(pageId);
		return pageConfig.isEnabled();
	}

	public final boolean canShow() {
		boolean canShow = false;
		if (isEnabled()) {
			AdShowManager asm = AdShowManager.getInstance(context);
			canShow = asm.canShow(pageId);
		} else {
			canShow = false;
			Logger.log("ad_sdk", "canShow : " + canShow + " reason : isEnable is false");
		}
		return canShow;
	}

	/**
	 * Posted runnables check listener for null, so results that arrive after release are dropped.
	 */
	public final void release() {
		listener = null;
		callback = null;
	}

	private PageAdLoader() {
	}

	private void bindListener(List<AdInstance> ads) {
		if (callback != null && ads != null && !ads.isEmpty()) {
			for (int i = 0; i < ads.size(); i++) {
				Logger.log("ad_sdk", "index :  " + i + " Priority : " + ads.get(i).getPriority() + " adSource " + ads.get(i).getAdSource());
				ads.get(i).setListener(callback);
			}
		}
	}

	public static final class AdLoaderBuilder {

		private final PageAdLoader loader = new PageAdLoader();

		public AdLoaderBuilder(Context context, int pageId) {
			loader.context = context;
			loader.pageId = pageId;
			// The handler is bound to the context's main looper, so every listener call runs on
			// the main thread.
			loader.handler = new Handler(context.getMainLooper());
		}

		public final AdLoaderBuilder setListener(AdsListener listener) {
			loader.listener = listener;
			return this;
		}

		public final AdLoaderBuilder setCallback(AdClickListener callback) {
			loader.callback = callback;
			return this;
		}

		/**
		 * Sets adCount back to its default of 1. Width and height stay -1.
		 */
		public final AdLoaderBuilder resetCount() {
			loader.adCount = 1;
			return this;
		}

		public final PageAdLoader build() {
			return loader;
		}
	}
}
