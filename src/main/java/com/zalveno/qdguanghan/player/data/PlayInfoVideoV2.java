/*
 * Loads content details with one GetContentDetail request and plays from the content's TV play-url
 * tags, with no separate URL request. After the response, selectRate picks the tag whose code
 * matches the current rate, and isRateSupported picks that tag's series entry whose index equals
 * sourceIndex. getRateName then returns that entry's play url. Every load repeats the detail
 * request. Favorites and history go through HFRecordManager as in the other content players.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;
import android.text.TextUtils;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentDetailData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentDetail;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.data.IFavorite;

import java.util.ArrayList;
import java.util.List;

public class PlayInfoVideoV2 extends PlayInfoContent implements IFavorite {

	private GetContentDetailData detailData = null;
	private GetContentDetailData.Content content = null;
	/**
	 * Set by selectRate when content has a tag for the requested code; it stays null otherwise.
	 */
	private GetSaleDetailData.Content.TvPlayUrlTags.Tag tag = null;
	/**
	 * Set by isRateSupported from tag's series; getRateName reads its play url.
	 */
	private GetSaleDetailData.Content.TvPlayUrlTags.Tag.Serie serie = null;
	private List<IPlayInfo> subInfos;
	private boolean recordable = true;
	private Context context;

	public PlayInfoVideoV2(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean isPlayable() {
		return ContentBase.ContentType.LIVE != contentType && ContentBase.ContentType.LIVECHANNEL != contentType;
	}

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

	@Override
	public void onHttpFailed(IProtocol p) {
		// Only a failed detail request is reported.
		if (p instanceof GetContentDetail) {
			notifyCallback(false, ErrorType.UNKOWN_ERROR, getContext().getString(R.string.network_error_tips));
		}
	}

	@Override
	public boolean selectRate(Rate r) {
		// r must be non-null once content with tags is loaded, and the inherited rate must be
		// non-null when a tag is found. The tag's code and name are written into the inherited
		// rate, not into r. It returns false even when a tag is found.
		if (null != content && null != content.getTvPlayUrlTags()) {
			GetSaleDetailData.Content.TvPlayUrlTags.Tag tag = content.getTvPlayUrlTags().getTag(r.code);
			if (null != tag) {
				this.tag = tag;
				rate.code = tag.getCode();
				rate.name = tag.getName();
			}
		}
		return false;
	}

	@Override
	public void onProtocolFailed(IProtocol p) {
		if (!handleRecommendRedirect(p)) {
			onHttpFailed(p);
		}
	}

	@Override
	public String getRateName(int index) {
		if (null != serie) {
			return serie.getPlayUrl();
		}
		return "";
	}

	@Override
	public String getPlayUrl() {
		return null != content ? content.getId() : contentId;
	}

	@Override
	public String getImageUrl() {
		return null != content ? content.getName() : contentName;
	}

	@Override
	public boolean isFavorite() {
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
		// Details are requested on every load, even when already loaded.
		GetContentDetail detail = new GetContentDetail(getContext(), Config.getProtocolConfig());
		detail.setContentId(contentId);
		detail.execute(getHandler());
	}

	@Override
	public List<Rate> getRates() {
		// One Rate per tag once details are loaded; before that, or without tags, the base rates
		// apply.
		if (null != content) {
			GetSaleDetailData.Content.TvPlayUrlTags tags = content.getTvPlayUrlTags();
			if (null != tags) {
				List<Rate> list = new ArrayList<IPlayInfo.Rate>();
				for (GetSaleDetailData.Content.TvPlayUrlTags.Tag t : tags.getTags()) {
					Rate r = new Rate();
					r.code = t.getCode();
					r.name = normalizeQualityName(t.getName());
					list.add(r);
				}
				return list;
			}
		}
		return super.getRates();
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
			detailData = (GetContentDetailData) p.getData();
			List<GetContentDetailData.Content> contents = detailData.getContents();
			if (null == contents || 0 == contents.size()) {
				notifyCallback(false, ErrorType.UNKOWN_ERROR, getContext().getString(R.string.data_error_empty_video));
				return;
			}
			subInfos = buildPlayInfos(detailData.getRelatedContents());
			// The order matters: selectRate reads content, and isRateSupported reads the tag that
			// selectRate picked. Success is reported even when no tag or series matched, in which
			// case getRateName returns "".
			content = contents.get(0);
			selectRate(rate);
			this.isRateSupported(sourceIndex);
			notifyCallback(true, ErrorType.UNKOWN_ERROR, "");
		}
	}

	@Override
	public void prepare() {
		saveRecord("history");
	}

	@Override
	public boolean isRateSupported(int index) {
		if (null != tag) {
			for (GetSaleDetailData.Content.TvPlayUrlTags.Tag.Serie ser : tag.getSeries()) {
				if (ser.getIndex() == index) {
					serie = ser;
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public List<IPlayInfo> getSubInfos() {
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
		// The loaded content's id takes precedence over the parsed one.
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
