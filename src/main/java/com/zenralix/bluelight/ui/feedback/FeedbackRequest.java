/*
 * Builds and sends one feedback request synchronously. The constructor serializes app info, device
 * info, content and contact into a JSON body with fastjson. send hands that body to the shared
 * Volley queue as a GzipJsonRequest and blocks on a RequestFuture for up to ten seconds. A reply
 * counts as success only when it parses and its status is 0; timeouts, errors and parse failures
 * all give false. Because send blocks, it has to run off the main thread, as it does inside
 * FeedbackLoader.
 */
package com.zenralix.bluelight.ui.feedback;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.zenralix.bluelight.api.ApiProtos;
import com.zenralix.bluelight.api.ApiUrlResolver;
import com.zenralix.bluelight.net.GzipJsonRequest;
import com.zenralix.bluelight.net.RequestQueueHolder;
import com.zenralix.bluelight.utility.EscapeProguard;

import java.util.concurrent.TimeUnit;

public final class FeedbackRequest {
    private Context context;
    private String body;

    /**
     * The JSONField names set the keys in the serialized body; fastjson reads the values through
     * these getters.
     */
    private static class Request implements EscapeProguard {
        @com.alibaba.fastjson.annotation.JSONField(name = "deviceInfo")
        private ApiProtos.DeviceInfo deviceInfo;
        @com.alibaba.fastjson.annotation.JSONField(name = "clientInfo")
        private ApiProtos.AppInfo clientInfo;
        @com.alibaba.fastjson.annotation.JSONField(name = "content")
        private String content;
        @com.alibaba.fastjson.annotation.JSONField(name = "contactWay")
        private String contactWay;
        @com.alibaba.fastjson.annotation.JSONField(name = "contactInfo")
        private String contactInfo;

        public ApiProtos.DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(final ApiProtos.DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public ApiProtos.AppInfo getClientInfo() {
            return clientInfo;
        }

        public void setClientInfo(final ApiProtos.AppInfo appInfo) {
            this.clientInfo = appInfo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(final String content) {
            this.content = content;
        }

        public String getContactWay() {
            return contactWay;
        }

        public void setContactWay(final String contactWay) {
            this.contactWay = contactWay;
        }

        public String getContactInfo() {
            return contactInfo;
        }

        public void setContactInfo(final String contactInfo) {
            this.contactInfo = contactInfo;
        }
    }

    /**
     * Only the status key is read from the reply; parseObject ignores any other keys.
     */
    private static class Response implements EscapeProguard {
        @com.alibaba.fastjson.annotation.JSONField(name = "status")
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(final int status) {
            this.status = status;
        }
    }

    /**
     * The body is built once here, so repeated send calls resend the same JSON.
     */
    public FeedbackRequest(Context context, String content, String contact) {
        this.context = context;
        final Request request = new Request();
        request.setClientInfo(ApiUrlResolver.buildAppInfo(this.context));
        request.setDeviceInfo(ApiUrlResolver.buildDeviceInfo(this.context));
        request.setContent(content);
        // The contact text goes into contactInfo; contactWay is left unset.
        request.setContactInfo(contact);
        this.body = com.alibaba.fastjson.JSON.toJSONString(request);
    }

    public final boolean send() {
        // The future serves as both the success and the error listener, so get() either returns
        // the reply or throws.
        final RequestFuture future = RequestFuture.newFuture();
        final String url = ApiUrlResolver.getApiUrl(this.context, "feedback");
        final GzipJsonRequest request = new GzipJsonRequest(url, this.body, future, future);
        request.setRetryPolicy(new DefaultRetryPolicy());
        request.setShouldCache(false);
        // Tagging the request with this instance lets the queue cancel it by tag.
        request.setTag(this);
        // Linking the request lets a cancel on the future also cancel the queued request.
        future.setRequest(request);
        RequestQueueHolder.getRequestQueue().add(request);
        Response response = null;
        try {
            // get waits at most 10 seconds; a timeout, a network error or a reply that is not a
            // JSONObject throws here and is caught below, which leaves response null.
            response = com.alibaba.fastjson.JSON.parseObject(((JSONObject) future.get(10L, TimeUnit.SECONDS)).toJSONString(), Response.class);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // A reply with status 0 gives true; a reply with status 1, or no reply at all, gives
        // false.
        return response != null && response.getStatus() == 0;
    }
}
