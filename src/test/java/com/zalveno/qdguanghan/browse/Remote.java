package com.zalveno.qdguanghan.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.appbase.volley.VolleyClient;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.page.item.PageItemFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.StubRule;

/**
 * The remote and the screen for this package's tests. Keys go through the window (ViewRootImpl),
 * so DPAD moves focus between views as on the box.
 */
class Remote {
    /** A fresh app state: no home menu tree and no request queue of an earlier test. */
    static void reset() throws Exception {
        Field f = HomeDataKeeper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        VolleyClient.getInstance().release();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        c.windowFocusChanged(true);
        run(300);
        return c.get();
    }

    /** Opens the screen of an intent the app sent. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static void press(Activity a, String... keys) {
        for (String key : keys) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
            a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            run(400);
        }
    }

    /** Lets the app's clock run on while the server answers. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the clock until the condition holds. */
    static void until(java.util.function.BooleanSupplier done) {
        StubRule.await(() -> {
            run(50);
            return done.getAsBoolean();
        });
    }

    /** The next screen the app starts. */
    static Intent next() {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What the home page does with a content of a menu: its page item plays it. */
    static Intent item(Activity home, String menuId, String contentId) {
        GetContentList list = new GetContentList(home, Config.getInstance()).setMenuId(menuId);
        boolean[] done = {false};
        list.execute(new AppBaseHandler(new IAppBaseCallback() {
            @Override public void onProtocolSucceed(IProtocol p) { done[0] = true; }
            @Override public void onProtocolFailed(IProtocol p) { }
            @Override public void onHttpFailed(IProtocol p) { }
        }));
        until(() -> done[0]);
        for (GetContentListData.Content c : list.getData().getContents()) {
            if (c.getId().equals(contentId)) PageItemFactory.getInstance().createPageItem(c, home).play();
        }
        return next();
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    static View focus(Activity a) {
        return a.getWindow().getDecorView().findFocus();
    }
}
