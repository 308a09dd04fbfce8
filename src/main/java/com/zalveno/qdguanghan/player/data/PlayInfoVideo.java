/*
 * Loads one piece of content in two chained requests: GetContentDetail fetches details and related
 * contents, then GetContentTVPlayUrl fetches the play data, optionally for the fee matching the
 * selected rate. onProtocolSucceed drives this chain, and success is reported only after the
 * second response. Once details are stored, a later load skips straight to the play-url request.
 * Getters prefer the loaded content over the fields parsed by the base class.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;
import android.text.TextUtils;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentDetailData;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentDetail;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.data.IFavorite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfoVideo extends PlayInfoContent implements IFavorite {

	private List<IPlayInfo> subInfos;
	private GetContentDetailData detailData = null;
	/**
	 * Set by the play-url response; getRateName reads its "playInfo" detail.
	 */
	private GetContentTVPlayUrlData playUrlData = null;
	private GetContentDetailData.Content content = null;
	/**
	 * Chosen by requestPlayUrl, or null when no fee matches the selected rate.
	 */
	private GetContentDetailData.Content.Fee fee = null;
	private boolean recordable = true;
	private Context context;
	
	/**
	 * A rate code is an index into this array; code 2 maps to the rate id "hd" in both
	 * requestPlayUrl and getRates.
	 */
	private String[] rateNames = new String[] {
		"sd", "cd", "hd", "2k", "uhd"
	};
	
	public PlayInfoVideo(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Uses the loaded content when available, otherwise the parsed id, name and type; extras,
	 * duration and progress come from the base fields either way.
	 */
	private void saveRecord(String tag) {
		HFRecordContent record = null;
		if (null != content) {
			record = HFRecordContent.fromContent(tag, content);
		} else {
			record = new HFRecordContent();
			record.setRecordType(tag);
			record.setContentId(contentId);
			record.setContentName(contentName);
			record.setContentType(contentType);
		}
		if (null != record) {
			record.setStatus("1");
			record.setExtra1(extra1);
			record.setExtra2(extra2);
			record.setExtra3(extra3);
			record.setDuration(String.valueOf(duration));
			record.setProgress(String.valueOf(progress));
			HFRecordManager.addRecord(context, record, true);
		}
	}
	
	/**
	 * Needs content to be loaded, because it reads content.getFees(). Rate ids are matched without
	 * regard to case, so rate code 2 picks a fee whose rate id is "HD". With no rate or no match,
	 * the request goes out without fee and rate ids.
	 */
	private void requestPlayUrl() {
		List<GetContentDetailData.Content.Fee> fees = content.getFees();
		fee = null;
		// pick the fee whose rate matches the selected rate
		if (null != rate) {
			Iterator<GetContentDetailData.Content.Fee> it = fees.iterator();
			while (it.hasNext()) {
				GetContentDetailData.Content.Fee cur = it.next();
				if (rate.code < rateNames.length && cur.getRateId().equalsIgnoreCase(rateNames[rate.code])) {
					fee = cur;
					break;
				}
			}
		}
		if (null == fee) {
			GetContentTVPlayUrl pu = new GetContentTVPlayUrl(getContext(), Config.getProtocolConfig());
			pu.setContentId(contentId);
			pu.setSourceIndex(String.valueOf(sourceIndex));
			pu.execute(getHandler());
		} else {
			GetContentTVPlayUrl pu = new GetContentTVPlayUrl(getContext(), Config.getProtocolConfig());
			pu.setContentId(contentId);
			pu.setSourceIndex(String.valueOf(sourceIndex));
			pu.setFeeId(fee.getFeeId());
			pu.setRateId(fee.getRateId());
			pu.execute(getHandler());
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		if (null != subInfos) {
			for (IPlayInfo info : subInfos) {
				info.reset();
			}
			subInfos.clear();
			subInfos = null;
		}
	}

	/**
	 * Reported as UNKOWN_ERROR with the network error text; onProtocolFailed also ends here.
	 */
	@Override
	public void onHttpFailed(IProtocol p) {
		notifyCallback(false, ErrorType.UNKOWN_ERROR, getContext().getString(R.string.network_error_tips));
	}
	
	@Override
	public boolean selectRate(Rate rate) {
		// Only stored; it takes effect at the next requestPlayUrl and is always accepted.
		this.rate = rate;
		return true;
	}

	@Override
	public void onProtocolFailed(IProtocol p) {
		// Anything the base redirect handling does not take is reported like a network failure.
		if (!handleRecommendRedirect(p)) {
			onHttpFailed(p);
		}
	}

	@Override
	public String getRateName(int index) {
		if (null != playUrlData) {
			GetContentListData.Content.DetailInfo detail = playUrlData.getDetailInfo();
			if (null != detail) {
				String playInfo = detail.getValue("playInfo");
				if (!TextUtils.isEmpty(playInfo)) {
					try {
						JSONObject js = new JSONObject(playInfo);
						return js.optString("playUrl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getPlayUrl() {
		// Returns the loaded content's id, or the parsed contentId before details arrive.
		return null != content ? content.getId() : contentId;
	}

	@Override
	public String getImageUrl() {
		return null != content ? content.getName() : contentName;
	}
	
	@Override
	public boolean isFavorite() {
		// The loaded content's id takes precedence over the parsed one.
		String contentId = this.contentId;
		if (null != content) {
			contentId = content.getId();
		}
		if (!TextUtils.isEmpty(contentId)) {
	        return HFRecordManager.hasRecord(context, "favorite", contentId);
		}
		return false;
	}
	
    @Override
    public void load(IPlayInfoCallback cb, boolean startNow) {
        setCallback(cb);
        
        // Details are requested again if either the response or its first content is missing.
        if (null == detailData || null == content) {
	        GetContentDetail detail = new GetContentDetail(getContext(), Config.getProtocolConfig());
	        detail.setContentId(contentId);
	        detail.execute(getHandler());
        } else {
        	requestPlayUrl();
        }
    }

	@Override
	public List<Rate> getRates() {
		List<GetContentDetailData.Content.Fee> fees = content.getFees();
		List<Rate> list = new ArrayList<IPlayInfo.Rate>();
		for (GetContentDetailData.Content.Fee f : fees) {
			Rate r = new Rate();
			try {
				String fid = f.getRateId();
				if (!TextUtils.isDigitsOnly(fid)) {
					for (int i = 0; i < rateNames.length; ++i) {
						if (rateNames[i].equalsIgnoreCase(fid)) {
							r.code = i;
							r.name = normalizeQualityName(f.getRateName());
							break;
						}
					}
				} else {
					r.code = Integer.parseInt(fid);
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			r.name = normalizeQualityName(f.getRateName());
			list.add(r);
		}
		return list;
	}

	@Override
	public boolean isPlayable() {
		// Live and live-channel content are reported as not playable.
		return ContentBase.ContentType.LIVE != contentType && ContentBase.ContentType.LIVECHANNEL != contentType;
	}

	@Override
	public String getDescription() {
		if (null != content) {
			return content.getDescription();
		}
		return super.getDescription();
	}

	@Override
	public boolean isRecordable() {
		return recordable;
	}

	@Override
	public void addFavorite() {
		saveRecord("favorite");
	}

	@Override
	public void onProtocolSucceed(IProtocol p) {
		if (p instanceof GetContentDetail) {
			// An empty or missing content list ends the load with an error; otherwise related
			// contents become sub-infos and the first content drives the play-url request.
			detailData = (GetContentDetailData) p.getData();
			List<GetContentDetailData.Content> contents = detailData.getContents();
			if (null == contents || contents.isEmpty()) {
				notifyCallback(false, ErrorType.UNKOWN_ERROR, getContext().getString(R.string.data_error_empty_video));
				return;
			}
			subInfos = buildPlayInfos(detailData.getRelatedContents());
			content = contents.get(0);
			requestPlayUrl();
		} else if (p instanceof GetContentTVPlayUrl) {
			// Success is reported only at this second step, with UNKOWN_ERROR passed as the error
			// value.
			playUrlData = (GetContentTVPlayUrlData) p.getData();
			notifyCallback(true, ErrorType.UNKOWN_ERROR, "");
		}
	}

	@Override
	public void prepare() {
		// Each prepare records this content into history.
		saveRecord("history");
	}

	@Override
	public boolean isRateSupported(int index) {
		// Always false; sourceIndex is sent with the play-url request instead.
		return false;
	}

	@Override
	public List<IPlayInfo> getSubInfos() {
		// Built from the related contents of the detail response; null before that and after
		// reset.
		return subInfos;
	}

	@Override
	public String getAlbum() {
		return "";
	}

	@Override
	public void setRecordable(boolean recordable) {
		this.recordable = recordable;
	}

	@Override
	public void removeFavorite() {
		// The loaded content's id takes precedence, as in isFavorite.
		String contentId = this.contentId;
		if (null != content) {
			contentId = content.getId();
		}
	    if (!TextUtils.isEmpty(contentId)) {
	        HFRecordContent record = new HFRecordContent();
	        record.setRecordType("favorite");
	        record.setContentId(contentId);
	        HFRecordManager.deleteRecord(context, record);
	    }
	}
}
