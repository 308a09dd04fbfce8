package com.zalveno.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalveno.appbase.prj.update.protocol.CheckUpdate;
import com.zalveno.appbase.prj.update.protocol.IProtocolConfig;
import com.zalveno.appbase.update.AppBaseUpdate;
import com.zalveno.appbase.update.IUpdateModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.StubRule;

/** The update check: CheckUpdate through AppBaseUpdate offers a newer release, none for the same one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppBaseUpdateTest {
    @Rule
    public StubRule stub = new StubRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> versions = new ArrayList<>();
    private final List<IUpdateModel> offered = new ArrayList<>();

    private AppBaseUpdate check(String appKey, String updateKey) {
        CheckUpdate checkUpdate = new CheckUpdate(context, new IProtocolConfig() {
            @Override public int getVersion() { return 0; }
            @Override public String getUrl() { return stub.server.getBaseUrl() + "update/"; }
        });
        checkUpdate.setUpdateKey(updateKey);
        checkUpdate.setAppKey(appKey);
        AppBaseUpdate update = new AppBaseUpdate(context, checkUpdate);
        update.setOperation(new AppBaseUpdate.OnAppBaseUpdateOperation() {
            @Override public boolean needCheck() { return true; }
            @Override public boolean onVersionInfo(String version, String info) { versions.add(version); return false; }
            @Override public void onUpdateAvailable(IUpdateModel model) { offered.add(model); }
        });
        versions.clear();
        offered.clear();
        update.check();
        StubRule.await(() -> !versions.isEmpty());
        return update;
    }

    @Test
    public void newerReleaseIsOfferedSameVersionIsNot() {
        String app = "flb_" + context.getPackageName();
        AppBaseUpdate update = check(app, "tv-stable");
        assertEquals("1.1", versions.get(0));
        assertTrue(update.hasUpdate());
        IUpdateModel model = offered.get(0);
        assertEquals("新增限时抢购\\n修复播放卡顿", model.getMessage());
        assertFalse(model.isForceUpdate());
        assertEquals(stub.server.getBaseUrl() + "update/apk/flb-shop-1.1.apk", model.getDownloadUrl());

        update = check(app, "tv-hotel");
        assertEquals("1.0", versions.get(0));
        assertFalse(update.hasUpdate());
        assertTrue(offered.isEmpty());
    }
}
