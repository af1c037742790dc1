package com.taltevel.ads.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taltevel.ads.AdsException;
import com.taltevel.ads.admob.AdProvider;
import com.taltevel.ads.formats.AdInstance;

/**
 * One request of a load: asks one provider for one ad of one placement. It is posted to the loader
 * thread, and its listener hears when it has finished, with an ad or an exception.
 */
public final class AdRequest implements Runnable {

    public interface AdRequestListener {
        void onRequestFinished();
    }

    private Context context;
    private int pageId;
    private int adFormat;
    private long delay;
    private long timeout;
    private int expireMinutes;
    private int preloadCount;
    private AdProvider<AdInstance> provider;
    private String placementId;
    private Bundle extras;
    private AdRequestListener listener;

    private volatile boolean started;
    private volatile boolean finished;
    private volatile boolean cancelled;
    private volatile boolean fromCache;
    private volatile long startTime;
    private volatile AdInstance ad;
    private volatile AdsException exception;

    private AdRequest() {
    }

    public long getDelay() {
        return delay;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Uptime at which run began; 0 before that.
     */
    public long getStartTime() {
        return startTime;
    }

    public boolean isFinish() {
        return finished;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public AdInstance getAd() {
        return ad;
    }

    public AdsException getException() {
        return exception;
    }

    /**
     * An unstarted request no longer runs; an ad arriving later does not finish the request.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * An unexpired ad of the same page, source and placement waiting in AdCache is used without a
     * new load. Otherwise the provider loads one; the loaded ad gets the page id, placement id
     * and expire time, and goes into AdCache until it is shown or clicked.
     */
    @Override
    public void run() {
        if (started || cancelled) {
            return;
        }
        started = true;
        startTime = SystemClock.elapsedRealtime();
        for (AdInstance cached : AdCache.getInstance().getAds(pageId)) {
            if (cached.getAdSource() == adFormat && TextUtils.equals(cached.getPlacementId(), placementId)) {
                fromCache = true;
                finish(cached, null);
                return;
            }
        }
        provider.load(context, extras, new AdProvider.LoadListener<AdInstance>() {
            @Override
            public void onSuccess(AdInstance loaded) {
                AdInstance result = new AdInstance.AdInstanceBuilder(loaded)
                        .setPageId(pageId)
                        .setPlacementId(placementId)
                        .setTtlMinutes(expireMinutes)
                        .build();
                if (cancelled) {
                    // A late ad is kept for later loads while fewer than preloadCount wait.
                    if (countCached() < preloadCount) {
                        AdCache.getInstance().putAd(result);
                    }
                    return;
                }
                AdCache.getInstance().putAd(result);
                finish(result, null);
            }

            @Override
            public void onFailure(AdsException e) {
                finish(null, e);
            }
        }, new AdProvider.Callback<AdInstance>() {
            // The network's click and impression reach the loaded ad's own bookkeeping.
            @Override
            public void onLeftApplication() {
                if (ad != null) {
                    ad.recordClick();
                }
            }

            @Override
            public void onOpened() {
                if (ad != null) {
                    ad.recordImpression();
                }
            }
        });
    }

    private int countCached() {
        int count = 0;
        for (AdInstance cached : AdCache.getInstance().getAds(pageId)) {
            if (TextUtils.equals(cached.getPlacementId(), placementId)) {
                count++;
            }
        }
        return count;
    }

    private void finish(AdInstance result, AdsException e) {
        if (finished || cancelled) {
            return;
        }
        ad = result;
        exception = e;
        finished = true;
        if (listener != null) {
            listener.onRequestFinished();
        }
    }

    public static final class AdRequestBuilder {
        private Context context;
        private int pageId;
        private int adFormat;
        private long delay;
        private long timeout;
        private int expireMinutes;
        private int preloadCount;
        private AdProvider<AdInstance> provider;
        private String placementId;
        private Bundle extras;
        private AdRequestListener listener;
        private boolean prepared;

        public AdRequestBuilder(Context context, int pageId, int adFormat, long delay, long timeout, int expireMinutes) {
            this.context = context;
            this.pageId = pageId;
            this.adFormat = adFormat;
            this.delay = delay;
            this.timeout = timeout;
            this.expireMinutes = expireMinutes;
        }

        public AdRequestBuilder setPreloadCount(int preloadCount) {
            this.preloadCount = preloadCount;
            return this;
        }

        public AdRequestBuilder setProvider(AdProvider<AdInstance> provider) {
            this.provider = provider;
            return this;
        }

        /**
         * A request can be built only once a provider is set.
         */
        public AdRequestBuilder prepare() {
            prepared = provider != null;
            return this;
        }

        public AdRequestBuilder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public AdRequestBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public AdRequestBuilder setListener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Null when prepare found no provider.
         */
        public AdRequest build() {
            if (!prepared) {
                return null;
            }
            AdRequest request = new AdRequest();
            request.context = context;
            request.pageId = pageId;
            request.adFormat = adFormat;
            request.delay = delay;
            request.timeout = timeout;
            request.expireMinutes = expireMinutes;
            request.preloadCount = preloadCount;
            request.provider = provider;
            request.placementId = placementId;
            request.extras = extras;
            request.listener = listener;
            return request;
        }
    }
}
