/*
 * A single item parsed from JSON into a title, a content type and a play URL. load does no network
 * work: it keeps the callback and reports prepared through a Timer 500 ms later. reset and each
 * new load cancel the timer that is still pending, so only the latest load can report.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;

import com.zalveno.appbase.IView;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayInfoBase;
import com.zalveno.playerbase.PlayMaskChildBase;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PlayInfoZalveno extends PlayInfoBase implements IView {
	private String title3;
	private String playUrl;
	private ContentBase.ContentType contentType;

	/**
	 * At most one timer is kept; cancelTimer stops it and clears the field.
	 */
	private Timer timer2;

	public PlayInfoZalveno(Context context) {
		super(context);
	}

	/**
	 * Does nothing when no timer is pending, so reset and load can call it unconditionally.
	 */
	private void cancelTimer() {
		if (this.timer2 != null) {
			this.timer2.cancel();
			this.timer2 = null;
		}
	}

	@Override
	public void reset() {
		super.reset();
		cancelTimer();
	}

	@Override
	public boolean isCompleted() {
		return false;
	}

	@Override
	public boolean isPlayable() {
		return this.contentType != ContentBase.ContentType.LIVE && this.contentType != ContentBase.ContentType.LIVECHANNEL;
	}

	@Override
	public boolean parseFromJson(JSONObject json) {
		if (json != null) {
			json.optString("contentId");
			this.title3 = json.optString("contentTitle");
			this.contentType = ContentBase.ContentType.fromString(json
					.optString("contentType"));
			this.playUrl = json.optString("playUrl");
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public int getStartPosition() {
		return 0;
	}

	@Override
	public void setStartPosition(int startPosition) {

	}

	@Override
	public boolean selectRate(Rate rate) {

		return false;
	}

	@Override
	public void load(IPlayInfoCallback callback, boolean autoSelectRate) {
		setCallback(callback);
		cancelTimer();
		timer2 = new Timer();
		timer2.schedule(new TimerTask() {

			@Override
			public void run() {
				PlayInfoZalveno.this.notifyCallback(true,
						ErrorType.UNKOWN_ERROR, "");
			}
		}, 500);
	}

	@Override
	public void setMasks(List<PlayMaskChildBase> masks) {

	}

	@Override
	public long getProgress() {
		return 0;
	}

	@Override
	public List<IPlayInfo> getSubInfos() {
		return null;
	}

	@Override
	public List<Rate> getRates() {

		return null;
	}

	@Override
	public Rate getCurrentRate() {

		return null;
	}

	@Override
	public int getCurrentRateIndex() {

		return 0;
	}

	@Override
	public String getRateName(int index) {

		// Ignores the index and returns the parsed playUrl, or null before parsing.
		return this.playUrl;
	}

	@Override
	public String getImageUrl() {

		// Returns the contentTitle value parsed from the JSON.
		return this.title3;
	}

	@Override
	public String getPlayUrl() {

		return null;
	}

	@Override
	public boolean isRateSupported(int index) {

		return false;
	}

	@Override
	public String getAlbum() {
		return null;
	}

	@Override
	public long getDurationMs() {
		return 0L;
	}

	@Override
	public void prepare() {

	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public void onProgress(int position, int duration) {

	}

}
