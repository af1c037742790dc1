package com.taltevel.ads.manager;

import android.content.Context;

import com.taltevel.ads.config.AdSettings;
import com.taltevel.ads.config.PageConfig;
import com.taltevel.ads.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the ad policy: the settings and the page configurations. The policy ships with the app as
 * the asset "ad_policy.json" and is read once, on first use.
 */
public final class AdManager {
    private static final String POLICY_ASSET = "ad_policy.json";

    private static AdManager instance;

    private Context context;
    private int policyId;
    private int adConfig;
    private String adMobAppId;
    private AdSettings settings;
    private Map<Integer, PageConfig> pages = new HashMap<Integer, PageConfig>();

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * A missing or broken asset is logged and leaves no settings and no pages.
     */
    private AdManager(Context context) {
        this.context = context.getApplicationContext();
        try {
            JSONObject json = new JSONObject(readAsset(POLICY_ASSET));
            policyId = json.optInt("policyId");
            adConfig = json.optInt("adConfig");
            adMobAppId = json.optString("adMobAppId");
            JSONObject settingsJson = json.optJSONObject("settings");
            if (settingsJson != null) {
                settings = new AdSettings(settingsJson);
            }
            JSONArray pagesJson = json.optJSONArray("pages");
            for (int i = 0; pagesJson != null && i < pagesJson.length(); i++) {
                PageConfig page = new PageConfig(pagesJson.getJSONObject(i));
                pages.put(page.getPageId(), page);
            }
        } catch (Exception e) {
            Logger.log("ad_sdk", "ad policy not loaded: " + e);
        }
    }

    private String readAsset(String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public AdSettings getSettings() {
        return settings;
    }

    /**
     * Null for a page the policy does not list.
     */
    public PageConfig getPageConfig(int pageId) {
        return pages.get(pageId);
    }

    /**
     * The policy's ad configuration number, reported with every load result.
     */
    public int getAdConfig() {
        return adConfig;
    }

    public int getPolicyId() {
        return policyId;
    }

    public String getAdMobAppId() {
        return adMobAppId;
    }
}
