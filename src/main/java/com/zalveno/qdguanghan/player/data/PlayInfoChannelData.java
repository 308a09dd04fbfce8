/*
 * A PlayInfoBase and IView whose overrides report no content: apart from reset, which only defers
 * to the parent, each one returns false, null or 0, or does nothing.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;

import com.zalveno.appbase.IView;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayInfoBase;
import com.zalveno.playerbase.PlayMaskChildBase;

import java.util.List;

import org.json.JSONObject;

public class PlayInfoChannelData extends PlayInfoBase implements IView {

	public PlayInfoChannelData(Context context) {
		super(context);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public boolean isCompleted() {
		return false;
	}

	@Override
	public boolean isPlayable() {
		return false;
	}

	@Override
	public boolean parseFromJson(JSONObject json) {
		return false;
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
		// Returns null rather than an empty list, so callers have to null-check before iterating.
		return null;
	}

	@Override
	public List<Rate> getRates() {
		// Also null, as are the current rate, rate name, image URL, play URL and album below.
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
		return null;
	}

	@Override
	public String getImageUrl() {
		return null;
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
		return 0;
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
