/*
 * Plays a live channel and keeps its overlays in step with the programme guide. When a
 * GetContentDetail reply arrives, the first content becomes the channel. If its float layer URL is
 * marked as a live channel, that layer is shown directly. Otherwise the code fetches the guide for
 * the coming hour, then the sale detail of the programme at epgIndex. Each sale detail reply shows
 * its float layer and schedules a switch at that programme's end: either the next programme's sale
 * detail or a fresh guide from index 0. This keeps the cycle going until reset, which cancels
 * pending tasks and releases requests. Separately, loadPrograms fills the programme list, and
 * updateCurrentProgram uses it to pick the album title.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.app.TimeHelper;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentDetailData;
import com.zalveno.appbase.prj.bmtv.model.GetLiveEPGListData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentDetail;
import com.zalveno.appbase.prj.bmtv.protocol.GetEPGList;
import com.zalveno.appbase.prj.bmtv.protocol.GetLiveEPGList;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleDetail;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.playerbase.SimplePlayInfo;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.player.ui.FloatLayerView;
import com.zalveno.qdguanghan.player.ui.PlayLiveADView;
import com.zalveno.qdguanghan.player.ui.widget.VideoBanner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayInfoLiveV2 extends PlayInfoVideoV2 {
    /**
     * First content of the GetContentDetail reply. It stays null until that reply arrives and
     * after reset, and restartEpg does nothing while it is null.
     */
    private GetContentDetailData.Content liveContent;

    private PlayLiveADView adView;

    private FloatLayerView floatLayer;

    /**
     * Guide entries from the latest GetLiveEPGList reply. It is cleared by reset.
     */
    private List<GetLiveEPGListData.EPG> epgList;

    /**
     * Position in epgList of the programme whose sale detail is shown. It starts at 0 and goes
     * back to 0 in restartEpg and reset.
     */
    private int epgIndex = 0;

    /**
     * Only the most recently scheduled switch is kept, so reset can cancel only that one.
     */
    private Runnable epgSwitchTask;

    /**
     * A single shared instance, so removeCallbacks in reset can find and cancel it.
     */
    private Runnable hideAdTask = new Runnable() {
        @Override
        public void run() {
            hideAd();
        }
    };

    /**
     * Kept so the previous request can be released before a new one starts and again in reset.
     */
    private GetSaleDetail saleDetailProtocol;

    private GetLiveEPGList epgListProtocol;

    public PlayInfoLiveV2(Context context) {
        super(context);
    }

    /** Today's programme guide of the channel (GetEPGList), shown in the live channel list. */
    private GetEPGList programsProtocol;

    /**
     * getPrograms always returns this same list, and loadPrograms refills it in place.
     */
    private List<IPlayInfo> programs = new ArrayList<>();

    /**
     * Empty until updateCurrentProgram finds a match. It keeps the last matched title when later
     * calls find none.
     */
    private String currentProgram = "";

    @Override
    public boolean isProgramListSupported() {
        return true;
    }

    @Override
    public List<IPlayInfo> getPrograms() {
        return programs;
    }

    @Override
    public void loadPrograms(IPlayInfoCallback callback) {
        // Created once with this channel's id and reused, so needsRefresh works on the state of
        // the same protocol object across calls.
        if (programsProtocol == null) {
            programsProtocol = new GetEPGList(getContext(), Config.getInstance()).setChannelId(getId());
        }
        // When no refresh is needed, the caller gets success at once and the existing list is left
        // as it is.
        if (!programsProtocol.needsRefresh()) {
            callback.onResult(this, true, ErrorType.UNKOWN_ERROR, "");
            return;
        }
        programsProtocol.start(new AppBaseHandler(new IAppBaseCallback() {
            @Override
            public void onProtocolSucceed(IProtocol p) {
                // Cleared before refilling, so repeated loads do not duplicate entries.
                programs.clear();
                for (GetLiveEPGListData.EPG epg : ((GetLiveEPGListData) p.getModel()).getEpgs()) {
                    // a programme: its title, id, and begin and end times
                    programs.add(new SimplePlayInfo(getContext(), epg.getBeginTime(), epg.getTitle(), epg.getId(),
                            epg.getBeginTime(), epg.getEndTime()));
                }
                callback.onResult(PlayInfoLiveV2.this, true, ErrorType.UNKOWN_ERROR, "");
            }

            @Override
            public void onProtocolFailed(IProtocol p) {
                callback.onResult(PlayInfoLiveV2.this, false, ErrorType.UNKOWN_ERROR, "");
            }

            @Override
            public void onHttpFailed(IProtocol p) {
                callback.onResult(PlayInfoLiveV2.this, false, ErrorType.NETWORK_ERROR, "");
            }
        }));
    }

    /** The programme on air now becomes the album (the channel row's second line). */
    @Override
    public void updateCurrentProgram() {
        long now = TimeHelper.getInstance().getCurrentTime();
        for (IPlayInfo program : programs) {
            // Every programme is checked, so when several match, the last one in the list wins.
            if (program.getProgress() <= now && now < program.getDurationMs()) {
                currentProgram = program.getTitle();
            }
        }
    }

    @Override
    public String getAlbum() {
        return currentProgram;
    }

    @Override
    public boolean isPlayable() {
        // Always false for this class.
        return false;
    }

    private boolean isLiveChannel() {
        if (liveContent == null || liveContent.getFloatLayerUrl() == null) {
            return false;
        }
        // For a URL whose query holds content_type=X, contentType is "X". A URL without that
        // parameter gives null, so the result is false.
        Uri uri = Uri.parse(liveContent.getFloatLayerUrl());
        String contentType = uri.getQueryParameter("content_type");
        return ContentBase.ContentType.LIVECHANNEL.toString().equals(contentType);
    }

    private void hideAd() {
        // Calls rescheduleShow on the ad view rather than removing it. adView is set in setMasks,
        // so that must have run before this task fires.
        adView.rescheduleShow();
    }

    private void advanceEpg() {
        // scheduleEpgSwitch posts this only when epgIndex + 1 < size, so the incremented index is
        // still inside epgList.
        epgIndex++;
        GetLiveEPGListData.EPG epg = epgList.get(epgIndex);
        requestSaleDetail(epg.getSaleId());
    }

    private void restartEpg() {
        if (liveContent == null) {
            return;
        }

        // Starts again from the first entry of a new guide, fetched for the hour that starts now.
        epgIndex = 0;
        requestEpgList(liveContent.getId());
    }

    private void requestEpgList(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        // programme guide for the coming hour
        long time = TimeHelper.getInstance().getCurrentTime();
        // Both bounds use the US locale format. The window is 3600 * 1000 = 3,600,000
        // ms, e.g. 12:00:00 to 13:00:00.
        String beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(
                new Date(time));
        String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(
                new Date(time + 3600 * 1000));

        // The earlier guide request is released before it is replaced, so only the latest request
        // is kept.
        if (epgListProtocol != null) {
            epgListProtocol.release();
            epgListProtocol = null;
        }
        GetLiveEPGList protocol = new GetLiveEPGList(getContext(), Config.getInstance());
        epgListProtocol = protocol;
        protocol.setContentId(channelId);
        protocol.setBeginTime(beginTime);
        protocol.setEndTime(endTime);
        // The reply comes back through the handler to onProtocolSucceed, in the GetLiveEPGList
        // branch.
        protocol.start(getHandler());
    }

    private void scheduleEpgSwitch() {
        try {
            int size = epgList.size();
            // Example: with 3 entries, index 1 advances to index 2. At index 2, 2 + 1 is not < 3,
            // so the guide is fetched again instead.
            if (epgIndex + 1 < size) {
                epgSwitchTask = new Runnable() {
                    @Override
                    public void run() {
                        advanceEpg();
                    }
                };
            } else {
                epgSwitchTask = new Runnable() {
                    @Override
                    public void run() {
                        restartEpg();
                    }
                };
            }

            GetLiveEPGListData.EPG epg = epgList.get(epgIndex);
            // The delay runs from now to the programme's end time. Example: end 12:30:00, now
            // 12:20:00, delay = 600,000 ms.
            long delay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(
                    epg.getEndTime()).getTime()
                    - TimeHelper.getInstance().getCurrentTime();

            getHandler().postDelayed(epgSwitchTask, delay);
            // the ad view is handled 10 seconds before the current programme ends
            getHandler().postDelayed(hideAdTask, delay - 10000);
        } catch (ParseException e) {
            // If the end time cannot be parsed, nothing is posted, so the switch cycle stops at
            // this programme.
            e.printStackTrace();
        }
    }

    private void requestSaleDetail(String saleContentId) {
        if (TextUtils.isEmpty(saleContentId)) {
            return;
        }

        if (saleDetailProtocol != null) {
            saleDetailProtocol.release();
            saleDetailProtocol = null;
        }

        saleDetailProtocol = new GetSaleDetail(getContext(), Config.getInstance());
        saleDetailProtocol.setContentId(saleContentId);
        saleDetailProtocol.start(getHandler());
    }

    @Override
    public void reset() {
        super.reset();
        floatLayer = null;
        liveContent = null;
        epgList = null;
        epgIndex = 0;
        // Pending tasks are removed so that neither advanceEpg nor hideAd runs after reset has
        // cleared epgList and the other state.
        if (epgSwitchTask != null) {
            getHandler().removeCallbacks(epgSwitchTask);
        }
        getHandler().removeCallbacks(hideAdTask);
        if (epgListProtocol != null) {
            epgListProtocol.release();
            epgListProtocol = null;
        }
        if (saleDetailProtocol != null) {
            saleDetailProtocol.release();
            saleDetailProtocol = null;
        }
    }

    @Override
    public void setMasks(List<PlayMaskChildBase> maskList) {
        super.setMasks(maskList);
        // The ad, banner and float layer are added after the masks added by super.setMasks.
        // floatLayer must exist here for the later replies to show anything.
        adView = new PlayLiveADView(getContext());
        maskList.add(adView);

        maskList.add(new VideoBanner(getContext()));
        floatLayer = new FloatLayerView(getContext());
        maskList.add(floatLayer);
    }

    @Override
    public void onProtocolSucceed(IProtocol protocolBase) {
        // super runs first so the base class also handles every reply, including GetContentDetail.
        super.onProtocolSucceed(protocolBase);
        if (protocolBase instanceof GetContentDetail) {
            GetContentDetail protocol = (GetContentDetail) protocolBase;
            GetContentDetailData data = (GetContentDetailData) protocol.getData();
            if (data != null) {
                ArrayList<GetContentDetailData.Content> contents = data.getContents();
                if (contents != null && !contents.isEmpty()) {
                    liveContent = contents.get(0);
                    if (liveContent != null) {
                        // A live channel shows its own float layer and never starts the guide
                        // cycle. Other content goes through the guide and sale detail chain.
                        if (isLiveChannel()) {
                            if (floatLayer != null) {
                                floatLayer.setFloatLayerUrl(liveContent.getFloatLayerUrl());
                                floatLayer.scheduleShow();
                            }
                        } else {
                            requestEpgList(liveContent.getId());
                        }
                    }
                }
            }
        } else if (protocolBase instanceof GetLiveEPGList) {
            GetLiveEPGList protocol = (GetLiveEPGList) protocolBase;
            // epgIndex is not changed here. It is 0 at first and after restartEpg, so the sale
            // detail request targets the first entry.
            epgList = ((GetLiveEPGListData) protocol.getData()).getEpgs();
            if (epgList != null && !epgList.isEmpty()) {
                GetLiveEPGListData.EPG epg = epgList.get(epgIndex);
                requestSaleDetail(epg.getSaleId());
            }
        } else if (protocolBase instanceof GetSaleDetail) {
            GetSaleDetail protocol = (GetSaleDetail) protocolBase;
            GetSaleDetailData data = (GetSaleDetailData) protocol.getData();
            if (floatLayer != null && data != null) {
                floatLayer.setFloatLayerUrl(data.getContent().getFloatLayerUrl());
                floatLayer.scheduleShow();

                // Scheduled only when the float layer and the data are both present, so each
                // successful sale detail reply schedules the next switch.
                scheduleEpgSwitch();
            }
        }
    }
}
