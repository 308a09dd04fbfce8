package com.zalveno.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalveno.appbase.ICommCallback;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.PlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** OEMManager hands an action to the OEM that claims it; the OEM drives the player back. */
@RunWith(RobolectricTestRunner.class)
public class OemHooksTest {
    static class Oem implements IOEMInterface {
        final List<String> actions = new ArrayList<>();
        final Set<String> attrs = new HashSet<>();
        Callback callback;
        Object param;

        @Override public void init(Context context) {}
        @Override public void addActions(List<String> list) { actions.addAll(list); }
        @Override public boolean hasAction(String action) { return actions.contains(action); }
        @Override public void addAttr(String action) { attrs.add(action); }
        @Override public void removeAttr(String action) { attrs.remove(action); }
        @Override public Object getResult(String action, Object p) { return attrs.contains(OEMConst.IN_PLAYER); }
        @Override public void setCallback(Callback c) { callback = c; }

        /** Authorised: the OEM asks the app to resume at its own position. */
        @Override public void invoke(String action, Object p, ICommCallback cb) {
            param = p;
            callback.onCallback(OEMConst.SEEK, 30000, cb);
        }
    }

    @Test
    public void invokedHookCallsBack() {
        Oem oem = new Oem();
        oem.addActions(List.of(OEMConst.PLAY_AUTH, OEMConst.IN_PLAYER, OEMConst.IS_LOGIN));
        oem.setCallback(OEMManager::onOemCallback);
        OEMManager.addOEM(oem);
        List<Integer> seeks = new ArrayList<>();
        boolean[] paused = {false};
        Context app = RuntimeEnvironment.getApplication();
        OEMManager.setPlayController(new PlayController(app) {
            @Override public boolean handleError(ErrorType t, int what, String d) { return false; }
            @Override public boolean isNextAvailable() { return false; }
            @Override public boolean hasNextItem() { return false; }
            @Override public void seekTo(int msec) { seeks.add(msec); }
            @Override public void pause() { paused[0] = true; }
        });
        assertTrue(OEMManager.isBoolean(OEMConst.IS_LOGIN, null));

        OEMManager.invoke(OEMConst.PLAY_AUTH, "{\"contentId\":\"7\"}", null);
        assertEquals("{\"contentId\":\"7\"}", oem.param);
        assertEquals(List.of(30000), seeks);
        oem.callback.onCallback(OEMConst.PAUSE, null, null);
        assertTrue(paused[0]);
    }
}
