/*
 * A live source that is never playable and builds its video parent with a null context.
 */
package com.zalveno.qdguanghan.player.data;

/**
 * 直播源父类
 * 
 * 
 */
public class PlayInfoLive extends PlayInfoVideo {

	@Override
	public boolean isPlayable() {
		return false;
	}

	protected PlayInfoLive() {
		super(null);
	}
}
