package com.zalveno.qdguanghan.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stub.StubRule;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Rule public StubRule stub = new StubRule();

    Intent fromHome() throws Exception {
        ActivityController<com.zalveno.qdguanghan.activity.MainActivity> m = Robolectric.buildActivity(com.zalveno.qdguanghan.activity.MainActivity.class).setup();
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(m.get()).getNextStartedActivity();
        }
        System.out.println("NEXT " + next + " " + next.getExtras());
        return next;
    }
    static void texts(android.view.View v) {
        if (v.getVisibility() != 0) return;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) System.out.println("  T " + ((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i));
    }
    @Test
    public void run() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String base = stub.server.getBaseUrl();
        for (String m : new String[]{"s1.mp4","v1.mp4","v2.mp4","v3.mp4","c1.ts","c2.ts"}) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "bmtv/media/" + m), new ShadowMediaPlayer.MediaInfo(60000, 100));
        Intent intent = Boolean.getBoolean("live") ? fromHome() : PlayInfoFactory.getInstance().createPlayIntentById(RuntimeEnvironment.getApplication(), System.getProperty("cid", "s1"), "x",
                ContentBase.ContentType.fromString(System.getProperty("ctype", "1")), 1, Integer.getInteger("rate", 2), 0, "", "", "");
        ActivityController<ZalvenoPlayerActivity> c = Robolectric.buildActivity(ZalvenoPlayerActivity.class, intent).create();
        ZalvenoPlayerActivity a = c.get();
        SurfaceView sv = a.findViewById(R.id.overlayId);
        ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(sv)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
        c.start().resume().visible();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !a.getPlayController().isPlaying()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("PLAYING " + a.getPlayController().isPlaying() + " info " + a.getPlayController().getPlayInfo());
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        if (ShadowDialog.getLatestDialog() != null) texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        texts(a.getWindow().getDecorView());
        for (String k : System.getProperty("keys", "").split(",")) {
            if (k.isEmpty()) continue;
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + k);
            System.out.println("> " + k);
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20); }
            texts(a.getWindow().getDecorView());
            System.out.println("  playing " + a.getPlayController().isPlaying() + " focus " + a.getCurrentFocus());
        }
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog() + " " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }
}
