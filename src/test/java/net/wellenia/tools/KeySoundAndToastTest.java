package net.wellenia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;

import net.wellenia.ui.MyToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A D-pad key plays the move sound, a page turn the page sound; MyToast shows its text. */
@RunWith(RobolectricTestRunner.class)
public class KeySoundAndToastTest {
    @Test
    public void keysPlayTheirSoundsAndToastShowsText() {
        SoundPoolManager sounds = SoundPoolManager.getInstance();
        ShadowSoundPool pool = Shadows.shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "sp"));
        sounds.onKey(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN), -1);
        assertTrue(pool.wasResourcePlayed(R.raw.onmove));
        sounds.onKey(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN), 1);
        assertTrue(pool.wasResourcePlayed(R.raw.nextpage));

        new MyToast(RuntimeEnvironment.getApplication()).showMessage("再按一次退出");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("再按一次退出", ((TextView) toast.getView().findViewById(R.id.message_tv)).getText().toString());
        assertEquals(Gravity.BOTTOM, toast.getGravity());
    }
}
