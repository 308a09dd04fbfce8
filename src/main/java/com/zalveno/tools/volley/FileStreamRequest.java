package com.zalveno.tools.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalveno.cocos.CocosImageCache;

/**
 * Downloads a file into the image cache (CocosImageCache); the listener gets the cached file's
 * name together with the caller's tag.
 */
public class FileStreamRequest extends Request<String> {
    public interface ListenerEx {
        void onSuccess(String fileName, String tag);

        void onError(VolleyError error);
    }

    private final String userTag;
    private final ListenerEx listener;

    public FileStreamRequest(String url, String userTag, ListenerEx listener) {
        super(Method.GET, url, null);
        this.userTag = userTag;
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String fileName = CocosImageCache.getInstance().saveFile(getUrl(), response.data);
        if (fileName == null) {
            return Response.error(new VolleyError("cannot store " + getUrl()));
        }
        return Response.success(fileName, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String fileName) {
        listener.onSuccess(fileName, userTag);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onError(error);
    }
}
