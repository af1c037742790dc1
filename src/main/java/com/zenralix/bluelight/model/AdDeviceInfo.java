/*
 * Collects device identifiers, locale, location, network, screen and OS values into one object for
 * fastjson, with each @JSONField giving the key the field is written under. Every field has a
 * matching setter and none has a getter. Callers fill whatever values they have, then call toJson
 * for a JSON string or toString for a readable dump. Unset strings stay null and unset numbers
 * stay zero, so a caller that skips a setter leaves those defaults in place.
 */
package com.zenralix.bluelight.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * device props
 */
public final class AdDeviceInfo
{
    //广告主标识
    @JSONField(name = "androidAdId")
    private String androidAdId;
    // Android Id
    @JSONField(name = "androidId")
    private String androidId;
    // 客户端 IP 地址
    @JSONField(name = "clientIP")
    private String clientIp;
    // 配置语言如 zh_CN
    @JSONField(name = "configLanguage")
    private String configLanguage;
    // 设备国家，ISO 代码
    @JSONField(name = "deviceCountry")
    private String deviceCountry;
    // Android 识别设备的编码
    @JSONField(name = "fingerprint")
    private String fingerprint;
    // 手机的IMEI号
    @JSONField(name = "imei")
    private String imei;
    /**
     * Stored as a double with no range check. 0.0 is both the unset default and a valid
     * coordinate, so a reader cannot tell the two apart.
     */
    @JSONField(name = "latitude")
    private double latitude;
    /**
     * Set independently of latitude. Nothing links the two setters, so a caller can set one
     * without the other.
     */
    @JSONField(name = "longitude")
    private double longitude;
    // 本地语言如：en_US
    @JSONField(name = "localLanguage")
    private String localLanguage;
    // 设备的 mac 地址
    @JSONField(name = "mac")
    private String mac;
    // 设备的型号
    @JSONField(name = "model")
    private String model;
    // 当前设备的运营商
    @JSONField(name = "netCarrier")
    private String netCarrier;
    // 当前设备的网络国家/地区 ISO 代码
    @JSONField(name = "networkCountry")
    private String networkCountry;
    // 当前设备使用的数据网络类型
    @JSONField(name = "networkType")
    private int networkType;
    // android os 版本号，比如：4.3.2；
    @JSONField(name = "osVersion")
    private String osVersion;
    // 产品名称
    @JSONField(name = "product")
    private String product;
    // 屏幕宽度
    @JSONField(name = "resolutionWidth")
    private int resolutionWidth;
    // 屏幕高度
    @JSONField(name = "resolutionHeight")
    private int resolutionHeight;
    // sdk level 例如：18
    @JSONField(name = "sdkInt")
    private int sdkInt;
    // 时区 id，比如：Asia/Shanghai
    @JSONField(name = "timezoneId")
    private String timezoneId;
    // 时区偏移
    @JSONField(name = "timezoneOffset")
    private int timezoneOffset;
    // 用户浏览器 Agent
    @JSONField(name = "userAgent")
    private String userAgent;
    // 手机生产厂商
    @JSONField(name = "vendor")
    private String vendor;
    // 0:false , 1:true
    @JSONField(name = "isRTL")
    private int rtl;

    public final void setAndroidAdId(String androidAdId)
    {
        this.androidAdId = androidAdId;
    }

    public final void setAndroidId(String androidId)
    {
        this.androidId = androidId;
    }

    public final void setClientIp(String clientIp)
    {
        this.clientIp = clientIp;
    }

    public final void setConfigLanguage(String configLanguage)
    {
        this.configLanguage = configLanguage;
    }

    public final void setDeviceCountry(String deviceCountry)
    {
        this.deviceCountry = deviceCountry;
    }

    public final void setFingerprint(String fingerprint)
    {
        this.fingerprint = fingerprint;
    }

    public final void setImei(String imei)
    {
        this.imei = imei;
    }

    public final void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public final void setLocalLanguage(String localLanguage)
    {
        this.localLanguage = localLanguage;
    }

    public final void setMac(String mac)
    {
        this.mac = mac;
    }

    public final void setModel(String model)
    {
        this.model = model;
    }

    public final void setNetCarrier(String netCarrier)
    {
        this.netCarrier = netCarrier;
    }

    public final void setNetworkCountry(String networkCountry)
    {
        this.networkCountry = networkCountry;
    }

    /**
     * Stores the int as given, with no check against a known set of network types.
     */
    public final void setNetworkType(int networkType)
    {
        this.networkType = networkType;
    }

    public final void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    public final void setProduct(String product)
    {
        this.product = product;
    }

    /**
     * Width and height have separate setters with no check against each other or against negative
     * values.
     */
    public final void setResolutionWidth(int resolutionWidth)
    {
        this.resolutionWidth = resolutionWidth;
    }

    public final void setResolutionHeight(int resolutionHeight)
    {
        this.resolutionHeight = resolutionHeight;
    }

    public final void setSdkInt(int sdkInt)
    {
        this.sdkInt = sdkInt;
    }

    public final void setTimezoneId(String timezoneId)
    {
        this.timezoneId = timezoneId;
    }

    public final void setTimezoneOffset(int timezoneOffset)
    {
        this.timezoneOffset = timezoneOffset;
    }

    public final void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    public final void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    /**
     * Stores the int as given. The field comment expects 0 or 1, but nothing here enforces it, so
     * a value such as 2 is kept.
     */
    public final void setRtl(int rtl)
    {
        this.rtl = rtl;
    }

    @Override
    public final String toString()
    {
        // Strings are quoted and numbers are bare, except rtl, which is quoted too. A null string
        // prints as the word null inside quotes, for example imei='null'.
        return "AdDeviceInfo{" + "androidAdId='" + androidAdId + '\'' + ", androidId='" + androidId + '\'' + ", clientIP='"
                + clientIp + '\'' + ", configLanguage='" + configLanguage + '\'' + ", deviceCountry='"
                + deviceCountry + '\'' + ", fingerprint='" + fingerprint + '\'' + ", imei='" + imei + '\'' + ", latitude=" + latitude
                + ", longitude=" + longitude + ", localLanguage='" + localLanguage + '\'' + ", mac='" + mac + '\''
                + ", model='" + model + '\'' + ", netCarrier='" + netCarrier + '\'' + ", networkCountry='" + networkCountry
                + '\'' + ", networkType=" + networkType + ", osVersion='" + osVersion + '\'' + ", product='" + product + '\''
                + ", resolutionWidth=" + resolutionWidth + ", resolutionHeight=" + resolutionHeight + ", sdkInt=" + sdkInt
                + ", timezoneId='" + timezoneId + '\'' + ", timezoneOffset=" + timezoneOffset + ", userAgent='" + userAgent + '\''
                + ", vendor='" + vendor + '\'' + ", isRTL='" + rtl + '\'' + '}';
    }

    /**
     * Returns null when JSON.toJSONString throws. The exception is only printed, so callers must handle a null
     * result.
     */
    public final String toJson()
    {
        String json = null;
        try
        {
            json = JSON.toJSONString(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return json;
    }
}
