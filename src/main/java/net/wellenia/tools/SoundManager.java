/*
 * Obtains the AudioManager from the Wellenia instance's base context and reads the ringer mode
 * through it.
 */
package net.wellenia.tools;

import android.content.Context;
import android.media.AudioManager;

import com.zalveno.qdguanghan.activity.Wellenia;

public class SoundManager {

    private Context context = null;
    private AudioManager audioManager;

    /**
     * Requires the Wellenia instance to exist, since its base context is used.
     */
    private SoundManager() {
        context = Wellenia.getInstance().getBaseContext();
        refreshRingerMode();
    }

    public void refreshRingerMode() {
        // The AudioManager is fetched once and reused on later calls.
        if (audioManager == null)
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

        audioManager.getRingerMode();

    }
}
