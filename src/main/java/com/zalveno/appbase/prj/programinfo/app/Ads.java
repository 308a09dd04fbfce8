/*
 * Fetches ad video data in two chained requests: AdLinks returns a URL template, which is filled
 * with the user, column and program ids and the flag to form the AdVideo query, and the parsed
 * AdVideo result goes to the caller's Callback. The callback travels as each request's tag, so the
 * handler methods can find it when a response arrives.
 */
package com.zalveno.appbase.prj.programinfo.app;

import android.content.Context;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.programinfo.model.AdLinksData;
import com.zalveno.appbase.prj.programinfo.model.AdVideoData;
import com.zalveno.appbase.prj.programinfo.protocol.AdLinks;
import com.zalveno.appbase.prj.programinfo.protocol.AdVideo;

public class Ads implements IAppBaseCallback {

    public static  interface Callback {
        void onAdVideo(AdVideoData data);
    }

    /**
     * Kept between the two steps, so a second getAdVideo before the first one's links arrive
     * overwrites the ids for both.
     */
    private String columnId;
    private String programId;
    private String userId;
    /**
     * Sent as the string "true" or "false" in the featureid parameter.
     */
    private boolean featureFlag;
    private Context context;
    private AppBaseHandler handler;

    public Ads(Context context, String userId, boolean featureFlag) {
        this.context = context;
        this.userId = userId;
        this.featureFlag = featureFlag;
        handler = new AppBaseHandler(this);
    }

    /**
     * Fetches the ad links at linksUrl, then the ads for the column and program; the callback gets
     * the AdVideoData, or null on a failure.
     */
    public void getAdVideo(String linksUrl, String columnId, String programId, Callback callback) {
        this.columnId = columnId;
        this.programId = programId;
        new AdLinks(linksUrl).setTag(callback).start(handler);
    }

    @Override
    public void onHttpFailed(IProtocol p) {
        if (p instanceof Protocol) {
            Callback callback = (Callback) ((Protocol) p).getTag();
            if (callback != null) {
                callback.onAdVideo(null);
            }
        }
    }

    @Override
    public void onProtocolSucceed(IProtocol p) {
        Callback callback = null;
        if (p instanceof Protocol) {
            callback = (Callback) ((Protocol) p).getTag();
        }
        // This is the end of the first step; the AdVideo request gets the same callback tag so its
        // result reaches the same caller.
        if (p instanceof AdLinks) {
            AdLinksData data = (AdLinksData) p.getData();
            AdVideo adVideo = new AdVideo(context);
            String url = data.getVideoUrl(userId, columnId, programId, Boolean.toString(featureFlag));
            adVideo.setQuery(url);
            adVideo.setTag(callback);
            adVideo.start(this.handler);
        } else if (p instanceof AdVideo) {
            AdVideoData data = (AdVideoData) p.getData();
            if (callback != null) {
                callback.onAdVideo(data);
            }
        }
    }

    /**
     * Protocol failures reach the caller the same way HTTP failures do, as a null result.
     */
    @Override
    public void onProtocolFailed(IProtocol p) {
        onHttpFailed(p);
    }
}
