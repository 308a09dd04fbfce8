/*
 * Player info for a sale item. load requests its sale detail, and the reply fills the detail,
 * picks the rate tag and series, builds the related contents and notifies the caller. Afterwards
 * it fills any QR, banner and float layer masks that setMasks has already built. Masks built after
 * the reply take the detail directly, so either call order shows the content. Records go through
 * HFRecordManager: prepare saves a history record, and the favourite methods add, check or delete
 * a favorite record keyed by the sale detail id, or by contentId before the detail arrives.
 */
package com.zalveno.qdguanghan.player.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleDetail;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.activity.MainActivity;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.data.IFavorite;
import com.zalveno.qdguanghan.player.ui.FloatLayerView;
import com.zalveno.qdguanghan.player.ui.TvShoppingQr;
import com.zalveno.qdguanghan.player.ui.TvShoppingSimpleBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class PlayInfoSale extends PlayInfoContent implements IFavorite {
    /**
     * The constructor's context, used for every HFRecordManager call.
     */
    private Context context;

    private TvShoppingQr shoppingQr;

    private TvShoppingSimpleBanner shoppingBanner;

    private FloatLayerView floatLayer;

    private Timer timer;

    private GetSaleDetailData saleDetailData = null;

    private GetSaleDetail saleDetailProtocol;

    /**
     * Chosen by selectRate. isRateSupported reads it to find a series.
     */
    private GetSaleDetailData.Content.TvPlayUrlTags.Tag currentTag = null;

    /**
     * Chosen by isRateSupported. getRateName returns its URL.
     */
    private GetSaleDetailData.Content.TvPlayUrlTags.Tag.Serie currentSerie = null;

    private boolean favoriteEnabled = true;

    private List<IPlayInfo> playInfoList;

    /**
     * Remembered when setMasks runs with a MainActivity context, and used on a later setMasks call
     * when getContext() is null.
     */
    private Context mainContext;

    private Activity activity;

    public PlayInfoSale(Context context) {
        super(context);
        this.context = context;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Built from the sale detail once loaded, otherwise from the inherited fields. Play type
     * defaults to "1". For CHANNEL_JSYD it is replaced by getRawDataSource, which must be a String
     * or null for the cast to hold.
     */
    private void saveRecord(String action) {
        HFRecordContent content = null;
        if (saleDetailData != null) {
            content = HFRecordContent.fromSaleContent(action, saleDetailData.getContent());
        } else {
            content = new HFRecordContent();
            content.setRecordType(action);
            content.setContentId(contentId);
            content.setContentName(contentName);
            content.setContentType(contentType);
        }

        content.setPlayType("1");

        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) {
            content.setPlayType((String) getRawDataSource());
            content.setChannelExtra(extra1);
        }

        content.setExtra1(extra1);
        content.setExtra2(extra2);
        content.setExtra3(extra3);

        content.setDuration(String.valueOf(duration));
        content.setProgress(String.valueOf(progress));
        HFRecordManager.saveRecord(context, content, true);
    }

    @Override
    public String getAlbum() {
        return "";
    }

    @Override
    public void reset() {
        super.reset();
        shoppingQr = null;
        shoppingBanner = null;
        floatLayer = null;
        cancelTimer();

        if (playInfoList != null) {
            for (IPlayInfo subInfo : playInfoList) {
                subInfo.reset();
            }

            playInfoList.clear();
            playInfoList = null;
        }

        if (saleDetailProtocol != null) {
            saleDetailProtocol.release();
            saleDetailProtocol = null;
        }
    }

    @Override
    public boolean parseFromJson(JSONObject jsonObject) {
        return super.parseFromJson(jsonObject);
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
        onProtocolFailed(protocol);
    }

    @Override
    public boolean selectRate(Rate rate) {
        // Looks up a tag by rate.code. On a match, it updates the inherited rate in place with the
        // tag's id and name. The result is false whether or not a tag was found.
        if (saleDetailData != null) {
            GetSaleDetailData.Content.TvPlayUrlTags tags = saleDetailData.getContent().getTvPlayUrlTags();
            GetSaleDetailData.Content.TvPlayUrlTags.Tag tag = tags != null ? tags.findTag(rate.code) : null;
            if (tag != null) {
                currentTag = tag;
                this.rate.code = currentTag.getId();
                this.rate.name = currentTag.getName();
            }
        }
        return false;
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        // A network error is reported only when handleRecommendRedirect returns false.
        // onHttpFailed takes this same path.
        if (!handleRecommendRedirect(protocol)) {
            notifyCallback(false, ErrorType.NETWORK_ERROR, getContext().getString(R.string.network_error_tips));
        }
    }

    @Override
    public String getRateName(int index) {
        // The index is ignored. The result is the URL of the series chosen by the last successful
        // isRateSupported, or "" before any.
        if (currentSerie != null) {
            return currentSerie.getUrl();
        }
        return "";
    }

    @Override
    public void setMasks(List<PlayMaskChildBase> maskList) {
        shoppingQr = new TvShoppingQr(getContext());
        if (saleDetailData != null) {
            shoppingQr.setContent(saleDetailData.getContent());
        }
        maskList.add(shoppingQr);
        shoppingBanner = new TvShoppingSimpleBanner(getContext());
        if (saleDetailData != null) {
            shoppingBanner.setContent(saleDetailData.getContent());
        }
        maskList.add(shoppingBanner);

        if (getContext() != null) {
            floatLayer = new FloatLayerView(getContext());
            try {
                // If the context is not an Activity, the cast exception is caught and activity
                // keeps its earlier value.
                activity = (Activity) getContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getContext() instanceof MainActivity) {
                mainContext = getContext();

            }
        } else {
            // mainContext is null unless an earlier call saw a MainActivity context.
            floatLayer = new FloatLayerView(mainContext);
        }
        // The URL is set here only when the detail has already arrived. Otherwise
        // onProtocolSucceed sets it on the layer built here.
        if (floatLayer != null && saleDetailData != null && saleDetailData.getContent() != null) {
            floatLayer.setFloatLayerUrl(saleDetailData.getContent().getFloatLayerUrl());
        }
        maskList.add(floatLayer);
    }

    @Override
    public String getPlayUrl() {
        // Falls back to contentId until the sale detail arrives.
        String url = contentId;
        if (saleDetailData != null) {
            url = saleDetailData.getContent().getId();
        }
        return url;
    }

    @Override
    public String getImageUrl() {
        String url = contentName;
        if (saleDetailData != null) {
            url = saleDetailData.getContent().getImageUrl();
        }
        return url;
    }

    @Override
    public void addFavorite() {
        if (!favoriteEnabled) {
            return;
        }

        saveRecord("favorite");
    }

    @Override
    public boolean isFavorite() {
        // The detail's id is preferred. An empty id gives false without querying records.
        String contentId = this.contentId;
        if (saleDetailData != null) {
            contentId = saleDetailData.getContent().getId();
        }

        if (!TextUtils.isEmpty(contentId)) {
            return HFRecordManager.hasRecord(context, "favorite", contentId);
        }

        return false;
    }

    @Override
    public void removeFavorite() {
        String contentId = this.contentId;
        if (saleDetailData != null) {
            contentId = saleDetailData.getContent().getId();
        }

        if (!TextUtils.isEmpty(contentId)) {
            // The delete record carries only the type and id that identify it.
            HFRecordContent content = new HFRecordContent();
            content.setRecordType("favorite");
            content.setContentId(contentId);
            HFRecordManager.deleteRecord(context, content);
        }
    }

    @Override
    public void setFavoriteEnabled(boolean enabled) {
        favoriteEnabled = enabled;
    }

    @Override
    public boolean isFavoriteEnabled() {
        return favoriteEnabled;
    }

    @Override
    public void onProtocolSucceed(IProtocol protocolBase) {
        if (protocolBase instanceof GetSaleDetail) {
            GetSaleDetail protocol = (GetSaleDetail) protocolBase;
            saleDetailData = (GetSaleDetailData) protocol.getData();
            // selectRate must come first: it sets currentTag, which isRateSupported searches for
            // the series matching sourceIndex.
            selectRate(rate);
            isRateSupported(sourceIndex);
            // getRelatedContents must be non-null, since buildPlayInfos iterates over it.
            playInfoList = buildPlayInfos(saleDetailData.getRelatedContents());
            // The caller is notified before the existing masks receive the content.
            notifyCallback(true, ErrorType.UNKOWN_ERROR, "");
            if (shoppingQr != null) {
                shoppingQr.setContent(saleDetailData.getContent());
            }
            if (shoppingBanner != null) {
                shoppingBanner.setContent(saleDetailData.getContent());
            }
            if (floatLayer != null && saleDetailData.getContent() != null) {
                floatLayer.setFloatLayerUrl(saleDetailData.getContent().getFloatLayerUrl());
            }
        }
    }

    @Override
    public void prepare() {
        saveRecord("history");
    }

    @Override
    public void load(IPlayInfo.IPlayInfoCallback callback, boolean blockUI) {
        // A load still in flight is released, so only the latest request answers to the new
        // callback.
        if (saleDetailProtocol != null) {
            saleDetailProtocol.release();
            saleDetailProtocol = null;
        }
        setCallback(callback);
        saleDetailProtocol = new GetSaleDetail(getContext(), Config.getInstance());
        saleDetailProtocol.setContentId(this.contentId);
        saleDetailProtocol.start(getHandler());

    }

    @Override
    public boolean isRateSupported(int rateIndex) {
        if (currentTag != null) {
            // The first series whose index matches wins. With no currentTag, the result is false
            // and currentSerie is left unchanged.
            for (GetSaleDetailData.Content.TvPlayUrlTags.Tag.Serie serie : currentTag.getSeries()) {
                if (serie.getIndex() == rateIndex) {
                    currentSerie = serie;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<IPlayInfo> getSubInfos() {
        return playInfoList;
    }

    @Override
    public List<Rate> getRates() {
        // Gives one rate per tag, with the tag id as code and a normalized name. Without the
        // detail or its tags, the base class rates are returned.
        if (saleDetailData != null) {
            GetSaleDetailData.Content.TvPlayUrlTags tags = saleDetailData.getContent()
                    .getTvPlayUrlTags();
            if (tags != null) {
                List<Rate> rateList = new ArrayList<Rate>();
                for (GetSaleDetailData.Content.TvPlayUrlTags.Tag tag : tags.getTags()) {
                    Rate rate = new Rate();
                    rate.code = tag.getId();
                    rate.name = normalizeQualityName(tag.getName());
                    rateList.add(rate);
                }
                return rateList;
            }
        }

        return super.getRates();
    }
}
