/*
 * Holds one event with a page, timings, a port id, an error code and an ad source. Its values are
 * filled only through setters, read back only in toString, and it reports afRecords as its table
 * name.
 */
package com.taltevel.ads.track.business;

public final class AfRecord extends BaseRecord {
    private String eventType;
    private String pageId;
    /**
     * timeCost and timeInCache are plain longs whose unit is set by the callers; an unset one
     * prints as 0.
     */
    private long timeCost;
    private long timeInCache;
    private String portId;
    private String afErrCode;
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

    public final void setPortId(String portId) {
        this.portId = portId;
    }

    public final void setAfErrCode(String afErrCode) {
        this.afErrCode = afErrCode;
    }

    public final void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    @Override
    public final String getTableName() {
        return "afRecords";
    }


    /**
     * The only shown reader of these fields; each String that was never set prints as null.
     */
    @Override
    public final String toString() {
        return "AfRecord{" +
                "eventType='" + eventType + '\'' +
                ", pageId='" + pageId + '\'' +
                ", timeCost=" + timeCost +
                ", timeInCache=" + timeInCache +
                ", portId='" + portId + '\'' +
                ", afErrCode='" + afErrCode + '\'' +
                ", adSource='" + adSource + '\'' +
                '}';
    }
}
