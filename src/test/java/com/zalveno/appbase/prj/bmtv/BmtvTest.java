package com.zalveno.appbase.prj.bmtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.app.Bmtv;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentDetailData;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.appbase.prj.bmtv.protocol.GetMenu;
import com.zalveno.appbase.prj.bmtv.protocol.IProtocolConfig;
import com.zalveno.appbase.volley.VolleyClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.StubRule;

/** The Bmtv facade against the stand-in bmtv server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BmtvTest {
    @Rule
    public StubRule stub = new StubRule();

    private final List<Object> results = new ArrayList<>();

    private IProtocolConfig config(String tvid) {
        return new IProtocolConfig() {
            @Override public String getAppKey() { return "test"; }
            @Override public String getBaseUrl() { return stub.server.getBaseUrl() + "bmtv/action.do"; }
            @Override public String getTvid() { return tvid; }
        };
    }

    private final Bmtv.Callback callback = new Bmtv.CallbackAdapter() {
        @Override public void onFlowComplete(boolean ok) { results.add(ok); }
        @Override public void onMenu(boolean ok, GetMenuData data) { results.add(ok ? data : "menu failed"); }
        @Override public void onContentDetail(boolean ok, GetContentDetailData data) { results.add(ok ? data : data.getCode()); }
        @Override public void onContentList(boolean ok, GetContentListData data) { results.add(ok ? data.getContents().size() : -1); }
    };

    private Object next() {
        StubRule.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    @After
    public void releaseQueue() {
        VolleyClient.getInstance().release();
    }

    @Test
    public void flowThenMenuAndDetail() {
        Bmtv bmtv = new Bmtv(RuntimeEnvironment.getApplication(), config("tv-1"));
        bmtv.startFlow(callback);
        assertEquals(true, next());

        bmtv.getMenu("0", callback);
        GetMenuData menus = (GetMenuData) next();
        assertEquals("推荐", menus.getMenus().get(0).getName());
        GetMenuData.Menu category = menus.findMenu("21");
        assertEquals("2", category.getParentId());
        assertEquals(ContentBase.ContentType.SHOP, category.getContentData().getContents().get(0).getContentType());

        // a protocol run after the flow
        bmtv.startAfterFlow(new GetContentList(RuntimeEnvironment.getApplication(), config("tv-1")).setMenuId("23"), callback);
        assertEquals(3, next());
        bmtv.getContentDetail("v2", callback);
        GetContentDetailData detail = (GetContentDetailData) next();
        assertEquals("王芳", detail.getContents().get(0).getDirectors());
        assertEquals(2, detail.getContents().get(0).getFees().size());
    }

    @Test
    public void failuresReachTheCallback() {
        Bmtv bmtv = new Bmtv(RuntimeEnvironment.getApplication(), config("tv-2"));
        bmtv.getContentDetail("no-such-id", callback);
        assertEquals(1601, next());
        // without a tvid registration fails, so the held protocol is reported as failed
        new Bmtv(RuntimeEnvironment.getApplication(), config(""))
                .startAfterFlow(new GetMenu(RuntimeEnvironment.getApplication(), config("tv-2")), callback);
        assertEquals("menu failed", next());
    }

    @Test
    public void contentListPagesAppend() {
        List<IProtocol> done = new ArrayList<>();
        AppBaseHandler handler = new AppBaseHandler(new IAppBaseCallback() {
            @Override public void onProtocolSucceed(IProtocol p) { done.add(p); }
            @Override public void onProtocolFailed(IProtocol p) { }
            @Override public void onHttpFailed(IProtocol p) { }
        });
        GetContentList list = new GetContentList(RuntimeEnvironment.getApplication(), config("tv-3"));
        list.setMenuId("23").setPageSize(2);
        list.loadFirstPage(handler);
        StubRule.await(() -> done.size() == 1);
        assertEquals(3, list.getTotalCount());
        assertEquals(2, list.getData().getContents().size());
        assertTrue(list.hasMorePages());
        list.loadNextPage(handler);
        StubRule.await(() -> done.size() == 2);
        assertEquals(3, list.getData().getContents().size());
        assertEquals("v3", list.getData().getContents().get(2).getId());
        assertFalse(list.hasMorePages());
    }
}
