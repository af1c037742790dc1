/*
 * Loads ads for one page configuration by running its placements in parallel and blocking the
 * caller until enough ads arrive or time runs out. loadAds checks its inputs, builds one request
 * per usable placement, posts each on the shared loader thread after its own delay, and waits on a
 * DelayChecker that tracks them. Loaded ads are then wrapped with the page's display settings,
 * capped at the expected count, and reported to the tracker. Any failure is logged and tracked
 * before it is rethrown.
 */
package com.taltevel.ads.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taltevel.ads.AdRegistry;
import com.taltevel.ads.AdsException;
import com.taltevel.ads.AdsSdk;
import com.taltevel.ads.admob.AdLoaderConfig;
import com.taltevel.ads.admob.AdMobInit;
import com.taltevel.ads.admob.AdProvider;
import com.taltevel.ads.admob.AppInstallAdLoader;
import com.taltevel.ads.admob.BannerAdLoader;
import com.taltevel.ads.admob.FacebookNativeAdLoader;
import com.taltevel.ads.admob.InterstitialAdLoader;
import com.taltevel.ads.admob.NativeAdLoader;
import com.taltevel.ads.admob.NativeExpressAdLoader;
import com.taltevel.ads.config.AdSettings;
import com.taltevel.ads.config.PageConfig;
import com.taltevel.ads.formats.AdInstance;
import com.taltevel.ads.manager.AdManager;
import com.taltevel.ads.track.ActionTracker;
import com.taltevel.ads.track.business.AdRecord;
import com.taltevel.ads.track.business.EventTracker;
import com.taltevel.ads.util.AppInfo;
import com.taltevel.ads.util.Logger;
import com.taltevel.ads.validation.FieldValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final   class PlacementAdLoader {
    /**
     * Every instance posts to the single ad_loader thread, so requests from different loaders
     * share one looper.
     */
    Handler handler = new Handler(LoaderThread.getInstance().getLooper());
    private PageConfig policy;

    private int adConfig;
    private Context context;

    public PlacementAdLoader(Context context, int adConfig, PageConfig policy) {
        this.policy = policy;
        this.context = context;
        this.adConfig = adConfig;
    }

    /**
     * Returns between one and expectedCount ads in placement order, or throws. Because the caller
     * waits on the latch for up to 20 seconds, calling this on the ad_loader thread would stall
     * that thread's queue until the wait times out.
     */
    public final List<AdInstance> loadAds(int expectedCount, int expectedWidth, int expectedHeight) throws AdsException {
        List<AdsException> errs = new ArrayList<AdsException>();
        long startTime = SystemClock.elapsedRealtime();
        Logger.debug("ad_sdk", "loadAds." + "pageId:" + (null == policy ? 0 : policy .getPageId() ) + " expectedWidth:" + expectedWidth + " expectedHeight:" + expectedHeight + " expectedCount:" + expectedCount);

        try {
            // The order of checks fixes which code a bad call gets: 30000 for a non-positive
            // count, 10000 for no network, 20000 for a null, disabled or empty policy.
            if (expectedCount <= 0) {
                Logger.debug("ad_sdk", "expectedCount is 0.");
                throw new AdsException("expectedCount is 0.", 30000);
            }

            if (!AppInfo.isNetworkAvailable(context)) {
                Logger.debug("ad_sdk", "ERROR_CODE_NETWORK_MESSAGE");
                throw new AdsException("network err", 10000);
            }

            if (policy == null) {
                Logger.debug("ad_sdk", "ERROR_CODE_POLICY_NULL_MESSAGE");
                throw new AdsException("placement policy null", 20000);
            }
            if (!policy .isEnabled() ) {
                Logger.debug("ad_sdk", "ERROR_CODE_POLICY_DISABLE_MESSAGE");
                throw new AdsException("placement policy disable", 20000);
            }

            List<PageConfig.PlacementItem> placements = policy .getPlacements() ;
            if (placements == null || placements.isEmpty()) {
                // 没配置
                Logger.debug("ad_sdk", "ERROR_CODE_POLICY_NULL_MESSAGE");
                throw new AdsException("placement policy null", 20000);
            }
            // The checker must hold the requests before any is posted, because a finishing request
            // calls it back and run walks that list.
            DelayChecker delayChecker = new DelayChecker(handler, startTime, expectedCount);
            List<AdRequest> adRequests = createRequests(placements, expectedWidth, expectedHeight, delayChecker);
            delayChecker.addRequests(adRequests);
            scheduleRequests(adRequests);
            // Returns on completion or after 20 seconds; either way, results are built from
            // whatever the requests hold at that point.
            delayChecker.awaitLatch();
            return buildResults(adRequests, expectedCount, errs, startTime);

        } catch (AdsException e) {
            Logger.debug("ad_sdk", e.getMessage());

            // Network and policy errors skip the adRecords event; other codes, such as 30000, are
            // recorded with the page, elapsed time and message.
            if (e.errorCode != 20000 && e.errorCode != 10000 ) {
                int pageId = policy != null ? policy .getPageId() : 0;
                long loadTime = SystemClock.elapsedRealtime() - startTime;
                String errMsg = e.getMessage();
                AdRecord record = new AdRecord();
                record.eventType = "9";
                record.pageId = "" + pageId;
                record.timeCost = "" + loadTime;
                record.errMsg = errMsg;
                record.policyId = "" + AdManager.getInstance(AdsSdk.getContext()).getPolicyId();

                EventTracker.track("adRecords", record.toMap());
                Logger.debug("bs_track", "adRecords: " + record.toString());
            }

            // errs may already hold request errors gathered by buildResults; the caught error is
            // added before all are logged and the same exception rethrown.
            errs.add(e);
            logLoadExceptions(errs, startTime);
            throw e;
        }


    }


    /**
     * Takes ads in request order until expectedCount is reached. Example: expectedCount 2 and
     * three requests with ads keeps the first two and ignores the third. A request without a kept
     * ad contributes its exception, if any, to errs.
     */
    private List<AdInstance> buildResults(List<AdRequest> requests, int expectedCount, List<AdsException> errs, long startTime) throws AdsException {
        List<AdInstance> results = new ArrayList<AdInstance>();
        boolean loadFromCache = true;
        for (AdRequest request : requests) {
            if (results.size() < expectedCount && request.getAd() != null) {
                // Stays true only if every kept ad came from the cache.
                loadFromCache &= request .isFromCache() ;
                AdInstance loadedAd = request.getAd();

                // Each ad is rewrapped with the page-level template, style, click, display and
                // show settings.
                AdInstance adInstance = new AdInstance.AdInstanceBuilder(loadedAd)
                        .templateId(policy.getTemplateId())
                        .style(policy.getStyle())
                        .clickMode(policy.getClickMode())
                        .displayMode(policy.getDisplayMode())
                        .showFlags(policy.getShowFlags()).build();

                results.add(adInstance);
            } else if (request .getException() != null) {
                errs.add(request .getException());
            }
        }
        // No ad from any request is a no-fill failure, caught by loadAds.
        if (results.size() <= 0) {
            throw new AdsException("no fill");
        }
        long loadTime = SystemClock.elapsedRealtime() - startTime;
        Logger.debug("ad_sdk", "logLoadResult. pageId" + policy .getPageId()  + " loadTime:" + loadTime + " count:" + results.size() + " loadFromCache:" + loadFromCache);
        ActionTracker.logLoadResult(results, adConfig, policy .getPageId() , loadTime, loadFromCache);

        return results;
    }

    private void scheduleRequests(List<AdRequest> adRequests) {
        for (AdRequest request : adRequests) {
            // Each request waits its configured delay; DelayChecker may post it sooner.
            handler.postDelayed(request, request.getDelay());
        }
    }

    /**
     * Bounds size to the min..max range. Example: 500 with 300..400 gives 400, and 200 gives 300.
     */
    private static int clampSize(int size, int min, int max) {
        return size < min ? min : (size > max ? max : size);
    }

    private List<AdRequest> createRequests(List<PageConfig.PlacementItem> placements, int expectedWidth, int expectedHeight, AdRequest.AdRequestListener delayChecker) {
        List<AdRequest> requests = new ArrayList<AdRequest>();
        int size = placements.size();
        for (int i = 0; i < size; i++) {
            PageConfig.PlacementItem placement = placements.get(i);
            // Writes the position and the total back onto the shared placement objects before the
            // request is built.
            placement.setTotalCount(size);
            placement.setIndex(i);
            Bundle extras = new Bundle();

            // per-format expire time from the settings, falling back to the defaults
            AdSettings settings = AdManager.getInstance(context).getSettings();
            // Settings are read for each placement; missing settings or a missing expire config
            // fall back to the defaults.
            AdSettings.ExpireConfig expireConfig;
            if (settings == null || (expireConfig = settings.getExpireConfig()) == null) {
                expireConfig = AdSettings.ExpireConfig.defaults();
            }
            // Formats not listed below keep an expire time of 0.
            int expireTime = 0;
            switch (placement.getAdFormat()) {
                case 3:
                    expireTime = expireConfig.getFacebookExpire();
                    break;
                case 4:
                    expireTime = expireConfig.getAdMobNativeExpire();
                    break;
                case 7:
                    expireTime = expireConfig.getAdMobInstallExpire();
                    break;
                case 8:
                    expireTime = expireConfig.getPrimaryPluginExpire();
                    break;
                case 9:
                    expireTime = expireConfig.getSecondaryPluginExpire();
                    break;
                case 10:
                    expireTime = expireConfig.getAdMobExpressExpire();
                    break;
                case 11:
                    expireTime = expireConfig.getAdMobInterstitialExpire();
                    break;
                case 12:
                    expireTime = expireConfig.getAdMobBannerExpire();
                    break;
                default:
                    break;
            }

            // Delay and timeout here feed DelayChecker's deadline: timeout minus delay after the
            // request starts.
            AdRequest.AdRequestBuilder requestBuilder = new AdRequest.AdRequestBuilder(context, policy.getPageId(), placement.getAdFormat(), placement.getDelay(), placement.getTimeout(), expireTime);
            requestBuilder.setPreloadCount(placement.getPreloadCount());

            // Both sizes are computed for every format, but only format 10 puts them in the
            // extras.
            int width = clampSize(expectedWidth, placement.getMinWidth(), placement.getMaxWidth());
            int height = clampSize(expectedHeight, placement.getMinHeight(), placement.getMaxHeight());


            switch (placement.getAdFormat()) {
                case 3:
                    extras.putString(FacebookNativeAdLoader.PLACEMENT_ID_KEY, placement.getPlacementId());
                    // Format 3 is skipped when all three condition strings are set and
                    // FieldValidator rejects them; if any condition string is empty, no check is
                    // made.
                    if (!TextUtils.isEmpty(placement.getConditionKey()) && !TextUtils.isEmpty(placement.getConditionOperator()) &&
                            !TextUtils.isEmpty(placement.getConditionValue()) && !FieldValidator.adConfigsAreValid(placement.getConditionKey(), placement.getConditionOperator(), placement.getConditionValue(), placement.getConditionExtra(), placement.getConditionMode())) {
                        // continue bypasses build, so no request exists for this placement.
                        continue;
                    }
                    requestBuilder.setProvider(new FacebookNativeAdLoader(placement.isVideoEnabled()));
                    break;
                case 4:
                    extras.putString(AdMobInit.unitKey, placement.getPlacementId());
                    requestBuilder.setProvider(new NativeAdLoader(context, AdManager.getInstance(context).getAdMobAppId(), placement.isVideoEnabled()));
                    break;
                case 7:
                    requestBuilder.setProvider(new AppInstallAdLoader());
                    break;
                case 10:
                    extras.putString(AdMobInit.unitKey, placement.getPlacementId());
                    extras.putInt(AdMobInit.widthKey, width);
                    extras.putInt(AdMobInit.heightKey, height);
                    requestBuilder.setProvider(new NativeExpressAdLoader(context, AdManager.getInstance(context).getAdMobAppId()));
                    break;
                case 11:
                    extras.putString(AdMobInit.unitKey, placement.getPlacementId());
                    requestBuilder.setProvider(new InterstitialAdLoader(context, AdManager.getInstance(context).getAdMobAppId()));
                    break;
                case 12:
                    extras.putString(AdMobInit.unitKey, placement.getPlacementId());
                    requestBuilder.setProvider(new BannerAdLoader(context, AdManager.getInstance(context).getAdMobAppId()));
                    break;
                default:

                    // Other formats, including 8 and 9, need a loader registered in AdRegistry;
                    // without a config or a loader, the placement is skipped. Registered extras
                    // are merged into the bundle.
                    AdLoaderConfig config = AdRegistry.INSTANCE.getLoaderConfig(placement.getAdFormat());
                    if (config == null) {
                        continue;
                    }
                    AdProvider provider = config.getLoader();
                    if (provider == null) {
                        continue;
                    }
                    requestBuilder.setProvider(provider);
                    Bundle bundle = config.getExtras();
                    if (bundle != null) {
                        extras.putAll(bundle);
                    }
                    break;
            }
            requestBuilder.prepare( );
            requestBuilder.setPlacementId(placement.getPlacementId());
            requestBuilder.setExtras(extras);
            // Every request reports to the same DelayChecker, which is told as each one finishes.
            requestBuilder.setListener(delayChecker);
            AdRequest req = requestBuilder.build();
            // build may return null; such placements are dropped without recording an error.
            if (req != null) {
                requests.add(req);
            }
        }
        return requests;
    }

    /**
     * Collects the messages of non-null errors, stopping once the array holds more than three, so
     * at most four reach the tracker. Example: six errors yield the first four messages.
     */
    private void logLoadExceptions(List<AdsException> errs, long startTime) {
        JSONArray array = new JSONArray();
        for (AdsException ex : errs) {
            if (ex != null) {
                array.put(ex.getMessage());
            }
            if (array.length() > 3) {
                break;
            }
        }


        long loadTime = SystemClock.elapsedRealtime() - startTime;
        Logger.debug("ad_sdk", "logLoadExceptions. loadTime:" + loadTime);
        // The page id falls back to 0 when the policy is null, as on the null-policy error path.
        ActionTracker.logLoadExceptions(adConfig, loadTime, policy != null ? policy .getPageId() : 0, array.toString());
    }
}
