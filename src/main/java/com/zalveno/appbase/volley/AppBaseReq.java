package com.zalveno.appbase.volley;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IProtocol;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * Sends a protocol through Volley. The protocol says what to send (url, method, headers, body);
 * a Volley request built at start carries it, and its result goes to the handler as a message
 * (AppBaseHandler's MSG_* codes, the protocol as obj).
 */
public abstract class AppBaseReq implements IProtocol {

    protected int statusCode;
    private final Context context;
    private Handler handler;
    private boolean shouldCache = true;
    private RetryPolicy retryPolicy;
    private Request<String> request;

    public AppBaseReq(Context context) {
        this.context = context;
    }

    public void start(Handler handler) {
        this.handler = handler;
        request = new VolleyRequest();
        request.setShouldCache(shouldCache);
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        send(AppBaseHandler.MSG_START);
        VolleyClient.getInstance().getRequestQueue(context).add(request);
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getCharset() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }

    public int getFlags() {
        return 0;
    }

    /** Runs on Volley's network thread: the answer as text, with its cache entry. */
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        statusCode = response.statusCode;
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, getCharset()));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    private void send(int what) {
        if (handler != null) {
            handler.obtainMessage(what, this).sendToTarget();
        }
    }

    private class VolleyRequest extends Request<String> {
        VolleyRequest() {
            super(getHttpMethod(), AppBaseReq.this.getUrl(), null);
        }

        @Override
        public String getCacheKey() {
            String key = getRequestKey();
            return key == null || key.isEmpty() ? super.getCacheKey() : key;
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = AppBaseReq.this.getHeaders();
            return headers == null ? Collections.<String, String>emptyMap() : headers;
        }

        @Override
        protected Map<String, String> getParams() {
            return AppBaseReq.this.getParams();
        }

        @Override
        public byte[] getBody() throws com.android.volley.AuthFailureError {
            byte[] body = AppBaseReq.this.getBody();
            return body != null ? body : super.getBody();
        }

        @Override
        public String getBodyContentType() {
            return AppBaseReq.this.getBodyContentType();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return AppBaseReq.this.parseNetworkResponse(response);
        }

        @Override
        protected void deliverResponse(String response) {
            parseResponse(response);
            send(isSuccess() ? AppBaseHandler.MSG_SUCCEED : AppBaseHandler.MSG_FAILED);
        }

        @Override
        public void deliverError(VolleyError error) {
            if (error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
            send(AppBaseHandler.MSG_HTTP_FAILED);
        }
    }
}
