package com.zalveno.playerbase;

import android.content.Context;
import android.content.Intent;

/**
 * Turns the intent that starts a player into the item it plays.
 */
public abstract class PlayInfoFactoryBase {
    public abstract IPlayInfo createPlayInfo(Context context, Intent intent);
}
