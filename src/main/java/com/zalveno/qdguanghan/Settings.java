package com.zalveno.qdguanghan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's player settings: the chosen rate (definition) code, kept across restarts.
 */
public class Settings {
    private final SharedPreferences prefs;

    public Settings(Context context) {
        prefs = context.getSharedPreferences("com.zalveno.prefs.settings", Context.MODE_PRIVATE);
    }

    public void setRate(int rate) {
        prefs.edit().putInt("rate", rate).apply();
    }

    public int getDefinition() {
        return prefs.getInt("rate", 0);
    }

    // The same rate under the names the play intents' callers use.
    public int getPlayerType() {
        return getDefinition();
    }

    public int getPlayerSetting() {
        return getDefinition();
    }

    public int getPlayMode() {
        return getDefinition();
    }

    public int getPlayIndex() {
        return getDefinition();
    }
}
