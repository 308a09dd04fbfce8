/*
 * Player info whose load always fails. It stores the callback and reports UNKOWN_ERROR at once.
 * The protocol and progress callbacks do nothing, and the URL, image, album and current rate are
 * all null. Rate index 1 is the only supported index.
 */
package com.zalveno.qdguanghan.player.data;

import com.zalveno.appbase.IProtocol;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayInfo;

import org.json.JSONObject;

public class PlayInfoP2P extends PlayInfoNull {
    private String streamUrl;

    protected PlayInfoP2P() {
        // Passes a null Context to the base, so getContext() gives null for this class.
        super(null);
    }

    @Override
    public int getCurrentRateIndex() {
        // Matches isRateSupported, which accepts only index 1.
        return 1;
    }

    @Override
    public boolean parseFromJson(JSONObject jsonObject) {
        return true;
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void load(IPlayInfo.IPlayInfoCallback callback, boolean blockUI) {
        setCallback(callback);
        // The callback is stored first so that notifyCallback has a target. The failure is
        // reported during the load call itself.
        notifyCallback(false, ErrorType.UNKOWN_ERROR, null);
    }

    @Override
    public boolean isRateSupported(int rateIndex) {
        return 1 == rateIndex;
    }

    @Override
    public void onProgress(int playedMs, int bufferMs) {
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
    }

    @Override
    public String getRateName(int index) {
        return streamUrl;
    }

    @Override
    public String getPlayUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public IPlayInfo.Rate getCurrentRate() {
        return null;
    }
}
