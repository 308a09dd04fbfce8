package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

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

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer(Integer.getInteger("stub.port", 0), "stubs/server/data");
        server.start();
        System.setProperty("flb.server.url", server.getBaseUrl());
        server.useAsProxy();
        open(startIntent());
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            if (key.isBlank() || stack.isEmpty()) continue;
            Activity a = stack.peek().get();
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim().toUpperCase());
            System.out.println("> key " + key.trim());
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle();
        }
        server.stop();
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
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        settle();
    }

    /** Lets the app work for a while, follows started and finished activities, prints the screen. */
    private void settle() throws Exception {
        for (int round = 0; round < 20 && !stack.isEmpty(); round++) {
            long end = System.currentTimeMillis() + 150;
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Activity top = stack.peek().get();
            Intent next = Shadows.shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                return;
            }
            if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    System.out.println("= the app has left");
                    return;
                }
                stack.peek().resume();
            }
        }
        print(stack.peek().get());
    }

    private void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        texts(a.getWindow().getDecorView(), "  ");
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("  (toast) " + toast);
        View focus = a.getCurrentFocus();
        if (focus != null) System.out.println("  (focus) " + focus.getClass().getSimpleName());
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
