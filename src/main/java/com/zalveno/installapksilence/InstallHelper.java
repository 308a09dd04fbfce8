package com.zalveno.installapksilence;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallHelper {
    private static final String TAG = "InstallHelper";
    private static final String ACTION_RESULT = "com.zalveno.installapksilence.INSTALL_RESULT";

    /**
     * Installs the APK without asking the user: one package installer session that takes the file
     * and is committed; its result reaches PackageInstallObserver.
     */
    public void install(Context context, File apk) {
        Context app = context.getApplicationContext();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        try {
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    session.fsync(out);
                }
                app.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        app.unregisterReceiver(this);
                        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                        new PackageInstallObserver().packageInstalled(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME),
                                status == PackageInstaller.STATUS_SUCCESS ? 1 : status);
                    }
                }, new IntentFilter(ACTION_RESULT));
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                Intent result = new Intent(ACTION_RESULT).setPackage(app.getPackageName());
                session.commit(PendingIntent.getBroadcast(app, sessionId, result, flags).getIntentSender());
            }
        } catch (Exception e) {
            Log.w(TAG, "silence install fail: " + e);
        }
    }


    /**
     * Only logs the outcome. returnCode 1 is treated as success and any other value as failure.
     */
    private class PackageInstallObserver extends IPackageInstallObserver.Stub {
        public void packageInstalled(String packageName, int returnCode) {
            switch (returnCode) {
                case 1:
                    Log.w(TAG, "silence install successed");
                    break;
                default:
                    Log.w(TAG, "silence install fail");
            }
        }
    }
}
