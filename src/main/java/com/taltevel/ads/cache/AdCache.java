/*
 * Keeps loaded ads in a list per page id inside one lazily created instance, and every method
 * locks that instance. Ads are added once each, pruned of expired entries when their page is read,
 * and removed either singly or by source across all pages.
 */
package com.taltevel.ads.cache;

import com.taltevel.ads.formats.AdInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of loaded ads that have not been shown or clicked yet, by page id.
 */
public final class AdCache {
    private static AdCache instance;

    private Map<Integer, List<AdInstance>> adsByPage = new HashMap<Integer, List<AdInstance>>();

    /**
     * Synchronized on the class, so two first calls cannot create two instances.
     */
    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * The page's unexpired ads in the order they were loaded, as a new list; expired ones are
     * dropped first.
     */
    public synchronized List<AdInstance> getAds(int pageId) {
        List<AdInstance> ads = adsByPage.get(pageId);
        if (ads == null) {
            // An unknown page gets an empty list, never null.
            return new ArrayList<AdInstance>();
        }
        Iterator<AdInstance> iterator = ads.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isExpired()) {
                iterator.remove();
            }
        }
        // Callers get a copy, so they can iterate it while later puts change the stored list.
        return new ArrayList<AdInstance>(ads);
    }

    synchronized void putAd(AdInstance ad) {
        List<AdInstance> ads = adsByPage.get(ad.getPageId());
        if (ads == null) {
            ads = new ArrayList<AdInstance>();
            adsByPage.put(ad.getPageId(), ads);
        }
        // An ad equal to one already listed for its page is not added again.
        if (!ads.contains(ad)) {
            ads.add(ad);
        }
    }

    public synchronized void removeAd(AdInstance ad) {
        List<AdInstance> ads = adsByPage.get(ad.getPageId());
        if (ads != null) {
            // An emptied list stays in the map; getAds then returns an empty copy.
            ads.remove(ad);
        }
    }

    public synchronized void removeExpired(int adSource) {
        for (List<AdInstance> ads : adsByPage.values()) {
            Iterator<AdInstance> iterator = ads.iterator();
            while (iterator.hasNext()) {
                AdInstance ad = iterator.next();
                // An ad must match the source and be expired; unexpired ads of that source stay.
                if (ad.getAdSource() == adSource && ad.isExpired()) {
                    iterator.remove();
                }
            }
        }
    }
}
