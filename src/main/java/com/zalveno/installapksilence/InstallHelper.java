package com.zalveno.installapksilence;

import android.content.pm.IPackageInstallObserver;
import android.util.Log;

public class InstallHelper {
    private static final String TAG = "InstallHelper";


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
