/*
 * One live-TV category, built from a menu entry, whose children are the channels listed under it.
 * The constructor sets up a GetContentList request for the menu's id. A load that arrives before
 * any channels exist is parked, and onProtocolSucceed finishes it. When the list arrives, the
 * children are rebuilt, any pending channel id is selected, and the parked load is then run
 * through the base class.
 */
package com.zalveno.qdguanghan.player.data;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.IFavorite;
import com.zalveno.qdguanghan.player.PlayInfoFactory;

import java.util.List;

/**
 * 电视直播频道类型
 * 
 * 
 */
public class PlayInfoLiveCategory extends PlayInfoArrayBase {
	private GetMenuData.Menu menu;
	private GetContentListData contentListData;
	private GetContentList contentListProtocol;
	/**
	 * Set when load finds no children; cleared once the list arrives and the parked load has run.
	 */
	private boolean contentLoadPending = false;
	/**
	 * Id of a channel to select when the list arrives; "" means none, and it stays set until some
	 * child matches.
	 */
	private String pendingContentId = "";

	public PlayInfoLiveCategory(Context context, GetMenuData.Menu menu) {
		super(context);
		this.menu = menu;
		initContentList();
	}

	/**
	 * Needs contentListData to be set. The old children are discarded, entries the factory cannot
	 * build are skipped, and favorite items start out marked as not favorite.
	 */
	private void reloadContents() {
		playInfos.clear();
		List<GetContentListData.Content> contents = contentListData
				.getContents();
		for (GetContentListData.Content content : contents) {
			IPlayInfo info = PlayInfoFactory.getInstance().createPlayInfo(
					getContext(), content);
			if (info != null) {
				if (info instanceof IFavorite) {
					((IFavorite) info).setFavorite(false);
				}
				playInfos.add(info);
			}
		}
	}

	/**
	 * Any existing protocol is released and then reused; a new one is created only on the first
	 * call. Either way it gets this menu's id, a page size of 50 and this item's handler as
	 * listener.
	 */
	private void initContentList() {
		if (this.contentListProtocol != null) {
			this.contentListProtocol.release();
		}
		if (this.contentListProtocol == null) {
			this.contentListProtocol = new GetContentList(getContext(),
					Config.getInstance());
		}
		this.contentListProtocol.setMenuId(menu.getId());
		this.contentListProtocol.setPageSize(50);
		this.contentListProtocol.setListener(getHandler());
	}

	private void selectPendingContent() {
		for (int i = 0; i < playInfos.size(); i++) {
			IPlayInfo info = playInfos.get(i);
			// The saved id is compared with each child's id. The first match is selected and
			// the id cleared; with no match it stays pending.
			if (pendingContentId.equals(info.getId())) {
				isRateSupported(i);
				pendingContentId = "";
				break;
			}
		}
	}

	@Override
	public String getTitle() {
		if (this.menu != null) {
			return this.menu.getName();
		} else {
			return super.getTitle();
		}
	}

	@Override
	public String getId() {
		if (this.menu != null) {
			return this.menu.getId();
		} else {
			return "";
		}
	}

	@Override
	public void load(IPlayInfoCallback callback, boolean autoSelectRate) {
		if (this.playInfos.isEmpty()) {
			setCallback(callback);

			contentLoadPending = true;
		} else {
			super.load(callback, autoSelectRate);
		}
	}

	public void setPendingContentId(String pendingContentId) {
		this.pendingContentId = pendingContentId;
	}

	@Override
	public void onProtocolSucceed(IProtocol p) {
		super.onProtocolSucceed(p);
		if (p instanceof GetContentList) {
			// The latest model received is kept and the children are rebuilt from it.
			contentListData = ((GetContentList) p).getModel();
			reloadContents();

			if (!TextUtils.isEmpty(pendingContentId)) {
				selectPendingContent();
			}
			// The parked load uses the stored callback and always passes false for autoSelectRate.
			// It runs after the pending id was applied, so the restored channel is the one loaded.
			if (contentLoadPending) {
				contentLoadPending = false;
				super.load(getCallback(), false);
			}
			if (contentListProtocol.isListenerAttached()) {
				this.contentListProtocol.attachListener(getHandler());
			}
		}
	}
}
