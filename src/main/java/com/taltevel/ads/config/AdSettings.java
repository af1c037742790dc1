/*
 * Turns the policy's settings object into fixed values once, in the constructor; the getters only
 * hand them back. Absent keys fall back quietly: the page id list stays empty, the interval and
 * the daily cap read as 0, and the expire block stays null, while inside an ExpireConfig each
 * absent key reads as 60. ExpireConfig can only be built from here or through defaults(), so a
 * caller that gets null from getExpireConfig can use defaults() for all-60 values.
 */
package com.taltevel.ads.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings shared by all pages, read from the "settings" object of the ad policy.
 */
public final class AdSettings {
    /**
     * Starts empty, so a policy without the array still yields a list and never null.
     */
    private List<Integer> specialPageIds = new ArrayList<Integer>();
    private int adsInterval;
    private int maxShowDaily;
    private ExpireConfig expireConfig;

    public AdSettings(JSONObject json) {
        JSONArray ids = json.optJSONArray("specialPageIds");
        // The null check sits in the loop condition, so an absent array skips the loop; an entry
        // that is not a number is added as 0, and duplicates are kept.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            specialPageIds.add(ids.optInt(i));
        }
        // Both values stay 0 when the key is absent or not numeric.
        adsInterval = json.optInt("adsInterval");
        maxShowDaily = json.optInt("maxShowDaily");
        JSONObject expire = json.optJSONObject("expireConfig");
        if (expire != null) {
            expireConfig = new ExpireConfig(expire);
        }
    }

    /**
     * Pages that share the global interval and the daily cap.
     */
    public List<Integer> getSpecialPageIds() {
        // Returns the list itself, so a change made by one caller is seen by every later caller.
        return specialPageIds;
    }

    /**
     * Minutes between two shows on different special pages.
     */
    public int getAdsInterval() {
        return adsInterval;
    }

    public int getMaxShowDaily() {
        return maxShowDaily;
    }

    /**
     * Null when the policy gives none.
     */
    public ExpireConfig getExpireConfig() {
        return expireConfig;
    }

    /**
     * Minutes a loaded ad of each format stays usable. A value the policy leaves out is 60.
     */
    public static final class ExpireConfig {
        private static final int DEFAULT_EXPIRE = 60;

        private int facebookExpire;
        private int adMobNativeExpire;
        private int adMobInstallExpire;
        private int primaryPluginExpire;
        private int secondaryPluginExpire;
        private int adMobExpressExpire;
        private int adMobInterstitialExpire;
        private int adMobBannerExpire;

        private ExpireConfig(JSONObject json) {
            facebookExpire = json.optInt("facebookExpire", DEFAULT_EXPIRE);
            adMobNativeExpire = json.optInt("adMobNativeExpire", DEFAULT_EXPIRE);
            adMobInstallExpire = json.optInt("adMobInstallExpire", DEFAULT_EXPIRE);
            primaryPluginExpire = json.optInt("primaryPluginExpire", DEFAULT_EXPIRE);
            secondaryPluginExpire = json.optInt("secondaryPluginExpire", DEFAULT_EXPIRE);
            adMobExpressExpire = json.optInt("adMobExpressExpire", DEFAULT_EXPIRE);
            adMobInterstitialExpire = json.optInt("adMobInterstitialExpire", DEFAULT_EXPIRE);
            adMobBannerExpire = json.optInt("adMobBannerExpire", DEFAULT_EXPIRE);
        }

        /**
         * An empty object makes every optInt fall back, so each of the eight values is 60.
         */
        public static ExpireConfig defaults() {
            return new ExpireConfig(new JSONObject());
        }

        public int getFacebookExpire() {
            return facebookExpire;
        }

        public int getAdMobNativeExpire() {
            return adMobNativeExpire;
        }

        public int getAdMobInstallExpire() {
            return adMobInstallExpire;
        }

        public int getPrimaryPluginExpire() {
            return primaryPluginExpire;
        }

        public int getSecondaryPluginExpire() {
            return secondaryPluginExpire;
        }

        public int getAdMobExpressExpire() {
            return adMobExpressExpire;
        }

        public int getAdMobInterstitialExpire() {
            return adMobInterstitialExpire;
        }

        public int getAdMobBannerExpire() {
            return adMobBannerExpire;
        }
    }
}
