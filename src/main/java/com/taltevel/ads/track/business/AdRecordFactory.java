/*
 * Turns an install-cache entry saved by AdInstallCache into an AdRecord with event type "3",
 * stamped with the current policy id and time. Depending on the ad source, it routes placementid
 * to adMobUnitId or fbPlacementId, or copies the app, referrer and click keys.
 */
package com.taltevel.ads.track.business;

import android.content.Context;

import com.taltevel.ads.AdsSdk;
import com.taltevel.ads.manager.AdManager;

import org.json.JSONObject;

/**
 * {@link AdRecord}创建工厂
 */
public final class AdRecordFactory {
    public static AdRecord fromJson(JSONObject rawData) {
        // Null input gives an empty record, not null.
        if (rawData == null) {
            return new AdRecord();
        }

        Context ctx = AdsSdk.getContext();
        AdManager adManager = AdManager.getInstance(ctx);
        String policyId = String.valueOf(adManager.getPolicyId());

        AdRecord record = null;

        int adSource;
        String placementId;
        try {
            // getInt throws when pageId or adSource is missing or not a number; the catch below
            // then leaves record null, and null is returned.
            String pageId = String.valueOf(rawData.getInt("pageId"));
            long currentTime = System.currentTimeMillis();
            adSource = rawData.getInt("adSource");
            placementId = rawData.optString("placementid");

            AdRecord.Builder adRecordBuilder = new AdRecord.Builder();
            // optInt turns a missing adType into "0", and optString turns a missing placementid
            // into an empty string. For example, {pageId:5, adSource:3, placementid:"p"} yields
            // pageId "5", adSource "3", fbPlacementId "p" and adType "0".
            adRecordBuilder.setPolicyId(policyId)
                    .setPageId(pageId)
                    .setAdSource(String.valueOf(adSource))
                    .setEventType("3")
                    .setPkgName(rawData.optString("pkgName"))
                    .setTimeStamp(currentTime)
                    .setAdType(String.valueOf(rawData.optInt("adType")));

            // AdMob sources
            if (adSource == 11 ||
                    adSource == 10 ||
                    adSource == 4 ||
                    adSource == 12 ) {
                adRecordBuilder.setAdMobUnitId(placementId);
            } else if (adSource == 3) {
                // Facebook
                adRecordBuilder.setFbPlacementId(placementId);
            } else if (adSource == 7) {
                // Each of these four keys that is absent becomes an empty string rather than null.
                adRecordBuilder.setAppId(rawData.optString("appId"));
                adRecordBuilder.setAppIdPs(rawData.optString("appIdPs"));
                adRecordBuilder.setReferrer(rawData.optString("referrer"));
                adRecordBuilder.setClickUrl(rawData.optString("clickUrl"));
            }
            record = adRecordBuilder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return record;
    }
}
