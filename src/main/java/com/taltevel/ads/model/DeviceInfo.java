/*
 * Mutable holder for the device's details, filled field by field through setters that store each
 * value as given, without checks. Strings stay null and ints stay 0 until set, so an unset screen
 * size or SDK version reads as 0. Latitude and longitude are boxed Doubles, which lets a missing
 * location stay null rather than read as 0.0, a real point on the map.
 */
package com.taltevel.ads.model;

/**
 * The device's details as DeviceInfoUtils.buildDeviceInfo collects them.
 */
public final class DeviceInfo {
    private String imei;
    private String androidId;
    private String osName;
    private String locale;
    private String operatorName;
    private String networkCountryIso;
    /**
     * An int code stored as the caller gives it; 0 when never set.
     */
    private int networkType;
    private String country;
    private String fingerprint;
    private String macAddress;
    /**
     * Boxed so that null can mean no position was set; 0.0 would name an actual coordinate.
     */
    private Double latitude;
    private Double longitude;
    private String ipAddress;
    private String language;
    private String wlanMacAddress;
    private String model;
    private String osVersion;
    private String product;
    /**
     * Height and width are kept as two separate ints; nothing here orders them or checks one
     * against the other.
     */
    private int screenHeight;
    private int screenWidth;
    private int sdkVersion;
    private String timeZone;
    /**
     * Held apart from timeZone; the two are not cross-checked here.
     */
    private int timeZoneOffset;
    private String manufacturer;
    /**
     * Kept as an int, not a boolean, so values other than 0 and 1 pass through unchanged.
     */
    private int rooted;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setNetworkCountryIso(String networkCountryIso) {
        this.networkCountryIso = networkCountryIso;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Accepts null, which clears a latitude set earlier.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setWlanMacAddress(String wlanMacAddress) {
        this.wlanMacAddress = wlanMacAddress;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setRooted(int rooted) {
        this.rooted = rooted;
    }
}
