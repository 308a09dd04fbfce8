/*
 * Abstract base for on-demand and live content items. parseFromJson fills the shared fields once
 * the parent accepts the JSON, and on the JSYD channel it can resume from the saved history
 * position. On that channel, when canRetry holds, notifyCallback first obtains a usable address:
 * debug builds write it into sourceUrl directly, and release builds send a PLAY_AUTH request
 * through OEMManager. getDataSource then returns sourceUrl instead of the parent's source, and
 * reset sends ABANDON_AUTH for the source.
 */
package com.zalveno.qdguanghan.player.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.ModelBase;
import com.zalveno.appbase.utils.Log;
import com.zalveno.appbase.utils.StringUriEx;
import com.zalveno.oem.OEMManager;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayActivityBase;
import com.zalveno.qdguanghan.BuildConfig;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.activity.RecommendActivity;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播／直播 类型直播源数据
 * 
 */
public abstract class PlayInfoContent extends PlayInfoNull {

	/**
	 * Within this class only loadSourceUrl assigns it, and getDataSource returns it only while
	 * canRetry holds.
	 */
	protected Object sourceUrl;
	protected String contentId = "";
	protected String contentName = "";
	protected ContentBase.ContentType contentType = ContentBase.ContentType.UNKNOWN;
	/**
	 * After parsing this is at least 1, and it is reported as the current rate index.
	 */
	protected int sourceIndex = 0;

	/**
	 * Null until parseFromJson builds it from tagRate.
	 */
	protected IPlayInfo.Rate rate = null;
	protected int startPosition = 0;

	protected String extra1 = "";
	protected String extra2 = "";
	protected String extra3 = "";
	protected int progress = 0;
	protected int duration = 0;

	public PlayInfoContent(Context context) {
		super(context);
	}

	/**
	 * Builds the address from the zp and zm query parameters of the given string; for example,
	 * zp=a and zm=b give a fixed host path ending in /vod/a/b.
	 */
	private void loadSourceUrl(String sourceUrl) {
		StringUriEx sue = new StringUriEx(sourceUrl);
		this.sourceUrl = "http://203.0.113.40:6060/example/vod/"
				+ sue.getParam("zp") + "/" + sue.getParam("zm");
	}

	@Override
	public void reset() {
		super.reset();
		if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) {
			// 取消认证
			OEMManager.invoke("ABANDON_AUTH",
					super.getDataSource(), null);
		}
	}

	@Override
	public String getTitle() {
		return this.contentName;
	}

	@Override
	public boolean parseFromJson(JSONObject json) {
		if (super.parseFromJson(json)) {
			contentId = json.optString("contentId");
			contentName = json.optString("contentName");
			contentType = ContentBase.ContentType.fromString(json.optString("contentType"));
			// A missing, 0 or negative sourceIndex ends up as 1; for example, -3 becomes 1.
			sourceIndex = json.optInt("sourceIndex", 1);
			sourceIndex = Math.max(sourceIndex, 1);
			rate = new IPlayInfo.Rate();
			rate.code = json.optInt("tagRate", 0);
			startPosition = json.optInt("startPosition", 0);
			// A negative start position such as -20 becomes 0, and only 0 makes the history lookup
			// below happen.
			startPosition = Math.max(startPosition, 0);
			// The JSYD channel resumes from the saved history record only when no start position
			// was given, and only if the saved value is non-empty and all digits.
			if (startPosition == 0
					&& Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) {
				HFRecordContent content = HFRecordManager
						.findByContentId(getContext(), contentId);
				Log.debug("PlayInfoContent",
						"content id: " + contentId + " content null:"
								+ (content == null));
				if (content != null) {
					if (content != null
							&& !TextUtils.isEmpty(content.getSavedPosition())
							&& TextUtils.isDigitsOnly(content.getSavedPosition())) {
						startPosition = Integer.parseInt(content
								.getSavedPosition());
						Log.debug("PlayInfoContent", "start position: "
								+ startPosition);
					}
				}
			}
			extra1 = json.optString("extra1");
			extra2 = json.optString("extra2");
			extra3 = json.optString("extra3");
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean canRetry() {
		if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD
				&& !OEMManager.isProperty("live") && isPlayable()) {
			return true;
		}
		return super.canRetry();
	}

	@Override
	public int getCurrentRateIndex() {
		return sourceIndex;
	}

	@Override
	protected void notifyCallback(boolean prepared, ErrorType errorCode,
			String info) {
		if (canRetry()) {
			// Calls the parent's getDataSource, because this class's own version would return
			// sourceUrl while canRetry holds.
			String dataSource = (String) super.getDataSource();
			JSONObject json = new JSONObject();
			try {
				json.put("playUrl", dataSource);
				json.put("contentName", this.getTitle());
				json.put("contentId", this.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (BuildConfig.debug) {
				loadSourceUrl(dataSource);
				super.notifyCallback(true, ErrorType.UNKOWN_ERROR, "");
			} else {
				OEMManager.invoke("PLAY_AUTH", json,
						new ContentCallback(this, dataSource));
			}
		} else {
			super.notifyCallback(prepared, errorCode, info);
		}
	}

	@Override
	public String getId() {
		return this.contentId;
	}

	/**
	 * Returns the parent's source whatever canRetry says, for subclasses that need the address
	 * from before the rewrite.
	 */
	protected Object getRawDataSource() {
		return super.getDataSource();
	}

	/**
	 * Codes 1601 and 1602 return true; when the context is a PlayActivityBase, that activity is
	 * also closed and RecommendActivity is started. Any other code returns false and does nothing.
	 */
	protected boolean handleRecommendRedirect(IProtocol p) {
		ModelBase base = (ModelBase) p.getModel();
		if (base.getCode() == 1601 || base.getCode() == 1602) {
			Activity activity = (Activity) getContext();
			if (activity instanceof PlayActivityBase) {
				activity.finish();
				Intent intent = new Intent(getContext(),
						RecommendActivity.class);
				getContext().startActivity(intent);
			}
			return true;
		}
		return false;
	}

	/**
	 * Outside the mainland, Chinese quality labels are replaced inside the name; for example, "超清
	 * 1080P" becomes "UHD 1080P". Mainland builds and empty or null names are returned unchanged.
	 */
	protected String normalizeQualityName(String name) {
		if (AppUtils.isMainland() || TextUtils.isEmpty(name)) {
			return name;
		}
		return name.replace("标清", "SD").replace("高清", "HD")
				.replace("超清", "UHD");
	}

	@Override
	public Object getDataSource() {
		if (canRetry()) {
			return sourceUrl;
		} else {
			return super.getDataSource();
		}
	}

	@Override
	public int getStartPosition() {
		return startPosition;
	}

	@Override
	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	@Override
	public IPlayInfo.Rate getCurrentRate() {
		return rate;
	}

	@Override
	public void prepare() {

	}

	@Override
	public void onProgress(int position, int duration) {
		this.progress = position;
		this.duration = duration;
	}


    public String getContentId() {
        return contentId;
    }
}
