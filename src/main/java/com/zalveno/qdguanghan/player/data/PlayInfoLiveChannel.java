/*
 * Two-level live-TV list: the children are PlayInfoLiveCategory items, and each of those holds
 * channels. Delegation is on, so getFirst, createPlayer and setMasks reach the channel selected
 * inside the selected category. Next and previous step within the category and roll over into the
 * neighbouring category, wrapping at both ends. setCategories restores the last group and channel
 * from the sp_live_history preferences.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayInfoBase;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.player.ui.NumberKeyboardMask;
import com.zalveno.qdguanghan.player.ui.PlayLiveBottomMask;
import com.zalveno.qdguanghan.player.ui.PlayLiveChannelMask;
import com.zalveno.qdguanghan.player.ui.PlayLiveLoadingMask;

import java.util.List;

/**
 * 电视直播频道列表
 * 
 * 
 */
public class PlayInfoLiveChannel extends PlayInfoArrayBase {
	private PlayLiveChannelMask channelMask;
	private PlayLiveBottomMask bottomMask = null;
	private PlayLiveLoadingMask loadingMask = null;
	/**
	 * Read for the saved groupId and seriesId; setCategories opens it again before reading.
	 */
	private SharedPreferences historyPrefs;

	public PlayInfoLiveChannel(Context context) {
		super(context);
		historyPrefs = context.getSharedPreferences("sp_live_history", 0);
	}

	/**
	 * Returns null when nothing is selected or the selection is not an array.
	 */
	private PlayInfoArrayBase getCurrentCategory() {
		IPlayInfo info = getSelected();
		if (info instanceof PlayInfoArrayBase) {
			return (PlayInfoArrayBase) info;
		}
		return null;
	}

	@Override
	public boolean isSeekable() {
		return true;
	}

	@Override
	public void setMasks(List<PlayMaskChildBase> masks) {
		super.setMasks(masks);
		channelMask = new PlayLiveChannelMask(getContext());
		masks.add(channelMask);
		if (bottomMask == null) {
			bottomMask = new PlayLiveBottomMask(getContext());
			masks.add(bottomMask);
		}
		if (loadingMask == null) {
			loadingMask = new PlayLiveLoadingMask(getContext());
			masks.add(loadingMask);
		}
		NumberKeyboardMask.setEnableKey(false);
		IPlayInfo info = getFirst();
		if (info instanceof PlayInfoBase) {
			((PlayInfoBase) info).setMasks(masks);
		}
	}

	@Override
	public IPlayInfo getNextInfo() {
		PlayInfoArrayBase category = getCurrentCategory();
		IPlayInfo info = category;
		if (info != null) {
			if (category.getCurrentRateIndex() >= category.getAll().size() - 1) {
				info = ((PlayInfoArrayBase) super.getNextInfo()).getInfoAt(0);
			} else {
				info = category.getNextInfo();
			}
		}
		return info;
	}

	@Override
	protected boolean isDelegating() {
		return true;
	}

	@Override
	public void playNext() {
		Log.debug("PlayInfoLiveChannel", "switchNextPlayInfo...");
		IPlayInfo info = getSelected();
		if (info instanceof PlayInfoArrayBase) {
			PlayInfoArrayBase playInfoArray = (PlayInfoArrayBase) info;
			if (playInfoArray.getCurrentRateIndex() >= playInfoArray.getAll()
					.size() - 1) {
				int i = getCurrentRateIndex() + 1;
				if (i >= getAll().size()) {
					i = 0;
				}
				isRateSupported(i);
				((PlayInfoArrayBase) getSelected()).isRateSupported(0);
			} else {
				playInfoArray.playNext();
			}

		}
	}

	@Override
	public void playPrevious() {
		Log.debug("PlayInfoLiveChannel", "switchPrevPlayInfo...");
		IPlayInfo info = getSelected();
		if (info instanceof PlayInfoArrayBase) {
			PlayInfoArrayBase playInfoArray = (PlayInfoArrayBase) info;
			if (playInfoArray.getCurrentRateIndex() == 0) {
				int i = getCurrentRateIndex() - 1;
				if (i < 0) {
					i = getAll().size() - 1;
				}
				isRateSupported(i);
				PlayInfoArrayBase playInfoArray2 = (PlayInfoArrayBase) getSelected();
				playInfoArray2.isRateSupported(playInfoArray2.getAll().size() - 1);
			} else {
				playInfoArray.playPrevious();
			}
		}
	}

	/**
	 * One category is created per menu, in order. The first category whose id equals the saved
	 * groupId is selected, and is told to pick the saved seriesId once its channels arrive. With
	 * no match, the selection is left as it was.
	 */
	public void setCategories(List<GetMenuData.Menu> categories) {
		playInfos.clear();
		for (GetMenuData.Menu menu : categories) {
			PlayInfoLiveCategory info = new PlayInfoLiveCategory(getContext(),
					menu);
			playInfos.add(info);
		}
		historyPrefs = getContext().getSharedPreferences("sp_live_history", 0);
		String seriesId = historyPrefs.getString("seriesId", "");
		String groupId = historyPrefs.getString("groupId", "");
		for (int i = 0; i < playInfos.size(); i++) {
			PlayInfoLiveCategory info = (PlayInfoLiveCategory) playInfos.get(i);
			if (groupId.equals(info.getId())) {
				isRateSupported(i);
				info.setPendingContentId(seriesId);
				break;
			}
		}
	}

	public boolean isChannelMaskShown() {
		return (this.channelMask != null) && this.channelMask.isShown();
	}

	public void hideChannelMask() {
		if (this.channelMask != null) {
			this.channelMask.hideMask();
		}
	}

	@Override
	public IExtMediaPlayer createPlayer(Object dataSource) {
		return getFirst().createPlayer(dataSource);
	}

	@Override
	public boolean isPlayable() {
		return true;
	}
}
