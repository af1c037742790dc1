/*
 * Holds facts about the installed app, its install source, login state and attribution channel as
 * one object. Each @JSONField annotation gives the JSON key for its field, and for several fields
 * that key differs from the Java name, for example fileMD5 for fileMd5. The class has no getters,
 * so values go in through setters and come back out only through toString. Some setters take no
 * argument and write fixed values instead of caller data. Unset strings stay null, and unset
 * numbers and flags stay zero or false.
 */
package com.zenralix.bluelight.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * apk info
 */
public final class AdClientInfo
{
    /**
     * This country value is set through setGpCountry. It is separate from psGpCountry, which has
     * its own setter and its own key.
     */
    @JSONField(name = "gpCountry")
    private String gpCountry;
    // app 渠道
    @JSONField(name = "channel")
    private String channel;
    // app 文件 MD5
    @JSONField(name = "fileMD5")
    private String fileMd5;
    // app 包名
    @JSONField(name = "pkgName")
    private String pkgName;
    // app 签名 MD5
    @JSONField(name = "signatureMD5")
    private String signatureMd5;
    // app 版本码
    @JSONField(name = "versionCode")
    private int versionCode;
    // app 版本名
    @JSONField(name = "versionName")
    private String versionName;
    // true/false 是否登录过 Facebook
    @JSONField(name = "isLoginFB")
    private boolean loginFb;
    // true/false 是否登录过 Google Play
    @JSONField(name = "isLoginGP")
    private boolean loginGp;

    // true/false 是否使用FB登录Play Store
    @JSONField(name = "isLoginFBInPS")
    private boolean loginFbInPs;
    // 安装来源包名。如：com.android.vending Google Play；
    @JSONField(name = "installerPackageName")
    private String installerPackageName;
    // gp 客户端所在国家 ISO 代码，Google Play Store 地区/国家，
    @JSONField(name = "psGpCountry")
    private String psGpCountry;
    /**
     * The three channel fields are set independently and may stay null. toString prints them
     * without quotes.
     */
    @JSONField(name = "channelNetwork")
    private String channelNetwork;
    @JSONField(name = "channelCampaign")
    private String channelCampaign;
    @JSONField(name = "channelAdGroup")
    private String channelAdGroup;

    //实验分组：默认为0
    @JSONField(name = "userGroupId")
    private int userGroupId;
    /**
     * Starts false, and the only writer is disableDebug, which also writes false.
     */
    @JSONField(name = "debug")
    private boolean debug;

    /**
     * Stays zero until setParallelVersionCode is called. It is not tied to versionCode.
     */
    @JSONField(name = "parallelVersionCode")
    private int parallelVersionCode;
    // is install parallel
    @JSONField(name = "isInstallParallel")
    private boolean installParallel;

    /**
     * An exception from JSON.toJSON(this) is printed and swallowed, so the constructor never throws
     * because of it.
     */
    public AdClientInfo()
    {
        try
        {

            JSON.toJSON(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setGpCountry(String gpCountry)
    {
        this.gpCountry = gpCountry;
    }

    public final void setChannel(String channel)
    {
        this.channel = channel;
    }

    public final void setFileMd5(String fileMd5)
    {
        this.fileMd5 = fileMd5;
    }

    public final void setPkgName(String pkgName)
    {
        this.pkgName = pkgName;
    }

    public final void setSignatureMd5(String signatureMd5)
    {
        this.signatureMd5 = signatureMd5;
    }

    /**
     * Takes no argument and always stores the fixed value 7. versionName is set separately and is
     * not kept in step with it.
     */
    public final void setDefaultVersionCode()
    {
        versionCode = 7;
    }

    public final void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    public final void setLoginFb(boolean loginFb)
    {
        this.loginFb = loginFb;
    }

    public final void setLoginGp(boolean loginGp)
    {
        this.loginGp = loginGp;
    }

    public final void disableDebug()
    {
        debug = false;
    }

    public final void setParallelVersionCode(int parallelVersionCode)
    {
        this.parallelVersionCode = parallelVersionCode;
    }

    public final void setInstallParallel(boolean installParallel)
    {
        this.installParallel = installParallel;
    }

    @Override
    public final String toString()
    {
        // Labels follow the JSON key names rather than the Java field names. The last two values
        // are wrapped in quotes even though one is a boolean and the other an int.
        return "AdClientInfo{" + "gpCountry='" + gpCountry + '\'' + ", channel='" + channel + '\''
                + ", fileMD5='" + fileMd5 + '\'' + ", pkgName='" + pkgName + '\'' + ", signatureMD5='"
                + signatureMd5 + '\'' + ", versionCode=" + versionCode + ", versionName='" + versionName
                + '\'' + ", isLoginFB=" + loginFb + ", isLoginGP=" + loginGp + ", isLoginFBInPS="
                + loginFbInPs + ", installerPackageName=" + installerPackageName + ", psGpCountry="
                + psGpCountry + ", channelNetwork=" + channelNetwork + ", channelCampaign=" + channelCampaign
                + ", channelAdGroup=" + channelAdGroup + ", userGroupId=" + userGroupId + ", debug=" + debug
                + ", isInstallParallel='" + installParallel + '\'' + ", parallelVersionCode='"
                + parallelVersionCode + '\'' + '}';
    }

    public final void setInstallerPackageName(String installerPackageName)
    {
        this.installerPackageName = installerPackageName;
    }

    public final void setPsGpCountry(String psGpCountry)
    {
        this.psGpCountry = psGpCountry;
    }

    public final void setChannelNetwork(String channelNetwork)
    {
        this.channelNetwork = channelNetwork;
    }

    public final void setChannelCampaign(String channelCampaign)
    {
        this.channelCampaign = channelCampaign;
    }

    public final void setChannelAdGroup(String channelAdGroup)
    {
        this.channelAdGroup = channelAdGroup;
    }

    public final void setUserGroupId(int userGroupId)
    {
        this.userGroupId = userGroupId;
    }
}
