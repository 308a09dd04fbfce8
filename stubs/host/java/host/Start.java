package host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.StubServer;

/**
 * The Android host's start command (Robolectric): a TV (1280x720 dp, landscape, television UI
 * mode) that runs the stand-in server, opens the launcher activity or the intent given
 * (-Dintent=Class[;key=value...] or -Duri=...), presses -Dkeys (DPAD_DOWN,ENTER,BACK,MENU,5,SMS,...)
 * one by one, follows each activity and service the app starts and prints each screen's name and
 * the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class Start {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, ShadowActivity.IntentForResult> asked = new IdentityHashMap<>(); // how each screen was started
    private final Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
    private final Set<View> surfaced = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<View, Long> playing = new IdentityHashMap<>(); // video views and when they started
    private final Set<Thread> hostThreads = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private StubServer server;

    @Test
    public void run() throws Exception {
        server = new StubServer(Integer.getInteger("stub.port", 0), System.getProperty("stub.data", "stubs/server/data"));
        server.start();
        System.setProperty("flb.server.url", server.getBaseUrl());
        server.useAsProxy();
        hostThreads.addAll(Thread.getAllStackTraces().keySet());
        Shadows.shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // The host's media player plays any stream as one minute of video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        open(new ShadowActivity.IntentForResult(startIntent(), -1));
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            key = key.trim().toUpperCase();
            if (key.equals("SMS")) { // the digits of the last SMS code sent, as read off the phone
                for (char digit : server.lastSms().replaceAll(".*\\D", "").toCharArray()) press(String.valueOf(digit));
            } else if (!key.isEmpty()) {
                press(key);
            }
        }
        server.stop();
    }

    private void press(String key) throws Exception {
        if (stack.isEmpty()) return;
        Activity a = stack.peek().get();
        Dialog d = dialogOf(a); // a showing dialog takes the keys, as on a device
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        System.out.println("> key " + key);
        boolean handled = d != null ? d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))
                : a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        if (d != null) d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        else a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        if (!handled) moveFocus(d != null ? d.getWindow() : a.getWindow(), code);
        settle();
    }

    /**
     * What Android's view root does with an arrow key (or TAB, forward) that no view took: focus
     * moves that way, or with nothing focused the window's default view takes it.
     */
    private static void moveFocus(Window w, int code) {
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_TAB ? View.FOCUS_FORWARD : 0;
        View focused = w.getDecorView().findFocus(); // getCurrentFocus is null: the window has no focus here
        if (dir != 0 && focused == null) {
            w.getDecorView().restoreDefaultFocus();
            return;
        }
        View next = dir == 0 ? null : focused.focusSearch(dir);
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
    private void open(ShadowActivity.IntentForResult r) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(r.intent.getComponent().getClassName());
        if (!stack.isEmpty()) { // as on a device: the screen below pauses, a finishing one goes
            if (stack.peek().get().isFinishing()) close();
            else stack.peek().pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, r.intent).create().start().postCreate(null).resume();
        asked.put(c.get(), r);
        stack.push(c);
        surfaces(c.get().getWindow().getDecorView()); // before the work queued by its start runs, as on a TV
        c.visible().topActivityResumed(true);
        settle();
    }

    /** The finished top screen goes; the screen that asked for its result gets it, as Android hands it back. */
    private void close() {
        Activity done = stack.pop().pause().stop().destroy().get();
        ShadowActivity.IntentForResult r = asked.remove(done);
        if (!stack.isEmpty() && r.requestCode >= 0) {
            Shadows.shadowOf(stack.peek().get()).receiveResult(r.intent, Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
        }
    }

    /** Lets the app work for a while, follows started activities, services and finished activities, prints the screen. */
    private void settle() throws Exception {
        for (int round = 0; round < 10 * Integer.getInteger("settle", 8) && !stack.isEmpty(); round++) {
            surfaces(stack.peek().get().getWindow().getDecorView());
            work(100);
            Activity top = stack.peek().get();
            for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) startService(i);
            // Robolectric hands out the newest start first: open them in the order they came.
            for (ShadowActivity.IntentForResult i; (i = Shadows.shadowOf(top).getNextStartedActivityForResult()) != null; ) started.push(i);
            ShadowActivity.IntentForResult next = started.poll();
            if (next != null && next.intent.getComponent() != null) {
                open(next);
                return;
            }
            if (top.isFinishing()) {
                close();
                if (stack.isEmpty()) {
                    String toast = toast();
                    System.out.println("= the app has left" + (toast != null ? " (toast) " + toast : ""));
                    return;
                }
                stack.peek().resume();
            }
        }
        print(stack.peek().get());
    }

    /**
     * Runs the app's main thread for ms of its clock. As on a device the clock follows the work: it
     * waits while the app's own threads (network, images) run, moves on while the main thread
     * works, so a task that posts itself again sees time pass, and never runs ahead of real time,
     * which the app's own timers (java.util.Timer) keep.
     */
    private void work(long ms) throws InterruptedException {
        long realEnd = System.nanoTime() / 1000000 + ms;
        Thread.sleep(20);
        for (int t = 0; t < 5000 && busy(); t += 5) Thread.sleep(5);
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms, since = System.nanoTime();
        for (Duration next; !(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end; ) {
            looper.runOneTask();
            long spent = (System.nanoTime() - since) / 1000000;
            if (spent > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(spent));
            since += spent * 1000000;
        }
        if (end > SystemClock.uptimeMillis()) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        Thread.sleep(Math.max(0, realEnd - System.nanoTime() / 1000000));
    }

    /** Whether a thread that the app started is running rather than waiting. */
    private boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) { // a native thread shows no Java frames
            if (t.getKey().getState() == Thread.State.RUNNABLE && t.getValue().length > 0 && !hostThreads.contains(t.getKey())) return true;
        }
        return false;
    }

    /** Runs a started service as Android does: created once, then onStartCommand for each start. */
    @SuppressWarnings("unchecked")
    private void startService(Intent i) throws Exception {
        String name = i.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null || Shadows.shadowOf(c.get()).isStoppedBySelf()) {
            if (c != null) c.destroy();
            services.put(name, c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
        }
        c.withIntent(i).startCommand(0, ++startId);
        System.out.println("  (service) " + c.get().getClass().getSimpleName());
    }

    /** What the device's compositor does: each new video view gets its surface once attached. */
    private void surfaces(View v) {
        boolean waiting = v instanceof SurfaceView ? !holder(v).getCallbacks().isEmpty()
                : v instanceof TextureView && ((TextureView) v).getSurfaceTextureListener() != null;
        if (waiting && surfaced.add(v)) giveSurface(v);
        if (v instanceof VideoView) play((VideoView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            surfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** A video view plays any stream as one minute of video, then completes. */
    private void play(VideoView v) {
        ShadowVideoView s = Shadow.extract(v);
        if (s.getCurrentVideoState() != ShadowVideoView.START) {
            playing.remove(v);
            return;
        }
        s.setDuration(60000);
        long now = SystemClock.uptimeMillis(), since = playing.computeIfAbsent(v, k -> now);
        if (now - since >= 60000) {
            v.pause(); // played to its end
            if (s.getOnCompletionListener() != null) s.getOnCompletionListener().onCompletion(null);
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
        print(a.getWindow().getDecorView(), "  ");
        String toast = toast();
        if (toast != null) System.out.println("  (toast) " + toast);
        Dialog d = dialogOf(a);
        if (d != null) {
            System.out.println("  (dialog) " + d.getClass().getSimpleName());
            print(d.getWindow().getDecorView(), "    ");
        }
    }

    /** A window's texts and its focused view. */
    private static void print(View decor, String indent) {
        List<String> lines = new ArrayList<>();
        texts(decor, lines);
        for (String line : lines) System.out.println(indent + line);
        View focus = decor.findFocus();
        if (focus != null) System.out.println(indent + "(focus) " + focus.getClass().getSimpleName()
                + (focus instanceof TextView ? " " + ((TextView) focus).getText() : "")
                + (focus.getTag() != null ? " " + focus.getTag().getClass().getSimpleName() : "") + highlighted(focus));
    }

    /** The texts of the child that a focused list or layout highlights (its getSelectedView), as a TV shows it. */
    private static String highlighted(View focus) {
        try {
            View sel = (View) focus.getClass().getMethod("getSelectedView").invoke(focus);
            List<String> lines = new ArrayList<>();
            if (sel != null) texts(sel, lines);
            return lines.isEmpty() ? "" : " > " + String.join(" ", lines);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return "";
        }
    }

    /** The latest toast's text; a toast with its own view shows that view's texts. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        CharSequence text = ShadowToast.getTextOfLatestToast();
        if (t == null || text != null || t.getView() == null) return text == null ? null : text.toString();
        List<String> lines = new ArrayList<>();
        texts(t.getView(), lines);
        return String.join(" ", lines);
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

    private static void texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
