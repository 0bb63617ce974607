/*
 * Volley request whose result is the raw response body as bytes, with no decoding, for files such
 * as SVGs. The constructor stores the listener and the form fields, getParams hands the fields to
 * Volley, and parseNetworkResponse keeps the cache headers so the bytes can be cached like any
 * other response.
 */
package com.calderex.dreamoji.networking;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers the raw response body, e.g. an SVG file, as bytes. params may be null.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;
    private final HashMap<String, String> params;

    public InputStreamVolleyRequest(int method, String url, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // A null map tells Volley to send no form body.
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body bytes pass through as they are. The cache entry is built from the response's
        // HTTP headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Called only after a successful parse. A null listener would throw here.
        listener.onResponse(response);
    }
}
