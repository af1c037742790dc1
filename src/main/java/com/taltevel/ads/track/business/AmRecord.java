/*
 * Holds one event with a page, timings, an adMobUnitId, an error code and an ad source. The
 * setters are its only way in and toString its only shown way out, and it reports amRecords as its
 * table name.
 */
package com.taltevel.ads.track.business;

public final class AmRecord extends BaseRecord {
    private String eventType;
    private String pageId;
    /**
     * timeCost and timeInCache are plain longs whose unit comes from the callers; any left unset
     * prints as 0.
     */
    private long timeCost;
    private long timeInCache;
    private String adMobUnitId;
    private String amErrCode;
    private String adSource;//广告来源

    public final void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public final void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    public final void setTimeInCache(long timeInCache) {
        this.timeInCache = timeInCache;
    }

    public final void setAdMobUnitId(String adMobUnitId) {
        this.adMobUnitId = adMobUnitId;
    }

    public final void setAmErrCode(String amErrCode) {
        this.amErrCode = amErrCode;
    }

    public final void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    @Override
    public final String getTableName() {
        return "amRecords";
    }


    /**
     * The only shown reader of these fields; each String never set appears as null.
     */
    @Override
    public final String toString() {
        return "AmRecord{" +
                "eventType='" + eventType + '\'' +
                ", pageId='" + pageId + '\'' +
                ", timeCost=" + timeCost +
                ", timeInCache=" + timeInCache +
                ", adMobUnitId='" + adMobUnitId + '\'' +
                ", amErrCode='" + amErrCode + '\'' +
                ", adSource='" + adSource + '\'' +
                '}';
    }
}
