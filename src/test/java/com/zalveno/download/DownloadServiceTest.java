package com.zalveno.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalveno.download.service.DownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import stub.StubRule;
import stub.StubServer;

/** Job 27: a download row is fetched into storage, marked done and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadServiceTest {
    @Rule
    public StubRule stub = new StubRule();

    private int status(Uri row) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow("status")) : -1;
        }
    }

    @Test
    public void rowEndsAsFileOnDiskAndInstallRequest() throws Exception {
        byte[] apk = "PK fake package bytes".getBytes();
        stub.server.route("files", req -> {
            StubServer.Reply r = new StubServer.Reply();
            r.contentType = "application/vnd.android.package-archive";
            r.body = apk;
            return r;
        });
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("uri", stub.server.getBaseUrl() + "files/shop.apk");
        values.put("destination", 0);
        Uri row = app.getContentResolver().insert(Downloads.Impl.CONTENT_URI, values);
        // The provider asked for the service; the host starts it.
        assertEquals(DownloadService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);

        StubRule.await(() -> status(row) == Downloads.Impl.STATUS_SUCCESS);
        try (Cursor c = app.getContentResolver().query(row, null, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(c.getColumnIndexOrThrow("_data")));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        }
        // Waits for InstallHelper's log of the installer's answer: ending earlier lets the install spill into
        // the next test, and asking for the installer while the download thread does gives a second, empty one.
        StubRule.await(() -> !ShadowLog.getLogsForTag("InstallHelper").isEmpty());
        assertEquals("silence install successed", ShadowLog.getLogsForTag("InstallHelper").get(0).msg);
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().get(0).getSessionId() > 0);
    }
}
