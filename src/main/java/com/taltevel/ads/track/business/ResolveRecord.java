/*
 * Describes a resolve event by page, event type, app, package, row, column and keyword, built only
 * through Builder, and reports resolveRecords as its table name. ResolveEntry is a separate holder
 * of a value, a code and a time stamp that turns itself into JSON by reflection, so its JSON keys
 * follow its field names.
 */
package com.taltevel.ads.track.business;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResolveRecord extends BaseRecord {

    public String pageId;//展示页面
    public String eventType;//操作
    public String appId;//推广应用id
    public String pkgName;
    public String tid;//第n次展示
    public String keyword;//关键字
    public String rowId;//行id
    public String colId;//列id

    @Override
    public final String getTableName() {
        return "resolveRecords";
    }
    /**
     * Copies page, tid, event type, app, package, row, column, keyword and the inherited eventTime
     * from the Builder.
     */
    public ResolveRecord(Builder builder) {
        pageId = builder.pageId;
        tid = builder.tid;
        eventType = builder.eventType;
        appId = builder.appId;
        eventTime = builder.eventTime;
        pkgName = builder.pkgName;
        rowId = builder.rowId;
        colId = builder.colId;
        keyword = builder.keyword;
    }

    public final static class Builder{

        private String pageId;//展示页面
        private String eventType;//操作
        private String appId;//推广应用id
        private String pkgName;
        private String tid;//第n次展示
        private String keyword;//关键字
        private String eventTime;
        private String rowId;//行id
        private String colId;//列id
        private boolean effective;
        /**
         * eventTime is the Builder's creation time in milliseconds, stored as text, so building
         * later does not change it; setEventTime replaces it.
         */
        public Builder() {
            this.eventTime = String.valueOf(System.currentTimeMillis());
            effective = true;
        }

        public final Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public final Builder setRowId(String rowId) {
            this.rowId = rowId;
            return this;
        }

        public final Builder setColId(String colId) {
            this.colId = colId;
            return this;
        }

        public final Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public final Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public final Builder setEventTime(String eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public final Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public final Builder setTid(String tid) {
            this.tid = tid;
            return this;
        }

        public final Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }

    /**
     * value, code and timeStamp are package-private and are set through the setters or from this
     * package.
     */
    public static final class ResolveEntry {
        String value;//广告的唯一标示
        int code;
        long timeStamp;

        public final void setValue(String value) {
            this.value = value;
        }

        public final void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public final void setCode(int code) {
            this.code = code;
        }

        // serializes every declared field under its own name
        public final JSONObject toJson() {
            // Because the keys come from reflection, renaming a field renames its JSON key and
            // adding a field adds a key. For value "a", code 2 and timeStamp 10, the object holds
            // those three keys with those values. An unset value is null, and put with null leaves
            // no value key.
            JSONObject jsonObject = new JSONObject();
            try {
                Field[] fields = getClass().getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    jsonObject.put(field.getName(), field.get(this));
                }
            } catch (JSONException e) {
                // A failure ends the loop early, and the method returns whatever keys were added
                // so far.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public final String toString() {
            // Gives the JSON text, so logging an entry shows the same keys as toJson.
            return toJson().toString();
        }

    }
}
