package com.zalveno.qdguanghan.browse;

import static com.zalveno.qdguanghan.browse.Remote.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.protocol.GetADs;
import com.zalveno.qdguanghan.activity.AboutActivity;
import com.zalveno.qdguanghan.activity.FallActivity;
import com.zalveno.qdguanghan.activity.InfoActivity;
import com.zalveno.qdguanghan.activity.LinkActivity;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.ui.LinkMoreDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubRule;

/** A link, an app launched by package, and the about and info screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class PagesTest {
    @Rule public StubRule stub = new StubRule();
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void linkShowsItsPageAndFallLaunchesThePackage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = item(home, "13", "l1");   // 会员活动, a link item
        LinkActivity a = (LinkActivity) open(intent);
        WebView web = a.findViewById(R.id.activity_link_myBrowser);
        assertEquals(stub.server.getBaseUrl() + "bmtv/page/member.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("会员活动", ((TextView) a.findViewById(R.id.activity_link_title_tv)).getText());
        press(a, "MENU");   // back, refresh and close
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof LinkMoreDialog && more.isShowing());
        more.findViewById(R.id.link_more_close_btn).performClick();
        assertTrue(a.isFinishing());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.zalveno.player";
        launcher.activityInfo.name = "com.zalveno.player.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zalveno.player"), launcher);
        FallActivity fall = open(FallActivity.class, new Intent(app, FallActivity.class).putExtra("pkgName", "com.zalveno.player"));
        assertEquals("com.zalveno.player.Main", next().getComponent().getClassName());
        until(fall::isFinishing);
        FallActivity missing = open(FallActivity.class, new Intent(app, FallActivity.class).putExtra("pkgName", "com.example.none"));
        until(missing::isFinishing);   // nothing to launch: it only closes
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aboutAndInfoShowTheAppsDetails() {
        AboutActivity about = open(AboutActivity.class, new Intent(app, AboutActivity.class));
        WebView web = about.findViewById(R.id.about_webview);
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>福利宝</h3>"));
        assertTrue(((TextView) about.findViewById(R.id.about_app_info)).getText().toString().startsWith("Version 1.0_"));

        // the help entry (ad 30) of the ads that the start screen keeps
        boolean[] done = {false};
        GetADs ads = new GetADs(app, com.zalveno.qdguanghan.Config.getInstance());
        ads.execute(new AppBaseHandler(new IAppBaseCallback() {
            @Override public void onProtocolSucceed(IProtocol p) {
                DataManager.getInstance().put(GetADsData.class.getName(), p.getData());
                done[0] = true;
            }
            @Override public void onProtocolFailed(IProtocol p) { }
            @Override public void onHttpFailed(IProtocol p) { }
        }));
        until(() -> done[0]);
        InfoActivity info = open(InfoActivity.class, new Intent(app, InfoActivity.class));
        assertEquals("使用帮助", ((TextView) info.findViewById(com.umeng.umcrash.R.id.title)).getText());
        assertEquals(stub.server.getBaseUrl() + "bmtv/page/help.html",
                shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());

        stub.server.stop();   // no server: the about text cannot come
        open(AboutActivity.class, new Intent(app, AboutActivity.class));
        until(() -> app.getString(R.string.network_error_tips).equals(ShadowToast.getTextOfLatestToast()));
    }
}
