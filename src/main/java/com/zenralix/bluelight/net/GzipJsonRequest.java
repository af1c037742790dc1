/*
 * Sends a JSON string with HTTP PUT, its body compressed by GzipCompressor and labelled as raw
 * octets. The reply is decoded as text and parsed with fastjson into a JSONObject for the
 * listener. Volley calls getHeaders and getBody when it performs the request, then
 * parseNetworkResponse on a worker thread before delivering the result.
 */
package com.zenralix.bluelight.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zenralix.bluelight.api.GzipCompressor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class GzipJsonRequest extends JsonRequest<com.alibaba.fastjson.JSONObject> {

    public GzipJsonRequest(
            String url,
            String requestBody,
            Response.Listener<com.alibaba.fastjson.JSONObject> listener,
            Response.ErrorListener errorListener)
    {
        super(Method.PUT, url, requestBody, listener, errorListener);
    }

    @Override
    public final String getBodyContentType() {
        return "application/octet-stream";
    }

    /**
     * Returns the compressed body bytes.
     */
    @Override
    public final byte[] getBody() {
        // Volley's JsonRequest encodes the request string as UTF-8 here, so compression works on
        // those bytes.
        byte[] parentBody = super.getBody();
        byte[] gzipBody;
        try {
            gzipBody = GzipCompressor.compress(parentBody);
        } catch (IOException e) {
            e.printStackTrace();
            // If compression fails, the request still goes out, but with a zero-byte body.
            gzipBody = new byte[0];
        }
        return gzipBody;
    }

    @Override
    protected final Response<com.alibaba.fastjson.JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The reply is decoded with the charset named in its headers, which Volley sets to
            // ISO-8859-1 when none is given. It is parsed as plain JSON, with no decompression
            // step.
            final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            final com.alibaba.fastjson.JSONObject jsonMessage = com.alibaba.fastjson.JSON.parseObject(jsonString);
            // Parsing the cache headers lets Volley cache the entry according to the server's
            // directives.
            return Response.success(jsonMessage, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // These headers replace Volley's defaults. Content-Type reuses getBodyContentType, so the
        // header always matches the body type.
        final Map<String, String> headers = new HashMap<>(3);
        headers.put("Accept", "application/json");
        headers.put("Content-Type", getBodyContentType());
        headers.put("User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_0) " +
                        "AppleWebKit/537.36 (KHTML, like Gecko) " +
                        "Chrome/55.0.2883.95 Safari/537.36"
        );
        return headers;
    }
}
