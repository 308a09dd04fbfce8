package com.zalveno.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.zalveno.download.service.DownloadService;
import com.zalveno.qdguanghan.activity.MainActivity;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.ui.UpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stub.StubRule;

/** Home's update, confirmed, is fetched by the download service into storage and installed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public StubRule stub = new StubRule();

    private String[] row(Application app) {
        try (Cursor c = app.getContentResolver().query(Downloads.Impl.CONTENT_URI, null, null, null, null)) {
            return c.moveToFirst() ? new String[]{c.getString(c.getColumnIndexOrThrow("status")),
                    c.getString(c.getColumnIndexOrThrow("uri")), c.getString(c.getColumnIndexOrThrow("_data"))} : null;
        }
    }

    @Test
    public void confirmedUpdateIsFetchedIntoStorageAndInstalled() throws Exception {
        DataManager.getInstance().clear();   // the app's singletons outlive a test
        ReflectionHelpers.setStaticField(HomeDataKeeper.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        StubRule.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus().performClick();   // "Update now"

        // The new row asked for the service; as the host, run it.
        Intent started;
        do {
            started = Shadows.shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(DownloadService.class.getName()));
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        StubRule.await(() -> String.valueOf(Downloads.Impl.STATUS_SUCCESS).equals(row(app)[0]));
        String[] row = row(app);
        assertEquals(stub.server.getBaseUrl() + "update/apk/flb-shop-1.1.apk", row[1]);
        try (InputStream served = new URL(row[1]).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(row[2]).toPath()));
        }
        // Waits for InstallHelper's log of the installer's answer: ending earlier lets the install spill into
        // the next test, and asking for the installer while the download thread does gives a second, empty one.
        StubRule.await(() -> !ShadowLog.getLogsForTag("InstallHelper").isEmpty());
        assertEquals("silence install successed", ShadowLog.getLogsForTag("InstallHelper").get(0).msg);
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().get(0).getSessionId() > 0);
    }
}
