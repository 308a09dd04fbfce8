package com.zalveno.appbase.prj.programinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.programinfo.app.Ads;
import com.zalveno.appbase.prj.programinfo.model.AdVideoData;
import com.zalveno.appbase.prj.programinfo.model.ProgramInfoData;
import com.zalveno.appbase.prj.programinfo.protocol.ProgramInfoProtocol;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.AdsRoute;
import stub.StubRule;

/** The ad links, then the ad video list, through the Ads facade; program info by asset id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdsTest {
    @Rule
    public StubRule stub = new StubRule();

    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void adsForTheColumnArriveThroughAds() throws Exception {
        // Records the paths asked for, so the ad-video URL filled from the template can be checked.
        AdsRoute route = new AdsRoute(stub.server);
        stub.server.route(AdsRoute.HOST, req -> { results.add(req.path); return route.handle(req); });
        Ads ads = new Ads(RuntimeEnvironment.getApplication(), "U100", false);
        ads.getAdVideo("http://program-info.example/XmlData/AdLinks", "C10", "A100", results::add);
        StubRule.await(() -> results.size() == 3);
        assertEquals("/XmlData/AdVideo;userid=U100;columnid=C10;programid=A100;featureid=false;ct=xml", results.get(1));
        assertEquals(List.of("AD01", "AD02"), adIds((AdVideoData) results.get(2))); // general and column C10's
        // Links that are not there: the callback gets null.
        ads.getAdVideo("http://program-info.example/XmlData/NoLinks", "C10", "A100", results::add);
        StubRule.await(() -> results.size() == 5);
        assertNull(results.get(4));
    }

    /** The ids of the parsed ads, in order (the model keeps them private; nothing in the app reads them). */
    private static List<String> adIds(AdVideoData data) throws Exception {
        Field list = AdVideoData.class.getDeclaredField("ads"), id = AdVideoData.Ad.class.getDeclaredField("id");
        list.setAccessible(true);
        id.setAccessible(true);
        List<String> ids = new ArrayList<>();
        for (Object ad : (List<?>) list.get(data)) ids.add((String) id.get(ad));
        return ids;
    }

    @Test
    public void programInfoFoundOrNot() {
        AppBaseHandler handler = new AppBaseHandler(new IAppBaseCallback() {
            @Override public void onProtocolSucceed(IProtocol p) { results.add("ok " + ((ProgramInfoData) p.getModel()).getCode()); }
            @Override public void onProtocolFailed(IProtocol p) { results.add("failed " + ((ProgramInfoData) p.getModel()).getCode()); }
            @Override public void onHttpFailed(IProtocol p) { results.add("http " + p.statusCode()); }
        });
        for (String asset : new String[] {"A100", "A999"}) {
            new ProgramInfoProtocol(asset).start(handler);
            StubRule.await(() -> results.size() == (asset.equals("A100") ? 1 : 2));
        }
        assertEquals(List.of("ok 200", "failed 404"), results);
    }
}
