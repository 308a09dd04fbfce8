/*
 * Keeps an ordered list of child play infos and one selected child, and forwards most player
 * queries to that child. The selection is a pair of fields: currentIndex, and currentInfo, which
 * is the child that was actually switched to. isRateSupported is the one place that changes the
 * selection, and playNext and playPrevious feed it wrapped indexes. load picks the selected child
 * lazily the first time it runs. getFirst descends through nested arrays when a subclass turns on
 * isDelegating, so calls such as selectRate and setStartPosition reach the innermost selected
 * item.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;

import com.zalveno.appbase.IProtocol;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.IPlayInfoArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放信息列表基类，维护当前选中的子项
 */
public class PlayInfoArrayBase extends PlayInfoNull implements IPlayInfoArray {
	/**
	 * Children in play order; subclasses fill and clear this list directly, and getAll hands out
	 * this same list rather than a copy.
	 */
	protected List<IPlayInfo> playInfos = new ArrayList<IPlayInfo>();
	/**
	 * Index of the selected child; it can point outside the list after an out-of-range switch, in
	 * which case getSelected returns null.
	 */
	protected int currentIndex = 0;
	/**
	 * Child most recently switched to or loaded; null until then, and the target of the rate,
	 * image and album queries.
	 */
	protected IPlayInfo currentInfo = null;

	public PlayInfoArrayBase(Context context) {
		super(context);
	}

	@Override
	public void reset() {
		super.reset();
		for (int i = 0; i < playInfos.size(); i++) {
			playInfos.get(i).reset();
		}
	}

	@Override
	public void load(IPlayInfoCallback callback, boolean autoSelectRate) {
		if (currentInfo == null) {
			currentInfo = getSelected();
		}
		if (currentInfo != null) {
			currentInfo.load(callback, autoSelectRate);
			currentInfo.setAutoPlay(true);
		}

	}

	/**
	 * Hook read by getFirst; subclasses return true when their selected child is itself an array
	 * that should be drilled into.
	 */
	protected boolean isDelegating() {
		return false;
	}

	/**
	 * Wraps at the end: with three children and currentIndex 2, the target is 3, which becomes 0.
	 * An empty list gives target 0, and the switch then fails.
	 */
	public void playNext() {
		int i = currentIndex + 1;
		if (i >= playInfos.size()) {
			i = 0;
		}
		isRateSupported(i);
	}

	/**
	 * Wraps at the start: with three children and currentIndex 0, the target becomes 2.
	 */
	public void playPrevious() {
		int i = currentIndex - 1;
		if (i < 0) {
			i = playInfos.size() - 1;
		}
		isRateSupported(i);
	}

	/**
	 * Uses the same wrap as playNext, but only looks up the child and leaves the selection
	 * unchanged.
	 */
	public IPlayInfo getNextInfo() {
		int i = currentIndex + 1;
		if (i >= playInfos.size()) {
			i = 0;
		}
		return getInfoAt(i);
	}

	/**
	 * Returns null for any index outside 0 to size-1, so callers can pass computed indexes without
	 * checking them first.
	 */
	public IPlayInfo getInfoAt(int index) {
		if (0 <= index && index < playInfos.size()) {
			return playInfos.get(index);
		} else {
			return null;
		}
	}

	@Override
	public IPlayInfo getSelected() {
		return getInfoAt(currentIndex);
	}

	@Override
	public Rate getCurrentRate() {
		if (currentInfo != null) {
			return currentInfo.getCurrentRate();
		} else {
			return null;
		}
	}

	@Override
	public boolean isRateSupported(int index) {
		if (currentIndex == index && currentInfo != null) {
			return false;
		}
		currentIndex = index;
		// currentIndex moves even when the index is out of range, but currentInfo then stays as it
		// was. The old child loses auto-play and is reset before the new one takes over.
		if (0 <= currentIndex && currentIndex < playInfos.size()) {
			//is auto play
			if (currentInfo != null) {
				currentInfo.setAutoPlay(false);
				currentInfo.reset();
			}
			currentInfo = getInfoAt(index);
			currentInfo.setAutoPlay(true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean selectRate(Rate rate) {
		// Goes through getFirst, so in a delegating array the rate is applied to the innermost
		// selected item rather than to the category.
		IPlayInfo info = getFirst();
		if (info != null) {
			return info.selectRate(rate);
		}
		return false;
	}

	@Override
	public String getPlayUrl() {
		return null;
	}

	@Override
	public String getRateName(int index) {
		if (currentInfo != null) {
			return currentInfo.getRateName(index);
		}
		return "";
	}

	@Override
	public String getImageUrl() {
		return currentInfo != null ? currentInfo.getImageUrl() : "";
	}

	@Override
	public List<IPlayInfo> getAll() {
		return playInfos;
	}

	@Override
	public IPlayInfo getFirst() {
		if (isDelegating() && this.currentInfo instanceof PlayInfoArrayBase) {
			return ((PlayInfoArrayBase) this.currentInfo).getFirst();
		}
		return currentInfo;
	}

	@Override
	public void onProtocolFailed(IProtocol p) {

	}

	@Override
	public void onHttpFailed(IProtocol p) {

	}

	@Override
	public void onProtocolSucceed(IProtocol p) {

	}

	@Override
	public void onProtocolStart(IProtocol p) {

	}

	@Override
	public int getCurrentRateIndex() {
		return currentIndex;
	}

	@Override
	public String getAlbum() {
		return currentInfo != null ? currentInfo.getAlbum() : "";
	}

	@Override
	public void setStartPosition(int startPosition) {
		IPlayInfo first = getFirst();
		if (first != null) {
			first.setStartPosition(startPosition);
		}
	}

	@Override
	public void prepare() {

	}

	@Override
	public void onProgress(int position, int duration) {

	}
}
