/*
 * Decides whether a page may show an ad, keeping show times and counts in the "interval"
 * preferences. canShow applies its checks in order and skips the rest after the first failure.
 * Pages on the settings' special list must respect a global gap since any special page showed, and
 * a rolling daily cap. Every page then faces its own interval, a protection period after install,
 * and an optional every-Nth-check rule. recordShowTime and recordShow store the times and count
 * that canShow reads, and settings come from AdManager on each call.
 */
package com.taltevel.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevel.ads.config.AdSettings;
import com.taltevel.ads.config.PageConfig;
import com.taltevel.ads.manager.AdManager;
import com.taltevel.ads.prefs.PrefsProvider;
import com.taltevel.ads.util.AppInfo;
import com.taltevel.ads.util.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdShowManager {

	private Context context;

	private static volatile AdShowManager instance;

	/**
	 * Double-checked locking on the volatile field creates one instance; only the first caller's
	 * context is kept, reduced to its application context.
	 */
	public static AdShowManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AdShowManager.class) {
				if (instance == null) {
					instance = new AdShowManager(context);
				}
			}
		}
		return instance;
	}

	private AdShowManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * A page is special only when settings exist and the list is non-null and contains the id;
	 * special pages share the last-page, last-time and daily-count keys.
	 */
	private boolean isInSpecialList(int pageId) {
		AdSettings settings = AdManager.getInstance(context).getSettings();
		if (settings != null) {
			List<Integer> specialPages = settings.getSpecialPageIds();
			return specialPages != null && specialPages.contains(pageId);
		}
		return false;
	}

	public final void recordShowTime(int pageId, long time) {
		SharedPreferences sp = PrefsProvider.getInstance().getPreferences(context, "interval");
		SharedPreferences.Editor editor = sp.edit();
		if (isInSpecialList(pageId)) {
			// save last pageId
			editor.putInt("lp", pageId);
			// save last show time
			editor.putLong("st", time);
		}
		// The per-page key is the id as text, so page 7 stores under "7"; canShow reads the same
		// key for the page interval.
		editor.putLong(String.valueOf(pageId), time);
		editor.apply();
	}

	public final void recordShow(int pageId) {
		SharedPreferences sp = PrefsProvider.getInstance().getPreferences(context, "interval");
		SharedPreferences.Editor editor = sp.edit();
		// Only special pages add to the daily count; canShow resets it once 24 hours have passed
		// since the stored window start.
		if (isInSpecialList(pageId)) {
			int showCountDaily = sp.getInt("scd", 0);
			editor.putInt("scd", showCountDaily + 1);
		}
		editor.apply();
	}

	final boolean canShow(int pageId) {
		String rejectReason = "";
		SharedPreferences sp = PrefsProvider.getInstance().getPreferences(context, "interval");
		boolean isOk = true;
		if (isInSpecialList(pageId)) {
			// 基于lastPageId和上次展示时间
			int lastPageId = sp.getInt("lp", -1);
			long lastShowTime = sp.getLong("st", 0);
			// The same special page skips the global gap. Otherwise, with a 5-minute setting
			// (300000 ms), a special show 200000 ms ago fails this check.
			isOk = lastPageId == pageId || Math.abs(System.currentTimeMillis() - lastShowTime) > getGlobalInterval();
			if (!isOk) {
				rejectReason = "距离其他广告位展示时间过短. " + "距离上一次展示时间 ： " + (System.currentTimeMillis() - lastShowTime) + ". AdsInterval : " + getGlobalInterval();
			}
			// A cap of zero or less turns the daily limit off. With no stored start the default 0
			// is over 24 hours ago, so the first check opens a window now and resets the count to
			// 0.
			if (isOk && getMaxShowDaily() > 0) {
				SharedPreferences.Editor editor = sp.edit();
				long startTime = sp.getLong("std", 0);
				if (System.currentTimeMillis() - startTime > TimeUnit.HOURS.toMillis(24)) {
					editor.putLong("std", System.currentTimeMillis());
					editor.putInt("scd", 0);
					editor.apply();
				}
				int showCountDaily = sp.getInt("scd", 0);
				isOk = showCountDaily < getMaxShowDaily();
				if (!isOk) {
					rejectReason = "达到一天最大展示次数. showCountDaily : " + showCountDaily + ". AdsMaxShowDaily : " + getMaxShowDaily();
				}
			}
		}

		if (isOk) {
			long pageShowTime = sp.getLong(String.valueOf(pageId), 0);
			isOk = Math.abs(System.currentTimeMillis() - pageShowTime) > getPageInterval(pageId);
			if (!isOk) {
				rejectReason = "没有达到当前广告位的展示时间. 距离上一次展示时间 ： " + (System.currentTimeMillis() - pageShowTime) + ". interval : "
						+ getPageInterval(pageId);
			}
		}
		// protect time
		if (isOk) {
			// Protection counts from install time; with a 60-minute setting, a user who installed
			// 30 minutes ago is refused.
			isOk = Math.abs(System.currentTimeMillis() - AppInfo.getInstallTime(context)) > getProtectTime(pageId);
			if (!isOk) {
				rejectReason = "新用户保护 . 当前时间距离安装时间为 ： " + (System.currentTimeMillis() - AppInfo.getInstallTime(context)) + ". 新用户保护时间 ： "
						+ getProtectTime(pageId);

			}
		}

		// check count
		if (isOk && getPageCountInterval(pageId) > 0) {
			// Passes only when the stored count is a multiple of the interval. For example, an
			// interval of 3 lets counts 0, 3 and 6 through. Each check counts one, so every third
			// check passes.
			isOk = sp.getInt(getCountKey(pageId), 0) % getPageCountInterval(pageId) == 0;
			if (!isOk) {
				rejectReason = "没有达到当前广告位展示次数CountInterval. 当前次数 ： " + sp.getInt(getCountKey(pageId), 0) + " 展示次数为 : "
						+ getPageCountInterval(pageId);

			}
			// The counter grows on every check that reaches this point, pass or fail, so it counts
			// checks rather than shows.
			sp.edit().putInt(getCountKey(pageId), sp.getInt(getCountKey(pageId), 0) + 1).apply();
		}

		Logger.log("ad_sdk", "pageId : " + pageId + ". canShow : " + isOk);
		if (!isOk) {
			Logger.log("ad_sdk", "pageId : " + pageId + ". canShow : " + isOk + ". reason : " + rejectReason);
		}
		return isOk;
	}

    private long getProtectTime(int pageId) {
        PageConfig pageConfig = AdManager.getInstance(context).getPageConfig(pageId);
        int protectTime = pageConfig != null ? pageConfig.getProtectMinutes() : 0;
        return TimeUnit.MINUTES.toMillis(protectTime);
    }
    
	private long getPageInterval(int pageId) {
		PageConfig pageConfig = AdManager.getInstance(context).getPageConfig(pageId);
		return TimeUnit.MINUTES.toMillis(pageConfig.getIntervalMinutes());
	}

	private long getGlobalInterval() {
		AdSettings settings = AdManager.getInstance(context).getSettings();
		return (settings != null ? TimeUnit.MINUTES.toMillis(settings.getAdsInterval()) : 0);
	}

	private int getPageCountInterval(int pageId) {
		PageConfig pageConfig = AdManager.getInstance(context).getPageConfig(pageId);
		return pageConfig.getCountInterval();
	}
    private int getMaxShowDaily() {
        AdSettings settings = AdManager.getInstance(context).getSettings();
        // Without settings the daily cap falls back to 15.
        return settings != null ? settings.getMaxShowDaily() : 15;
    }

    private static String getCountKey(int pageId) {
        return String.valueOf(pageId) + "cnt";
    }
}
