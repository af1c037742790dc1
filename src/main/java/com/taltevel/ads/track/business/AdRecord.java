/*
 * Holds one ad event as public fields, together with eventTime, category and effective, which it
 * inherits through BaseRecord. A record is made through Builder, through the no-arg constructor
 * followed by field writes, or from a Parcel. writeToParcel and the Parcel constructor must handle
 * the same values in the same order for a record to come back intact after parcelling.
 * getTableName tags every instance as adRecords.
 */
package com.taltevel.ads.track.business;

import android.os.Parcel;
import android.os.Parcelable;

/** 展示、点击、安装 广告记录*/
public final class AdRecord extends BaseRecord implements Parcelable {

    /**
     * eventType holds a code as text; AdRecordFactory stores "3" here for records rebuilt from the
     * install cache.
     */
    public String eventType;//操作
    public String pageId;//展示页面
    public String appId;//推广应用id
    public String pkgName;
    public String tid;//第n次展示
    public String keyword;//关键字
    public String rowId;//行id
    public String colId;//列id
    public String policyId;//标记policy
    public String adSource;//广告来源
    public String fromPageId;
    public String clickUrl;
    /**
     * timeStamp is a long set only through setTimeStamp or direct assignment, apart from
     * eventTime, whose text default comes from the Builder.
     */
    public long timeStamp;//时间戳
    public String timeCost;

    public String payout;
    public String adType;// 当前广告pageId对应的广告格式
    public String fbPlacementId;//填充fb的placementId
    public String adMobUnitId;//填充adMobUnitId
    public String clickPos;//点击位置。
    public String appType;
    public String offerSrc;//offer的来源
    public String offerId;
    public String ecpm;//ecpm
    public String psCid;// PubNative渠道的campaignId
    public String cap;
    public String reasonApp;
    public String eventInterval;
    public String appIdPs;
    public String referrer;
    /**
     * sendReferrer has no Builder setter, so it is false unless assigned on the record or read
     * from a Parcel.
     */
    public boolean sendReferrer;
    public String errMsg;

    /**
     * Prints every parcelled value, inherited ones included; reasonApp appears under the label
     * reason_app.
     */
    @Override
    public final String toString() {
        return "AdRecord{" +
                "pageId='" + pageId + '\''
                + ", tid='" + tid + '\''
                + ", eventType='" + eventType + '\''
                + ", eventTime='" + eventTime + '\''
                + ", appId='" + appId + '\''
                + ", pkgName='" + pkgName + '\''
                + ", rowId='" + rowId + '\''
                + ", colId='" + colId + '\''
                + ", keyword='" + keyword + '\''
                + ", appType='" + appType + '\''
                + ", payout='" + payout + '\''
                + ", category='" + category + '\''
                + ", policyId='" + policyId + '\''
                + ", adSource='" + adSource + '\''
                + ", fromPageId='" + fromPageId + '\''
                + ", clickUrl='" + clickUrl + '\''
                + ", timeStamp='" + timeStamp + '\''
                + ", timeCost='" + timeCost + '\''
                + ", adType='" + adType + '\''
                + ", fbPlacementId='" + fbPlacementId + '\''
                + ", adMobUnitId='" + adMobUnitId + '\''
                + ", clickPos='" + clickPos + '\''
                + ", effective='" + effective + '\''
                + ", offerSrc='" + offerSrc + '\''
                + ", offerId='" + offerId + '\''
                + ", ecpm='" + ecpm + '\''
                + ", psCid='" + psCid + '\''
                + ", cap='" + cap + '\''
                + ", reason_app='" + reasonApp + '\''
                + ", eventInterval='" + eventInterval + '\''
                + ", appIdPs='" + appIdPs + '\''
                + ", referrer='" + referrer + '\''
                + ", sendReferrer='" + sendReferrer + '\''
                + ", errMsg='" + errMsg + '\''
                + '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format: 34 values, made up of 31 strings, timeStamp as a
     * long, and effective and sendReferrer as ints. Inserting, removing or reordering a write
     * without the same change in AdRecord(Parcel) shifts every later read onto the wrong field.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pageId);
        dest.writeString(this.tid);
        dest.writeString(this.eventType);
        dest.writeString(this.eventTime);
        dest.writeString(this.appId);
        dest.writeString(this.pkgName);
        dest.writeString(this.rowId);
        dest.writeString(this.colId);
        dest.writeString(this.keyword);
        dest.writeString(this.appType);
        dest.writeString(this.payout);
        dest.writeString(this.category);
        dest.writeString(this.policyId);
        dest.writeString(this.adSource);
        dest.writeString(this.fromPageId);
        dest.writeString(clickUrl);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.timeCost);
        dest.writeString(adType);
        dest.writeString(fbPlacementId);
        dest.writeString(adMobUnitId);
        dest.writeString(clickPos);
        // Booleans go out as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(effective ? 1 : 0);
        dest.writeString(this.offerSrc);
        dest.writeString(offerId);
        dest.writeString(ecpm);
        dest.writeString(psCid);
        dest.writeString(cap);
        dest.writeString(reasonApp);
        dest.writeString(eventInterval);
        dest.writeString(appIdPs);
        dest.writeString(referrer);
        dest.writeInt(sendReferrer ? 1 : 0);
        dest.writeString(errMsg);
    }

    /**
     * Leaves every field at its Java default. fromJson returns such a record for null input, and
     * callers can fill the public fields afterwards.
     */
    public AdRecord(){}

    /**
     * Copies the Builder values one to one; category has no Builder field and is not set here. A
     * Builder value without a setter arrives as null, except eventTime and effective, which have
     * Builder defaults.
     */
    public AdRecord(Builder  builder) {
        this.pageId = builder.pageId;
        this.tid = builder.tid;
        this.eventType = builder.eventType;
        this.eventTime = builder.eventTime;
        this.appId = builder.appId;
        this.pkgName = builder.pkgName;
        this.rowId = builder.rowId;
        this.colId = builder.colId;
        this.keyword = builder.keyword;
        this.appType = builder.appType;
        this.payout = builder.payout;
        this.policyId = builder.policyId;
        this.adSource = builder.adSource;
        this.fromPageId = builder.fromPageId;
        clickUrl = builder.clickUrl;
        this.timeStamp = builder.timeStamp;
        this.timeCost = builder.timeCost;
        this.adType = builder.adType;
        fbPlacementId = builder.fbPlacementId;
        adMobUnitId = builder.adMobUnitId;
        clickPos = builder.clickPos;
        effective = builder.effective;
        offerSrc = builder.offerSrc;
        offerId = builder.offerId;
        ecpm = builder.ecpm;
        psCid = builder.psCid;
        cap = builder.cap;
        this.reasonApp = builder.reasonApp;
        eventInterval = builder.eventInterval;
        appIdPs = builder.appIdPs;
        referrer = builder.referrer;
        sendReferrer = builder.sendReferrer;
        errMsg = builder.errMsg;
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so the two lists must change together.
     */
    protected AdRecord(Parcel in) {
        this.pageId = in.readString();
        this.tid = in.readString();
        this.eventType = in.readString();
        this.eventTime = in.readString();
        this.appId = in.readString();
        this.pkgName = in.readString();
        this.rowId = in.readString();
        this.colId = in.readString();
        this.keyword = in.readString();
        this.appType = in.readString();
        this.payout = in.readString();
        this.category = in.readString();
        this.policyId = in.readString();
        this.adSource = in.readString();
        this.fromPageId = in.readString();
        clickUrl = in.readString();
        this.timeStamp = in.readLong();
        this.timeCost = in.readString();
        adType = in.readString();
        fbPlacementId = in.readString();
        adMobUnitId = in.readString();
        clickPos = in.readString();
        effective = in.readInt() == 1;
        offerSrc = in.readString();
        offerId = in.readString();
        ecpm = in.readString();
        psCid = in.readString();
        cap = in.readString();
        this.reasonApp = in.readString();
        eventInterval = in.readString();
        appIdPs = in.readString();
        referrer = in.readString();
        this.sendReferrer = in.readInt() == 1;
        errMsg = in.readString();
    }

    /**
     * Fifteen setters each assign one value and return this for chaining. tid, keyword, rowId,
     * colId, timeCost, payout, clickPos and the other fields without a setter stay at their
     * defaults until they are assigned on the built record.
     */
    public  static  final class  Builder {
        private String pageId;//展示页面
        private String eventType;//操作
        private String appId;//推广应用id
        private String pkgName;
        private String tid;//第n次展示
        private String keyword;//关键字
        /**
         * The time is taken when the Builder is created, not when build runs. A builder made at
         * 1000 ms and built at 1500 ms gives eventTime "1000" unless setEventTime overrides it.
         */
        private String eventTime = String.valueOf(System.currentTimeMillis());
        private String rowId;//行id
        private String colId;//列id
        private String policyId;//标记policy
        private String adSource;//广告来源
        private String fromPageId;
        private String clickUrl;
        private long timeStamp;//时间戳
        private String timeCost;

        private String payout;
        private String adType;// 当前广告pageId对应的广告格式
        private String fbPlacementId;//填充fb的placementId
        private String adMobUnitId;//填充adMobUnitId
        private String clickPos;
        private String appType;
        /**
         * Starts as true, and setEffective also assigns true, so no Builder path yields false.
         */
        private boolean effective = true;//是否是有效点击
        private String offerSrc;
        private String offerId;
        private String ecpm;//ecpm
        private String psCid;// PubNative渠道的campaignId
        private String cap;
        private String reasonApp;
        private String eventInterval;
        private String appIdPs;
        private String referrer;
        private boolean sendReferrer;
        private String errMsg;

        public Builder() {
        }

        /**
         * Each call makes a new AdRecord from the current values, so one Builder can produce
         * several records.
         */
        public final AdRecord build() {
            return new AdRecord(this);
        }

        public final Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public final Builder setEffective() {
            effective = true;
            return this;
        }

        public final Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public final Builder setEventTime(String eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public final Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public final Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public final Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public final Builder setPolicyId(String policyId) {
            this.policyId = policyId;
            return this;
        }

        public final Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        public final Builder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public final Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public final Builder setFbPlacementId(String placementId) {
            this.fbPlacementId = placementId;
            return this;
        }

        public final Builder setAdMobUnitId(String adMobUnitId) {
            this.adMobUnitId = adMobUnitId;
            return this;
        }

        public final Builder setAppIdPs(String appIdPs) {
            this.appIdPs = appIdPs;
            return this;
        }

        public final Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR field to rebuild records.
     * createFromParcel delegates to the Parcel constructor, and newArray sizes typed arrays.
     */
    public static final Creator<AdRecord> CREATOR = new Creator() {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new AdRecord(parcel);
        }

        @Override
        public final Object[] newArray(int length) {
            return new AdRecord[length];
        }
    };

    /**
     * Each record class in this package returns a distinct table name.
     */
    @Override
    public final String getTableName() {
        return "adRecords";
    }
}
