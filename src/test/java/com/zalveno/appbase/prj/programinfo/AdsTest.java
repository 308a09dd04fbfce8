package com.zalveno.appbase.prj.programinfo;

import static org.junit.Assert.assertEquals;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.programinfo.app.Ads;
import com.zalveno.appbase.prj.programinfo.model.AdLinksData;
import com.zalveno.appbase.prj.programinfo.model.AdVideoData;
import com.zalveno.appbase.prj.programinfo.model.ProgramInfoData;
import com.zalveno.appbase.prj.programinfo.protocol.AdLinks;
import com.zalveno.appbase.prj.programinfo.protocol.ProgramInfoProtocol;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.StubRule;

/** Job 35: the ad links, then the ad video list, through the Ads facade; program info by asset id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdsTest {
    @Rule
    public StubRule stub = new StubRule();

    private final List<Object> results = new ArrayList<>();

    /** Ads and these protocols have no constructor or setters for their state: set it as one would. */
    private static <T> T fill(T target, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            ReflectionHelpers.setField(target, (String) fields[i], fields[i + 1]);
        }
        return target;
    }

    @Test
    public void adsForTheColumnArriveThroughAds() {
        Ads ads = new Ads();
        AppBaseHandler handler = new AppBaseHandler(ads);
        fill(ads, "context", RuntimeEnvironment.getApplication(), "handler", handler,
                "userId", "U100", "columnId", "C10", "programId", "A100");
        AdLinks links = fill(new AdLinks() { }, "data", new AdLinksData(),
                "url", "http://program-info.example/XmlData/AdLinks");
        links.setTag((Ads.Callback) data -> results.add(data));
        links.start(handler);
        StubRule.await(() -> !results.isEmpty());

        List<?> list = ReflectionHelpers.getField((AdVideoData) results.get(0), "ads");
        List<String> ids = new ArrayList<>();
        for (Object ad : list) {
            ids.add(ReflectionHelpers.getField(ad, "id") + "@" + ReflectionHelpers.getField(ad, "playTime"));
        }
        // The general ad and the one aimed at column C10; AD03 is for C20 / A200.
        assertEquals(List.of("AD01@10", "AD02@15"), ids);
    }

    @Test
    public void programInfoFoundOrNot() {
        AppBaseHandler handler = new AppBaseHandler(new IAppBaseCallback() {
            @Override public void onProtocolSucceed(IProtocol p) { results.add("ok " + ((ProgramInfoData) p.getModel()).getCode()); }
            @Override public void onProtocolFailed(IProtocol p) { results.add("failed " + ((ProgramInfoData) p.getModel()).getCode()); }
            @Override public void onHttpFailed(IProtocol p) { results.add("http " + p.statusCode()); }
        });
        for (String asset : new String[] {"A100", "A999"}) {
            fill(new ProgramInfoProtocol(), "data", new ProgramInfoData(), "assetId", asset).start(handler);
            StubRule.await(() -> results.size() == (asset.equals("A100") ? 1 : 2));
        }
        assertEquals(List.of("ok 200", "failed 404"), results);
    }
}
