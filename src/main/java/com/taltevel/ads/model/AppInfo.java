/*
 * Mutable holder for the app's details: each setter stores one value as given, and load() marks
 * when they were collected. Nothing is validated or derived here.
 */
package com.taltevel.ads.model;

/**
 * The app's details as DeviceInfoUtils.buildAppInfo collects them.
 */
public final class AppInfo {
    private String versionName;
    private String packageName;
    private String appKey;
    private String signature;
    private String appLabel;
    /**
     * versionCode and installTime keep 0 when their setters are never called.
     */
    private int versionCode;
    private long installTime;
    private String installer;
    /**
     * Stays 0 until load() runs.
     */
    private long loadTime;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    /**
     * Stamps the time the details were read, in epoch milliseconds.
     */
    public void load() {
        // Uses the wall clock, so the value shifts if the device clock is changed.
        loadTime = System.currentTimeMillis();
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }
}
