/*
 * A Volley JSON request that compresses its outgoing body and decompresses the response with
 * PayloadCodec before parsing it as a JSONObject. How long a response is cached follows the
 * server's HTTP cache headers.
 */
package com.taltevel.ads.network;

import com.taltevel.ads.util.PayloadCodec;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

/**
 * JSON Advert 请求
 *
 */
public class CompressedJsonRequest extends JsonRequest<JSONObject> {

    public CompressedJsonRequest(final String url, final String requestBody,
                                 final Response.Listener<JSONObject> listener,
                                 final Response.ErrorListener errorListener) {
        super(url, requestBody, listener, errorListener);
    }

    @Override
    public final byte[] getBody() {
        byte[] body;
        try {
            // JsonRequest supplies the request string encoded as UTF-8, and that is what gets
            // compressed. If compression fails, an empty body is sent instead.
            body = PayloadCodec.compress(super.getBody());
        } catch (IOException e) {
            e.printStackTrace();
            body = new byte[0];
        }
        return body;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
        Response<JSONObject> rsp;
        try {
            byte[] payload = PayloadCodec.decompress(response.data);
            // The charset comes from the Content-Type header. Volley falls back to ISO-8859-1 when
            // none is given.
            String jsonString = new String(payload, HttpHeaderParser.parseCharset(response.headers));
            JSONObject json = new JSONObject(jsonString);

            rsp = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Every failure, whether in decompression, decoding or JSON syntax, becomes a
            // ParseError delivered to the error listener.
            rsp = Response.error(new ParseError(e));
        } catch (Exception e) {
            rsp = Response.error(new ParseError(e));
        }

        return rsp;
    }

}
