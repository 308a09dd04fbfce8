package tmptools;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.boyile.flb.shop.R;
import com.zalveno.cocos.CocosImageCache;
import com.zalveno.tools.QrCodeTools;
import com.zalveno.tools.volley.FileStreamRequest;
import com.zalveno.utils.TongJi;
import com.umeng.analytics.MobclickAgent;

import net.wellenia.tools.HostContactTask;
import net.wellenia.ui.MyToast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubRule;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsSanityTmpTest {
    @Rule public StubRule stub = new StubRule();

    @Test
    public void sanity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new MyToast(app).showMessage("hello");
        Toast t = ShadowToast.getLatestToast();
        assertEquals("hello", ((TextView) t.getView().findViewById(R.id.message_tv)).getText().toString());
        Bitmap qr = QrCodeTools.createQrCodeBitmap("http://x/y", 300, 300);
        assertEquals(300, qr.getWidth());
        assertEquals(Color.WHITE, qr.getPixel(0, 0));

        stub.server.route("img.example", r -> StubServer.Reply.text("image/jpeg", "JPEGDATA"));
        CocosImageCache.getInstance().init(app);
        CocosImageCache.getInstance().clearLocalCache();
        List<String> got = new ArrayList<>();
        RequestQueue q = Volley.newRequestQueue(app);
        q.add(new FileStreamRequest("http://img.example/a.jpg", "3", new FileStreamRequest.ListenerEx() {
            public void onSuccess(String f, String tag) { got.add(f + "|" + tag); }
            public void onError(VolleyError e) { got.add("error " + e); }
        }));
        StubRule.await(() -> !got.isEmpty());
        assertEquals(CocosImageCache.getFileName("http://img.example/a.jpg") + "|3", got.get(0));
        assertTrue(CocosImageCache.getInstance().isImageFileValid("http://img.example/a.jpg"));

        stub.server.route("connectivity.example", r -> StubServer.Reply.text("text/html", "ok"));
        List<Boolean> res = new ArrayList<>();
        new HostContactTask(c -> res.add(c)).execute("http://connectivity.example/null.html");
        StubRule.await(() -> !res.isEmpty());
        assertTrue(res.get(0));
        List<Boolean> res2 = new ArrayList<>();
        new HostContactTask(c -> res2.add(c)).execute("http://nothing.example/null.html");
        StubRule.await(() -> !res2.isEmpty());
        assertFalse(res2.get(0));

        TongJi.LongEvent ev = new TongJi.LongEvent(app, "enterLive");
        ev.start(); ev.addProp("c_id", "5"); ev.end();
        MobclickAgent.Event e = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("enterLive", e.id);
        assertEquals("5", e.attributes.get("c_id"));
    }

    @Test
    public void cocos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.cocos2dx.lib.Cocos2dxActivity a = org.robolectric.Robolectric.buildActivity(org.cocos2dx.lib.Cocos2dxActivity.class).setup().get();
        assertTrue(a.getGLSurfaceView().getParent() instanceof org.cocos2dx.lib.ResizeLayout);
        assertSame(a, org.cocos2dx.lib.Cocos2dxActivity.getContext());
        java.io.File f = new java.io.File(app.getFilesDir(), "config.json");
        java.nio.file.Files.write(f.toPath(), "{\"pics\":[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"}]}".getBytes());
        List<String> shown = new ArrayList<>();
        com.zalveno.cocos.CocosJni.setShowListener(new com.zalveno.cocos.CocosJni.ImageShowListener() {
            public String getPicFileName(int p) { shown.add("get" + p); return "x"; }
            public void onShow(String p) { shown.add(p); }
        });
        com.zalveno.cocos.CocosJni.invokeAction(1, app.getFilesDir().getAbsolutePath());
        com.zalveno.cocos.CocosJni.invokeAction(0, "config.json");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.zalveno.cocos.CocosJni.invokeAction(5, "");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.zalveno.cocos.CocosJni.invokeAction(8, "{\"name\":\"q\",\"position\":2}");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.zalveno.cocos.CocosJni.invokeAction(5, "");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(List.of("get0", "0", "get1", "1", "get2", "2", "get0", "0"), shown);

        net.wellenia.ui.app.PagedViewCellLayout cells = new net.wellenia.ui.app.PagedViewCellLayout(a, null);
        cells.setCellCount(6, 1); cells.setCellGap(5, 0);
        android.view.View v = new android.view.View(a); v.setMinimumHeight(40);
        assertTrue(cells.addViewToCellLayout(v, -1, 0, new net.wellenia.ui.app.PagedViewCellLayout.LayoutParams(0, 0, 6, 1)));
        cells.measure(android.view.View.MeasureSpec.makeMeasureSpec(790, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        cells.layout(0, 0, 790, cells.getMeasuredHeight());
        assertEquals(40, cells.getMeasuredHeight());
        assertTrue(v.getWidth() >= 785);

        android.widget.FrameLayout frame = new android.widget.FrameLayout(a);
        android.view.View top = new android.view.View(a);
        frame.addView(top, new android.widget.FrameLayout.LayoutParams(100, 120));
        com.zalveno.tools.anim.MarginAnimHelper anim = new com.zalveno.tools.anim.MarginAnimHelper();
        List<String> ev = new ArrayList<>();
        anim.setAnimatorListener(new com.zalveno.tools.anim.MarginAnimHelper.AnimatorListener() {
            public void onAnimStart() { ev.add("start"); }
            public void onAnimEnd() { ev.add("end"); }
        });
        anim.setDuration(300);
        anim.setTarget(top, com.zalveno.tools.anim.MarginAnimHelper.Direction.TOP, -120);
        anim.start();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("start", "end"), ev);
        assertEquals(-120, ((android.view.ViewGroup.MarginLayoutParams) top.getLayoutParams()).topMargin);
    }
}
