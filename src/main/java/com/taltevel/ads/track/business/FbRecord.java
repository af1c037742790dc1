/*
 * Holds one event with a page, timings, an fbPlacementId, an error code and an ad source. Values
 * arrive only through the setters and are read back only by toString, and the record reports
 * fbRecords as its table name.
 */
package com.taltevel.ads.track.business;

public final class FbRecord extends BaseRecord {
    private String eventType;
    private String pageId;
    /**
     * timeCost and timeInCache are plain longs whose unit is chosen by the callers; either one
     * left unset prints as 0.
     */
    private long timeCost;
    private long timeInCache;
    private String fbPlacementId;
    private String fbErrCode;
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

    public final void setFbPlacementId(String fbPlacementId) {
        this.fbPlacementId = fbPlacementId;
    }

    public final void setFbErrCode(String fbErrCode) {
        this.fbErrCode = fbErrCode;
    }

    public final void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    @Override
    public final String getTableName() {
        return "fbRecords";
    }


    /**
     * The only shown reader of these fields; any String never set is printed as null.
     */
    @Override
    public final String toString() {
        return "FbRecord{" +
                "eventType='" + eventType + '\'' +
                ", pageId='" + pageId + '\'' +
                ", timeCost=" + timeCost +
                ", timeInCache=" + timeInCache +
                ", fbPlacementId='" + fbPlacementId + '\'' +
                ", fbErrCode='" + fbErrCode + '\'' +
                ", adSource='" + adSource + '\'' +
                '}';
    }
}
