/*
 * A compressed JSON request whose cache lifetime comes from the response body instead of HTTP
 * cache headers. It keeps the parent's compressed request body and sends only binary Accept and
 * Content-Type headers. When parsing, it builds its own Volley cache entry from the JSON field
 * "ttl", read as hours.
 */
package com.taltevel.ads.network;

import com.taltevel.ads.util.PayloadCodec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 支持缓存的Volley请求
 *
 */
public final class CachedJsonRequest extends CompressedJsonRequest {

    /**
     * The body from CompressedJsonRequest.getBody is compressed binary, not JSON text, so both
     * headers declare a byte stream.
     */
    private String acceptHeader = "application/octet-stream";
    private String contentType = "application/octet-stream";

    public CachedJsonRequest(final String url, final String requestBody,
                             final Response.Listener<JSONObject> listener,
                             final Response.ErrorListener errorListener) {
        super(url, requestBody, listener, errorListener);
    }

    @Override
    @SuppressWarnings("unused")
    protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
        Response<JSONObject> rsp;
        try {
            byte[] payload = PayloadCodec.decompress(response.data);
            String jsonString = new String(payload, HttpHeaderParser.parseCharset(response.headers));
            JSONObject json = new JSONObject(jsonString);

            Cache.Entry entry = new Cache.Entry();
            // The raw, still-compressed bytes are stored. Volley feeds a cache hit back through
            // parseNetworkResponse, which decompresses it again.
            entry.data = response.data;
            entry.serverDate = System.currentTimeMillis();
            // Volley treats ttl as an absolute epoch time in ms. Example: "ttl": 6 gives now plus
            // 21,600,000 ms. A missing or non-numeric "ttl" makes getLong throw, so the response
            // becomes a ParseError and nothing is cached.
            entry.ttl = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(json.getLong("ttl"));
            // With softTtl equal to ttl, Volley serves the entry without a background refresh
            // until it expires outright.
            entry.softTtl = entry.ttl;

            rsp = Response.success(json, entry);
        } catch (UnsupportedEncodingException e) {
            rsp = Response.error(new ParseError(e));
        } catch (Exception e) {
            rsp = Response.error(new ParseError(e));
        }
        return rsp;
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // This builds a new map, so these two headers are the only ones the request sends.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", acceptHeader);
        headers.put("Content-Type", contentType);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

}
