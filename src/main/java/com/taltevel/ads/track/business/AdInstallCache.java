/*
 * Keeps one JSON object per advertised package in the "ad_install_cache" preferences, using the
 * package name as the key. saveInstall merges the ad's identifiers, the policy id, the click URL,
 * the click time and the referrer query value into the entry already stored for that package.
 * loadInstall reads the entry back and gives null when nothing parses. AdRecordFactory.fromJson
 * reads pageId, adSource, placementid and other keys written here, so key names must stay in step
 * between the two.
 */
package com.taltevel.ads.track.business;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.taltevel.ads.AdsSdk;
import com.taltevel.ads.appad.AppAd;
import com.taltevel.ads.formats.AdInstance;
import com.taltevel.ads.manager.AdManager;
import com.taltevel.ads.prefs.PrefsProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdInstallCache {
    public static void saveInstall(AdInstance adInstance, String referrerUrl, String clickUrl, long clickTime) {
        // The package name is the preferences key, so without one there is nothing to store under
        // and the method returns before writing.
        if (adInstance == null || TextUtils.isEmpty(adInstance.getPackageName())) {
            return;
        }
        // Starting from the stored entry makes this a merge. A key skipped below keeps its earlier
        // value, such as clickUrl when the argument is empty or click_time when clickTime is 0.
        JSONObject json = loadInstall(adInstance.getPackageName());
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("policyId", AdManager.getInstance(AdsSdk.getContext()).getPolicyId());
            json.put("pageId", adInstance.getPageId());
            json.put("adSource", adInstance.getAdSource());
            json.put("pkgName", adInstance.getPackageName());

            if (adInstance.getFormat() != null) {
                json.put("adType", adInstance.getFormat().getFormatId());
            }

            if (!TextUtils.isEmpty(adInstance.getPlacementId())) {
                json.put("placementid", adInstance.getPlacementId());
            }

            // ad source 7 carries an AppAd as its ad object
            if (adInstance.getAdSource() == 7) {
                AppAd appAd = (AppAd) adInstance.getAdObject();
                json.put("appId", appAd.getAppId());
                json.put("appIdPs", appAd.getAppIdPs());
            }

            if (!TextUtils.isEmpty(referrerUrl)) {
                Uri referrerUri = Uri.parse(referrerUrl);
                // Only the referrer query parameter is kept: for a query of referrer=abc the
                // stored value is abc. When the parameter is absent, getQueryParameter gives null,
                // and org.json put with a null value removes any referrer already stored.
                json.put("referrer", referrerUri.getQueryParameter("referrer"));

            }
            if (!TextUtils.isEmpty(clickUrl)) {
                json.put("clickUrl", clickUrl);
            }

            if (clickTime != 0) {
                json.put("click_time", clickTime);
            }

            SharedPreferences preferences = PrefsProvider.getInstance().getPreferences(AdsSdk.getContext(), "ad_install_cache");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(adInstance.getPackageName(), json.toString());
            // commit writes synchronously, so the entry is in place before saveInstall returns.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any entry that fails to parse gives null rather than an exception, including the default
     * used when the key is absent, and saveInstall relies on that to start a fresh object.
     */
    public static JSONObject loadInstall(String packageName) {
        SharedPreferences preferences = PrefsProvider.getInstance().getPreferences(AdsSdk.getContext(), "ad_install_cache");
        String json = preferences.getString(packageName, "");

        JSONObject res = null;
        try {
            res = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
