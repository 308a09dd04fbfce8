package com.zalveno.qdguanghan.browse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.StubRule;

/** Scratch: -Dintent=Class;k=v -Dkeys=.. ; dumps the view tree. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp-land")
public class BrowseScratch {
    @Rule public StubRule stub = new StubRule();
    ActivityController<? extends Activity> c;

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        stub.StubServer.Route bm = new stub.BmtvRoute(stub.server);
        stub.server.route("bmtv", r -> { if (r.param("action") != null) System.out.println("REQ " + r.param("action") + " " + r.query); return bm.handle(r); });
        String[] parts = System.getProperty("intent").split(";");
        String cls = parts[0].contains(".") ? parts[0] : "com.zalveno.qdguanghan.activity." + parts[0];
        Intent intent = new Intent().setComponent(new ComponentName("com.boyile.flb.shop", cls));
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            String k = kv[0].startsWith("M.") ? "com.zalveno.qdguanghan.activity.MENU." + kv[0].substring(2) : kv[0];
            intent.putExtra(k, kv.length > 1 ? kv[1] : "");
        }
        String via = System.getProperty("via", "");
        if (!via.isEmpty()) {
            // menuId:contentId -> the page item's play() intent
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            com.zalveno.appbase.prj.bmtv.protocol.GetContentList l = new com.zalveno.appbase.prj.bmtv.protocol.GetContentList(host, com.zalveno.qdguanghan.Config.getInstance());
            l.setMenuId(via.split(":")[0]);
            boolean[] done = {false};
            l.execute(new com.zalveno.appbase.AppBaseHandler(new com.zalveno.appbase.IAppBaseCallback() {
                public void onProtocolSucceed(com.zalveno.appbase.IProtocol p) { done[0] = true; }
                public void onProtocolFailed(com.zalveno.appbase.IProtocol p) { done[0] = true; }
                public void onHttpFailed(com.zalveno.appbase.IProtocol p) { done[0] = true; }
            }));
            StubRule.await(() -> done[0]);
            for (com.zalveno.appbase.prj.bmtv.model.GetContentListData.Content ct : l.getData().getContents()) {
                if (ct.getId().equals(via.split(":")[1])) com.zalveno.qdguanghan.page.item.PageItemFactory.getInstance().createPageItem(ct, host).play();
            }
            intent = Shadows.shadowOf(host).getNextStartedActivity();
            System.out.println("via: " + intent + " " + intent.getExtras());
            cls = intent.getComponent().getClassName();
        }
        c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent).setup();
        c.windowFocusChanged(true);
        settle();
        dump();
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isBlank()) continue;
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
            System.out.println("> key " + key);
            android.view.ViewRootImpl root = c.get().getWindow().getDecorView().getViewRootImpl();
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle();
            dump();
        }
    }

    void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    void dump() {
        Activity a = c.get();
        if (Boolean.getBoolean("tree")) tree(a.getWindow().getDecorView(), "");
        System.out.println("focus: " + a.getWindow().getDecorView().findFocus() + " finishing=" + a.isFinishing());
        View f = a.getWindow().getDecorView().findFocus();
        if (f != null) { StringBuilder sb = new StringBuilder(); texts(f, sb); System.out.println("focus texts: " + sb); }
        if (f != null) { StringBuilder sb = new StringBuilder(f.getClass().getSimpleName()); for (String n : System.getProperty("fields", "").split(",")) { if (n.isEmpty()) continue; try { Class<?> k = f.getClass(); java.lang.reflect.Field fl = null; while (fl == null && k != null) { try { fl = k.getDeclaredField(n); } catch (NoSuchFieldException e) { k = k.getSuperclass(); } } fl.setAccessible(true); sb.append(" ").append(n).append("=").append(fl.get(f)); } catch (Exception e) { sb.append(" ").append(n).append("?"); } } System.out.println("fields: " + sb); }
        if (Boolean.getBoolean("texts")) { StringBuilder sb = new StringBuilder(); texts(a.getWindow().getDecorView(), sb); System.out.println("screen: " + sb); }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent n;
        while ((n = Shadows.shadowOf(a).getNextStartedActivity()) != null) System.out.println("started: " + n + " " + n.getExtras());
    }

    void tree(View v, String ind) {
        String id = v.getId() > 0 ? safeName(v) : "";
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + (v.isFocused() ? " FOCUSED" : "") + (v instanceof ViewGroup && ((ViewGroup) v).getFocusedChild() != null ? " fc" : "") + (v.hasWindowFocus() ? "" : " nowin") + (v.isSelected() ? " SEL" : "") + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }
}
