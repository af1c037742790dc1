/*
 * Base for Volley POST requests that carry protobuf nano messages. The request message is held and
 * serialized into the body only when Volley asks for it. The response bytes go to the subclass's
 * parse. The parsed message reaches the listener unless the request was cancelled first.
 * Subclasses supply only parse for their response type.
 */
package com.zenralix.bluelight.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public abstract class ProtoRequest<
        REQ extends com.google.protobuf.nano.MessageNano,
        RSP extends com.google.protobuf.nano.MessageNano>
        extends Request<RSP>
{

    /**
     * Evaluates to "application/protobuf; charset=utf-8".
     */
    private static final String CONTENT_TYPE = String.format("application/protobuf; charset=%s", "utf-8");

    /**
     * The message is serialized when the request is sent, so changes made to it before then are
     * included in the body.
     */
    private REQ request;

    private Response.Listener<RSP> listener;

    @Override
    protected void deliverResponse(RSP response) {
        // The listener is cleared in cancel, so a response that arrives after that is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public ProtoRequest(
            String url,
            REQ request,
            Response.Listener<RSP> listener,
            Response.ErrorListener errorListener)
    {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Drops the listener reference on cancel, so the request no longer holds it.
        listener = null;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    protected Response<RSP> parseNetworkResponse(NetworkResponse response) {
        try {
            // A malformed payload becomes a ParseError, which Volley routes to the error listener
            // instead of the success listener.
            RSP parsed = parse(response.data);
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return this.serialize(request);
    }

    /**
     * This method is public and not final, so a subclass can change the encoding; getBody always
     * goes through it.
     */
    public byte[] serialize(REQ request) {
        return com.google.protobuf.nano.MessageNano.toByteArray(request);
    }

    public abstract RSP parse(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException;
}
