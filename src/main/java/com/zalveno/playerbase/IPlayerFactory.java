/*
 * Creates a player for a data object and is told about each new player.
 */
package com.zalveno.playerbase;

public interface IPlayerFactory {
	
    public IExtMediaPlayer createPlayer(Object dataObject);
    
    public void onPlayerCreated(IExtMediaPlayer newPlayer);

}
