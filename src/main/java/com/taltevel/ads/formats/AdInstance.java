/*
 * Holds one loaded ad's display fields, its network-specific ad object and its tracking state, and
 * reports what happens to it. AdInstanceBuilder fills the fields of a single instance and build
 * hands back that same object. Callers call recordImpression when the ad is shown and recordClick
 * when it is tapped; each sends its tracking records only the first time, and both remove the ad
 * from AdCache. scheduleDestroy posts destroyTask to the main thread, which releases the
 * underlying ad object only once the ad has been shown, clicked or has expired, and the destroyed
 * flag keeps that release to a single run.
 */
package com.taltevel.ads.formats;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.taltevel.ads.AdCacheManager;
import com.taltevel.ads.AdClickListener;
import com.taltevel.ads.AdShowManager;
import com.taltevel.ads.AdsSdk;
import com.taltevel.ads.appad.AppAd;
import com.taltevel.ads.cache.AdCache;
import com.taltevel.ads.manager.AdManager;
import com.taltevel.ads.track.ActionTracker;
import com.taltevel.ads.track.business.AdInstallCache;
import com.taltevel.ads.track.business.AdRecord;
import com.taltevel.ads.track.business.AfRecord;
import com.taltevel.ads.track.business.AmRecord;
import com.taltevel.ads.track.business.EventTracker;
import com.taltevel.ads.track.business.FbRecord;
import com.taltevel.ads.urlparse.LockScreenAds;
import com.taltevel.ads.util.Logger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告实体。
 *
 * @see AdInstance.AdInstanceBuilder
 */
public final class AdInstance {

    // 广告来源定义
    private int adSource;
    private AdFormat format;        // 广告格式定义，详见 AdFormat
    private String title;            // 封面标题
    private Uri iconUri;            // 图标Uri
    private String body;            // 描述
    private Uri imageUri;            // 封面大图
    private String subtitle;
    private String callToAction;
    private Object adObject;        // 具体广告对象, 如Facebook Nativead
    private int pageId;
    private String packageName;
    private String placementId = ""; // 用于AdMob/Facebook
    private int priority;
    /**
     * Lifetime counted from createdTime. It stays 0 unless setTtlMinutes is called, and then
     * isExpired turns true as soon as the clock moves past creation.
     */
    private long ttlMillis;
    private long price;
    private boolean autoRefresh;
    private boolean preloaded;
    private boolean rewarded;
    /**
     * Kept as a long, but getSize narrows it to int.
     */
    private long size;
    private long loadTime;
    // The page's presentation settings, copied on by cache.PlacementAdLoader.
    private int templateId;
    private int style;
    private int clickMode;
    private int displayMode;
    private int showFlags;

    /**
     * Set by the first recordImpression and 0 before that. recordClick measures its time cost from
     * this value.
     */
    private long impressionTime;
    /**
     * Taken from elapsedRealtime, which keeps counting during deep sleep, so the TTL keeps running
     * while the device sleeps. It is also the start point of the impression time cost.
     */
    private long createdTime;
    /**
     * destroyTask flips this with compareAndSet, so the ad objects are released at most once even
     * when the task is posted several times.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * These one-way flags gate the one-time tracking in recordClick and recordImpression. Either
     * one being set also lets destroyTask go ahead.
     */
    private boolean clicked;
    private boolean impressed;

    /**
     * 广告点击监听
     */
    private AdClickListener listener;

    /**
     * Only AdInstanceBuilder can call this, so createdTime always marks when the builder was made.
     */
    private AdInstance() {
        createdTime = SystemClock.elapsedRealtime();
    }


    public final int getAdSource() {
        return adSource;
    }

    public AdFormat getFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public String getBody() {
        return body;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Object getAdObject() {
        return adObject;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Example: createdTime 10,000 and a 30-minute TTL (1,800,000 ms) means the ad counts as
     * expired once elapsedRealtime passes 1,810,000.
     */
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() > createdTime + ttlMillis;
    }

    public long getPrice() {
        return price;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    boolean isPreloaded() {
        return preloaded;
    }

    boolean isRewarded() {
        return rewarded;
    }

    /**
     * A size above Integer.MAX_VALUE wraps when narrowed here.
     */
    int getSize() {
        return (int) size;
    }

    long getLoadTime() {
        return loadTime;
    }

    /**
     * The listener is told about every recordClick call, and scheduleDestroy clears it.
     */
    public final void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    /**
     * Posting to the main looper runs destroyTask on the main thread whatever thread calls
     * scheduleDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable destroyTask = new Runnable() {
        public final void run() {
            // An ad that has not been shown, clicked or expired is left alive, and destroyed stays
            // false, so a later scheduleDestroy can try again.
            if ((clicked || impressed || isExpired()) && destroyed.compareAndSet(false, true)) {
                Logger.log("ad_sdk",
                        "Ad destroy:" + getPageId() + " placementId:" + getPlacementId() + " source:" + getAdSource());
                // The view is unregistered before destroy so the native ad lets go of the views it
                // was bound to.
                if (adObject instanceof NativeAd) {
                    ((NativeAd) adObject).unregisterView();
                    ((NativeAd) adObject).destroy();
                }

                // This runs for every destroyed ad, whatever type of object it holds.
                AdCacheManager.INSTANCE.release(getAdSource());

                if (adObject instanceof AdView) {
                    ((AdView) adObject).destroy();
                } else if (adObject instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) adObject).destroy();
                }
            }
        }
    };

    public final void scheduleDestroy() {
        if (!destroyed.get()) {
            // Removing the pending copy first keeps no more than one destroyTask queued.
            handler.removeCallbacks(destroyTask);
            handler.post(destroyTask);

            // 释放监听
            listener = null;
        }
    }

    //上报广告事件
    public final void recordImpression() {
        // Latches on the first call, so show counts and records are sent once per instance.
        if (!impressed) {
            Logger.log("ad_sdk",
                    "onImpression:" + pageId + " placementId:" + placementId + " source:" + adSource);

            impressed = true;
            impressionTime = SystemClock.elapsedRealtime();

            //记录展示次数
            AdShowManager.getInstance(AdsSdk.getContext()).recordShowTime(pageId,System.currentTimeMillis());
            AdShowManager.getInstance(AdsSdk.getContext()).recordShow(pageId);

            // Example: created at 10,000 ms and shown at 12,500 ms gives a time cost of 2,500 ms.
            long timeCost = impressionTime - createdTime;
            ActionTracker.trackImpression(this, timeCost);
            AdCache.getInstance().removeAd(this);

            AdRecord record;
            if (this == null) {
                record = new AdRecord();
            } else {
                // This local string hides the int field inside this block only. The later
                // FbRecord, AmRecord and AfRecord code reads the field again.
                String pageId = String.valueOf(this.pageId);
                String policyId = String.valueOf(AdManager.getInstance(AdsSdk.getContext()).getPolicyId());
                AdRecord.Builder builder = new AdRecord.Builder()
                        .setPageId(pageId)
                        .setEffective()
                        .setPolicyId(policyId)
                        .setPkgName(packageName)
                        .setAdSource(String.valueOf(adSource))
                        .setEventType("1");
                Logger.log("ad_sdk", "packageName----------------------- : " +packageName);
                if (format != null) {
                    builder.setAdType(String.valueOf(format.getFormatId()));
                }

                // The placement id goes into a different builder field depending on the source
                // value. Sources that match no branch send the record without it.
                if (adSource == 11 || adSource == 10
                        || adSource == 4 || adSource == 12) {
                    builder.setAdMobUnitId(placementId);
                } else if (adSource == 3) {
                    builder.setFbPlacementId(placementId);
                } else if (adSource == 7) {
                    // For source 7, adObject must be an AppAd, or this cast throws.
                    AppAd appAd = (AppAd) adObject;
                    builder.setTimeStamp(appAd.getAdId());
                    builder.setAppIdPs(appAd.getPlacementId());
                }

                record = builder.build();
            }

            EventTracker.track("adRecords", record.toMap());
            Logger.log("bs_track", "adRecords: " + record.toString());

            if (this != null) {
                // Besides the shared adRecords entry, sources 3, 4, 10, 11, 12 and 7 each send a
                // second record under their own key. Any other source sends only adRecords.
                if (adSource == 3) {
                    FbRecord fbRecord = new FbRecord();
                    fbRecord.setEventType("53");
                    fbRecord.setPageId(String.valueOf(pageId));
                    fbRecord.setAdSource(String.valueOf(adSource));
                    fbRecord.setTimeCost(price);
                    fbRecord.setTimeInCache(impressionTime);
                    fbRecord.setFbPlacementId(placementId);

                    EventTracker.track("fbRecords", fbRecord.toMap());
                    Logger.log("bs_track", "showNature, fbRecords: " + fbRecord.toString());
                } else if (adSource == 11 || adSource == 10
                        || adSource == 4 || adSource == 12) {
                    AmRecord amRecord = new AmRecord();
                    amRecord.setEventType("63");
                    amRecord.setPageId(String.valueOf(pageId));
                    amRecord.setAdSource(String.valueOf(adSource));
                    amRecord.setTimeCost(price);
                    amRecord.setTimeInCache(impressionTime);
                    amRecord.setAdMobUnitId(placementId);

                    EventTracker.track("amRecords", amRecord.toMap());
                    Logger.log("bs_track", "showNature, amRecords: " + amRecord.toString());
                } else if (adSource == 7) {
                    AfRecord afRecord = new AfRecord();
                    afRecord.setEventType("73");
                    afRecord.setPageId(String.valueOf(pageId));
                    afRecord.setAdSource(String.valueOf(adSource));
                    afRecord.setTimeCost(price);
                    afRecord.setTimeInCache(impressionTime);
                    afRecord.setPortId(placementId);

                    EventTracker.track("afRecords", afRecord.toMap());
                    Logger.log("bs_track", "showNature, afRecords: " + afRecord.toString());
                }
            }
        }
    }

    //上报广告事件
    public final void recordClick() {
        Logger.log("ad_sdk", "onClick:" + pageId + " placementId:" + placementId + " source:" + adSource);

        // The listener is called on every click, repeats included, and it runs before the one-time
        // tracking below.
        if (listener != null) listener.onAdClicked(this);

        if (!clicked) {
            clicked = true;
            // Example: an impression at 12,500 ms and a click at 15,000 ms gives 2,500 ms. If the
            // ad was never shown, impressionTime is 0, so the value is the whole elapsedRealtime.
            long timeCost = SystemClock.elapsedRealtime() - impressionTime;
            ActionTracker.trackClick(this, timeCost);

            AdCache.getInstance().removeAd(this);

            // The install entry is stamped with the wall-clock time of the first click.
            AdInstallCache.saveInstall(this, "", "", System.currentTimeMillis());

            AdRecord record;
            if (this == null) {
                record = new AdRecord();
            } else {
                String policyId = String.valueOf(AdManager.getInstance(AdsSdk.getContext()).getPolicyId());
                String pageId = String.valueOf(this.pageId);
                long time = System.currentTimeMillis();

                AdRecord.Builder builder = new AdRecord.Builder();

                builder.setPolicyId(policyId)
                        .setPageId(pageId)
                        .setAdSource(String.valueOf(adSource))
                        .setEventType("2")
                        .setPkgName(packageName)
                        .setTimeStamp(time);

                if (format != null) {
                    builder.setAdType(String.valueOf(format.getFormatId()));
                }

                if (adSource == 11 || adSource == 10
                        || adSource == 4 || adSource == 12) {
                    builder.setAdMobUnitId(placementId);
                } else if (adSource == 3) {
                    builder.setFbPlacementId(placementId);
                } else if (adSource == 7) {
                    AppAd appAd = (AppAd) adObject;
                    // This comes after the wall-clock setTimeStamp above, so for source 7 it is
                    // the last value handed to setTimeStamp.
                    builder.setTimeStamp(appAd.getAdId());
                    builder.setAppIdPs(appAd.getPlacementId());
                }

                record = builder.build();
            }

            EventTracker.track("adRecords", record.toMap());
            Logger.log("bs_track", "adRecords: " + record.toString());
            // This runs only on the first click, after the click record has been sent.
            LockScreenAds.prepareUnlockAd(this);
        }
    }

    /**
     * Ad创建器：用于构建 AdInstance
     */
    public static final class AdInstanceBuilder {
        /**
         * Every setter writes straight into this one instance, and build returns it as it is.
         */
        private AdInstance ad;

        public AdInstanceBuilder() {
            ad = new AdInstance();
        }

        /**
         * Wrapping an existing ad changes that ad in place. No copy is made.
         */
        public AdInstanceBuilder(AdInstance ad) {
            this.ad = ad;
        }

        public final AdInstanceBuilder templateId(int templateId) {
            ad.templateId = templateId;
            return this;
        }

        public final AdInstanceBuilder style(int style) {
            ad.style = style;
            return this;
        }

        public final AdInstanceBuilder clickMode(int clickMode) {
            ad.clickMode = clickMode;
            return this;
        }

        public final AdInstanceBuilder displayMode(int displayMode) {
            ad.displayMode = displayMode;
            return this;
        }

        public final AdInstanceBuilder showFlags(int showFlags) {
            ad.showFlags = showFlags;
            return this;
        }

        public final AdInstanceBuilder setAdSource(int adSource) {
            ad.adSource = adSource;
            return this;
        }

        public final AdInstanceBuilder setFormat(AdFormat format) {
            ad.format = format;
            return this;
        }

        public final AdInstanceBuilder setTitle(String title) {
            ad.title = title;
            return this;
        }

        public final AdInstanceBuilder setIconUri(Uri iconUri) {
            ad.iconUri = iconUri;
            return this;
        }

        public final AdInstanceBuilder setBody(String body) {
            ad.body = body;
            return this;
        }

        public final AdInstanceBuilder setImageUri(Uri imageUri) {
            ad.imageUri = imageUri;
            return this;
        }

        public final AdInstanceBuilder setSubtitle(String subtitle) {
            ad.subtitle = subtitle;
            return this;
        }

        public final AdInstanceBuilder setCallToAction(String callToAction) {
            ad.callToAction = callToAction;
            return this;
        }

        public final AdInstanceBuilder setAdObject(Object adObject) {
            ad.adObject = adObject;
            return this;
        }

        public final AdInstanceBuilder setPageId(int pageId) {
            ad.pageId = pageId;
            return this;
        }

        public final AdInstanceBuilder setPlacementId(String placementId) {
            ad.placementId = placementId;
            return this;
        }

        /**
         * Example: 30 minutes becomes 1,800,000 ms.
         */
        public final AdInstanceBuilder setTtlMinutes(long minutes) {
            ad.ttlMillis = TimeUnit.MINUTES.toMillis(minutes);
            return this;
        }

        public final AdInstanceBuilder setPriority(int priority) {
            ad.priority = priority;
            return this;
        }

        public final AdInstanceBuilder setPrice(long price) {
            ad.price = price;
            return this;
        }

        public final AdInstanceBuilder setPackageName(String packageName) {
            ad.packageName = packageName;
            return this;
        }

        public final AdInstanceBuilder setAutoRefresh(boolean autoRefresh) {
            ad.autoRefresh = autoRefresh;
            return this;
        }

        public final AdInstanceBuilder setPreloaded(boolean preloaded) {
            ad.preloaded = preloaded;
            return this;
        }

        public final AdInstanceBuilder setRewarded(boolean rewarded) {
            ad.rewarded = rewarded;
            return this;
        }

        public final AdInstanceBuilder setSize(long size) {
            ad.size = size;
            return this;
        }

        public final AdInstanceBuilder setLoadTime(long loadTime) {
            ad.loadTime = loadTime;
            return this;
        }

        //创建一个AD实体
        public final AdInstance build() {
            // There is no validation, and the object is shared, so setter calls made after build
            // still change the returned ad.
            return ad;
        }
    }
}
