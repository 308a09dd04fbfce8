/*
 * Base class that fills in neutral defaults for the player info interface: zero duration, progress
 * and start position, empty lists, and no rate selection. Each instance creates its own
 * AppBaseHandler with itself as the callback. Protocols started with getHandler() therefore report
 * back to the subclass's IAppBaseCallback methods. Subclasses use buildPlayInfos to turn content
 * lists into player infos through PlayInfoFactory.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayInfoBase;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.player.PlayInfoFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class PlayInfoNull extends PlayInfoBase implements IAppBaseCallback {
    /**
     * Counts down in isCompleted. It is never reset, so a fourth and later call returns false.
     */
    private int remainingRetries = 3;

    private AppBaseHandler handler;

    public PlayInfoNull(Context context) {
        super(context);
        // This object is the handler's callback, so replies to requests started with getHandler()
        // arrive in this object's onProtocolSucceed and failure methods.
        handler = new AppBaseHandler(this);
        Log.debug("PlayInfoNull", "create...");
    }

    @Override
    public long getDurationMs() {
        return 0;
    }

    @Override
    public boolean parseFromJson(JSONObject jsonObject) {
        // Only null JSON is rejected. The object's content is not read.
        return jsonObject != null;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public String getDescription() {
        return "";
    }

    // true for the first three calls only
    @Override
    public boolean isCompleted() {
        return remainingRetries-- > 0;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public int getStartPosition() {
        return 0;
    }

    @Override
    public void setStartPosition(int position) {
    }

    @Override
    public long getProgress() {
        return 0;
    }

    @Override
    public List<IPlayInfo> getSubInfos() {
        return Collections.emptyList();
    }

    @Override
    public List<Rate> getRates() {
        return Collections.emptyList();
    }

    @Override
    public boolean selectRate(Rate r) {
        return false;
    }

    @Override
    public void setMasks(List<PlayMaskChildBase> maskList) {
    }

    /**
     * contentList must be non-null, or the for-each throws. Entries that the factory returns as
     * null are skipped, and the rest keep their order.
     */
    protected List<IPlayInfo> buildPlayInfos(List<GetContentListData.Content> contentList) {
        List<IPlayInfo> playInfoList = new ArrayList<IPlayInfo>();
        for (GetContentListData.Content content : contentList) {
            IPlayInfo playInfo = PlayInfoFactory.getInstance().createPlayInfo(getContext(), content);
            if (playInfo != null) {
                playInfoList.add(playInfo);
            }
        }
        return playInfoList;
    }

    protected AppBaseHandler getHandler() {
        return handler;
    }
}
