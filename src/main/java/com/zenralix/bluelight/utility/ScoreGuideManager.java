/*
 * Decides whether to show the rating prompt, based on counters and flags stored in the private
 * "score_guide_record" preferences, plus the device locale and the installer package. Callers
 * record events through markGuideShown, markAppCrashed and incrementApplyTimes, which all write
 * asynchronously with apply(). openStorePage opens the app's store listing and falls back to the
 * web page.
 */
package com.zenralix.bluelight.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zenralix.bluelight.R;

import java.util.Arrays;
import java.util.List;

/**
 * 评价引导逻辑管理
 */

@SuppressWarnings({"ConstantConditions"})
public final class ScoreGuideManager {
  private static final Object LOCK = new Object();
  private static ScoreGuideManager sInstance;
  private SharedPreferences prefs;
  private Context context;

  public static ScoreGuideManager getInstance(Context context) {
    synchronized (LOCK) {
      if (sInstance == null) {
        // Keeps the application context rather than the passed one, so the singleton does not hold
        // on to the caller's own context.
        sInstance = new ScoreGuideManager(context.getApplicationContext());
      }
      return sInstance;
    }
  }

  private ScoreGuideManager(Context context) {
    this.context = context;
    prefs = this.context.getSharedPreferences("score_guide_record", Context.MODE_PRIVATE);
  }

  //条件：1.没展示过；2.app应用不少于3次；3.app没崩溃过；4.语言不在排除列表中；5.google play安装渠道且非印尼地区；
  public final boolean shouldShowScoreGuide() {
    // The checks run in order and the first failing one returns false; only a device that passes
    // all of them reaches the country test.
    if (prefs.getBoolean("has_shown", false)) {
      return false;
    }

    if (prefs.getLong("apply_times", 0L) < 3) {
      return false;
    }

    if (prefs.getBoolean("is_app_crashed", false)) {
      return false;
    }

    @SuppressWarnings("deprecation")
    String lang = context.getResources().getConfiguration().locale.getLanguage();
    List<String> langList = Arrays.asList(context.getResources().getStringArray(R.array.match_lang));
    if (langList.contains(lang)) {
      return false;
    }

    String installerPackage = context.getPackageManager().getInstallerPackageName(context
        .getPackageName());
    // Only installs whose recorded installer is the Play Store package pass; a null installer name
    // fails.
    if (!TextUtils.equals("com.android.vending", installerPackage)) {
      return false;
    }

    boolean isID = false;
    @SuppressWarnings("deprecation")
    String country = context.getResources().getConfiguration().locale.getCountry();
    if (!TextUtils.isEmpty(country)) {
      // The country code is lower-cased before comparing, so "ID" and "id" both exclude the
      // device.
      isID = "id".equals(country.toLowerCase());
    }
    return !isID;
  }

  public final void markGuideShown() {
    prefs.edit().putBoolean("has_shown", true).apply();
  }

  public final void markAppCrashed() {
    prefs.edit().putBoolean("is_app_crashed", true).apply();
  }

  public final void incrementApplyTimes() {
    // The read and the write are separate steps, so two concurrent calls can both read the same
    // count.
    long times = prefs.getLong("apply_times", 0L);
    prefs.edit().putLong("apply_times", times + 1L).apply();
  }

  public static void openStorePage(Context context) {
    final String pkgName = context.getPackageName();
    PackageManager pm = context.getPackageManager();
    try {
      Intent googlePlay = pm.getLaunchIntentForPackage("com.android.vending");
      if (googlePlay != null) {
        googlePlay.setData(Uri.parse("market://details?id=" + pkgName));
        googlePlay.setAction(Intent.ACTION_VIEW);
        googlePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(googlePlay);
      } else {
        openWebStorePage(context, pkgName);
      }
    } catch (ActivityNotFoundException e) {
      openWebStorePage(context, pkgName);
    }
  }

  private static void openWebStorePage(Context context, String packageName) {
    Intent webIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
    // NEW_TASK is added because the context may not be an Activity.
    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(webIntent);
  }
}
