package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;

import stub.StubServer;

/**
 * The Android host's start command (Robolectric): runs the stand-in server, opens the launcher
 * activity or the intent given (-Dintent=Class[;key=value...] or -Duri=...), presses -Dkeys
 * (DPAD_DOWN,ENTER,BACK,MENU,5,...) one by one, follows each activity the app starts and prints
 * each screen's name and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> started = new ArrayDeque<>();
    private final Set<View> surfaced = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer(Integer.getInteger("stub.port", 0), "stubs/server/data");
        server.start();
        System.setProperty("flb.server.url", server.getBaseUrl());
        server.useAsProxy();
        // The host's media player plays any stream as one minute of video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        open(startIntent());
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            if (key.isBlank() || stack.isEmpty()) continue;
            Activity a = stack.peek().get();
            Dialog d = dialogOf(a); // a showing dialog takes the keys, as on a device
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim().toUpperCase());
            System.out.println("> key " + key.trim());
            if (d != null) {
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            } else {
                boolean handled = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                if (!handled) moveFocus(a, code);
            }
            settle();
        }
        server.stop();
    }

    /** What Android's view root does with an arrow key that no view took: focus moves that way. */
    private static void moveFocus(Activity a, int code) {
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = a.getWindow().getDecorView().findFocus(); // getCurrentFocus is null: the window has no focus here
        View next = dir == 0 || focused == null ? null : focused.focusSearch(dir);
        if (next != null) next.requestFocus(dir);
    }

    private Intent startIntent() throws Exception {
        String pkg = "com.boyile.flb.shop";
        String uri = System.getProperty("uri");
        if (uri != null) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    .setComponent(new ComponentName(pkg, "com.zalveno.qdguanghan.activity.StartActivity"));
        }
        String[] parts = System.getProperty("intent", "LoadingActivity").split(";");
        String cls = parts[0].contains(".") ? parts[0] : "com.zalveno.qdguanghan.activity." + parts[0];
        Intent intent = new Intent().setComponent(new ComponentName(pkg, cls));
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) { // as on a device: the screen below pauses, a finishing one goes
            stack.peek().pause();
            if (stack.peek().get().isFinishing()) stack.pop().stop().destroy();
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        settle();
    }

    /** Lets the app work for a while, follows started and finished activities, prints the screen. */
    private void settle() throws Exception {
        // The app's clock runs on by 100 ms a round while the network answers in real time.
        for (int round = 0; round < 10 * Integer.getInteger("settle", 8) && !stack.isEmpty(); round++) {
            surfaces(stack.peek().get().getWindow().getDecorView());
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Activity top = stack.peek().get();
            // Robolectric hands out the newest start first: open them in the order they came.
            for (Intent i; (i = Shadows.shadowOf(top).getNextStartedActivity()) != null; ) started.push(i);
            Intent next = started.poll();
            if (next != null && next.getComponent() != null) {
                open(next);
                return;
            }
            if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    CharSequence toast = ShadowToast.getTextOfLatestToast();
                    System.out.println("= the app has left" + (toast != null ? " (toast) " + toast : ""));
                    return;
                }
                stack.peek().resume();
            }
        }
        print(stack.peek().get());
    }

    /** What the device's compositor does: each new video view gets its surface once attached. */
    private void surfaces(View v) {
        boolean waiting = v instanceof SurfaceView ? !holder(v).getCallbacks().isEmpty()
                : v instanceof TextureView && ((TextureView) v).getSurfaceTextureListener() != null;
        if (waiting && surfaced.add(v)) giveSurface(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            surfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Creates the surface of one video view (SurfaceView or TextureView), as the compositor does. */
    public static void giveSurface(View v) {
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder h = holder(v);
            for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
        } else if (v instanceof TextureView) {
            ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        }
    }

    private static ShadowSurfaceView.FakeSurfaceHolder holder(View v) {
        return ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
    }

    private void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        texts(a.getWindow().getDecorView(), "  ");
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("  (toast) " + toast);
        View focus = a.getWindow().getDecorView().findFocus();
        if (focus != null) System.out.println("  (focus) " + focus.getClass().getSimpleName()
                + (focus.getTag() != null ? " " + focus.getTag().getClass().getSimpleName() : ""));
        Dialog d = dialogOf(a);
        if (d != null) {
            System.out.println("  (dialog) " + d.getClass().getSimpleName());
            texts(d.getWindow().getDecorView(), "    ");
        }
    }

    /** The last dialog shown over this activity that still shows, or null. */
    private static Dialog dialogOf(Activity a) {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != a) c = ((ContextWrapper) c).getBaseContext();
            if (c == a && d.isShowing()) top = d;
        }
        return top;
    }

    private void texts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }
}
