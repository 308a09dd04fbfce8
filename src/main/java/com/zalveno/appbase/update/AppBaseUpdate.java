package com.zalveno.appbase.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.utils.Log;

/**
 * Checks for a newer app through a protocol whose model is an IUpdateModel, hands it to the
 * operation (which asks the user), and on startUpdate downloads the new APK.
 */
public class AppBaseUpdate implements IAppBaseCallback {
    private static final String TAG = "AppBaseUpdate";

    public interface OnAppBaseUpdateOperation {
        /** False skips the check. */
        boolean needCheck();

        /** The server's newest version; true when handled here, so no update is offered. */
        boolean onVersionInfo(String lastestVersion, String lastestInfo);

        /** A newer version than the installed one: ask the user, then startUpdate. */
        void onUpdateAvailable(IUpdateModel updateModel);
    }

    private final Context context;
    private final IProtocol protocol;
    private final AppBaseHandler handler = new AppBaseHandler(this);
    private OnAppBaseUpdateOperation operation;
    private IUpdateModel model;
    private boolean hasUpdate;

    public AppBaseUpdate(Context context, IProtocol protocol) {
        this.context = context;
        this.protocol = protocol;
    }

    public void setOperation(OnAppBaseUpdateOperation operation) {
        this.operation = operation;
    }

    public void check() {
        if (operation == null || operation.needCheck()) {
            protocol.start(handler);
        }
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    /** Downloads the new APK through the system's DownloadManager; its notification installs it. */
    public long startUpdate() {
        Uri uri = Uri.parse(model.getDownloadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(model.getNewVersion());
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        model = (IUpdateModel) protocol.getModel();
        hasUpdate = model.checkUpdate(context);
        Log.info(TAG, "version " + model.getNewVersion() + ", update " + hasUpdate);
        if (operation != null && !operation.onVersionInfo(model.getNewVersion(), model.getMessage()) && hasUpdate) {
            operation.onUpdateAvailable(model);
        }
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        Log.warn(TAG, "no update information");
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
        Log.warn(TAG, "update check failed: " + protocol.statusCode());
    }
}
