package com.zalveno.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.zalveno.appbase.prj.XMLHelper;
import com.zalveno.appbase.prj.baidu.model.LocationData;
import com.zalveno.appbase.prj.baidu.protocol.LocationProtocol;
import com.zalveno.appbase.prj.gochinatv.model.MenuListData;
import com.zalveno.appbase.prj.gochinatv.protocol.MenuList;
import com.zalveno.appbase.prj.png.protocol.AppCenterProtocol;
import com.zalveno.appbase.prj.png.protocol.ChannelProtocol;
import com.zalveno.appbase.prj.png.protocol.HotelProtocol;
import com.zalveno.appbase.prj.png.protocol.TravelingProtocol;
import com.zalveno.appbase.prj.png.protocol.VideoProtocol;
import com.zalveno.appbase.prj.shcmcc.model.UpdateData;
import com.zalveno.appbase.prj.wasuplayer.protocol.AdLinks;
import com.zalveno.appbase.prj.wasuplayer.protocol.AdVideo;
import com.zalveno.appbase.prj.wasuplayer.protocol.FreePlayUrlProtocol;
import com.zalveno.appbase.prj.weather.model.SinaWeatherData;
import com.zalveno.appbase.prj.weather.protocol.SinaWeatherProtocol;

import org.json.JSONObject;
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

/** The appbase protocol libraries and the baidu location against their stand-in back ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppbaseProtocolsTest {
    @Rule
    public StubRule stub = new StubRule();

    private final List<String> calls = new ArrayList<>();
    private final AppBaseHandler handler = new AppBaseHandler(new IAppBaseCallback() {
        @Override public void onProtocolSucceed(IProtocol p) { calls.add("succeed"); }
        @Override public void onProtocolFailed(IProtocol p) { calls.add("failed"); }
        @Override public void onHttpFailed(IProtocol p) { calls.add("http " + p.statusCode()); }
    });

    private String run(IProtocol protocol) {
        calls.clear();
        protocol.start(handler);
        StubRule.await(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /** A shcmcc upgrade request; the library has the base and the model, the app the body. */
    class Upgrade extends com.zalveno.appbase.prj.shcmcc.protocol.ProtocolBase {
        final UpdateData data = new UpdateData();
        final String app;

        Upgrade(String app) {
            super(() -> stub.server.getBaseUrl() + "shcmcc/");
            this.app = app;
        }

        @Override public byte[] getBody() {
            return ("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><UpgradeRequest><AppID>"
                    + app + "</AppID></UpgradeRequest></soap:Body></soap:Envelope>").getBytes();
        }

        @Override public IModel getModel() { return data; }
    }

    @Test
    public void pngPortalPagesFollowTheHotelPage() throws Exception {
        HotelProtocol hotel = new HotelProtocol();
        assertEquals("succeed", run(hotel));
        assertEquals(2, hotel.getModel().getJson().getJSONObject("hotel").getJSONArray("left").length());
        ChannelProtocol channels = new ChannelProtocol();
        assertEquals("succeed", run(channels));
        assertEquals("湖南卫视", channels.getModel().getJson().getJSONArray("channel").getJSONObject(2).getString("channelName"));
        VideoProtocol video = new VideoProtocol();
        assertEquals("succeed", run(video));
        assertEquals("纪录片", video.getModel().getJson().getJSONObject("video").getJSONArray("right").getJSONObject(1).getString("title"));
        assertEquals("succeed", run(new TravelingProtocol()));
        AppCenterProtocol apps = new AppCenterProtocol();
        assertEquals("succeed", run(apps));
        assertEquals("com.android.browser", apps.getModel().getJson().getJSONArray("exclude").getJSONObject(0).getString("package"));
    }

    @Test
    public void weatherWasuAndGochinatvAnswerByTheirKeys() throws Exception {
        SinaWeatherProtocol weather = new SinaWeatherProtocol("北京,成都");
        assertEquals("succeed", run(weather));
        assertEquals(2, ((SinaWeatherData) weather.getModel()).cities.size());
        assertEquals("failed", run(new SinaWeatherProtocol("亚特兰蒂斯")));

        String wasu = stub.server.getBaseUrl() + "wasu/";
        assertEquals("succeed", run(new FreePlayUrlProtocol(wasu + "play", "tv", "8001", "movie")));
        assertEquals("http 404", run(new FreePlayUrlProtocol(wasu + "play", "tv", "8001", "tv")));
        assertEquals("succeed", run(new AdLinks(() -> wasu + "adlinks")));
        assertEquals("succeed", run(new AdVideo(() -> wasu + "adlinks", wasu + "advideo?place=recommend")));
        assertEquals("http 404", run(new AdVideo(() -> wasu + "adlinks", wasu + "advideo?place=exit")));

        MenuList vip = new MenuList(() -> stub.server.getBaseUrl() + "gochinatv", 2);
        assertEquals("succeed", run(vip));
        JSONObject menus = ((MenuListData) vip.getModel()).getJson();
        assertEquals(4, menus.getJSONArray("menuList").length());
        assertEquals("会员专区", menus.getJSONArray("menuList").getJSONObject(2).getString("text"));
        MenuList plain = new MenuList(() -> stub.server.getBaseUrl() + "gochinatv", 1);
        assertEquals("succeed", run(plain));
        assertEquals(3, ((MenuListData) plain.getModel()).getJson().getJSONArray("menuList").length());
    }

    @Test
    public void shcmccUpdateWithAnExtraVersionPartIsOffered() throws Exception {
        // The app is 1.0; a 1.0.1 on the server is newer.
        UpdateData data = new UpdateData();
        assertTrue(data.parseXml(new XMLHelper(
                "<UpgradeResponse><RespCode>200</RespCode><VersionNumber>1.0.1</VersionNumber></UpgradeResponse>")));
        assertTrue(data.checkUpdate(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void shcmccUpdateXmlAndBaiduLocation() throws Exception {
        Upgrade shop = new Upgrade("com.boyile.flb.shop");
        assertEquals("succeed", run(shop));
        assertTrue(shop.data.checkUpdate(RuntimeEnvironment.getApplication()));
        assertFalse(shop.data.isForceUpdate());
        assertEquals(stub.server.getBaseUrl() + "shcmcc/apk/flb-shop-1.1.0.apk", shop.data.getDownloadUrl());
        Upgrade player = new Upgrade("com.boyile.flb.player");
        assertEquals("succeed", run(player));
        assertTrue(player.data.isForceUpdate());
        Upgrade launcher = new Upgrade("com.boyile.flb.launcher");
        assertEquals("succeed", run(launcher));
        assertFalse(launcher.data.checkUpdate(RuntimeEnvironment.getApplication()));
        assertEquals("failed", run(new Upgrade("com.example.unknown")));

        // The client IP is the one a bmtv answer names: the first one since the app started.
        ReflectionHelpers.setStaticField(com.zalveno.appbase.prj.bmtv.model.ModelBase.class, "clientIp", "");
        new com.zalveno.appbase.prj.bmtv.model.ModelBase().parseJson(new JSONObject(
                "{\"response\":{\"header\":{\"result\":{\"code\":0},\"client-ip\":\"218.88.3.4\"},\"body\":{}}}"));
        assertEquals("succeed", run(new LocationProtocol(RuntimeEnvironment.getApplication())));
        assertEquals("成都", LocationData.getCity());
        assertEquals("四川省", LocationData.getProvince());
    }
}
