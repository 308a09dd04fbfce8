package com.zalveno.appbase.update;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.utils.Log;
import com.zalveno.download.Downloads;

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

    /**
     * Hands the new APK to the app's own downloads: a new row starts DownloadService, which fetches
     * it and has InstallHelper install it. Gives the row's id, -1 when no row was added.
     */
    public long startUpdate() {
        ContentValues values = new ContentValues();
        values.put(Downloads.Impl.COLUMN_URI, model.getDownloadUrl());
        values.put(Downloads.Impl.COLUMN_DESTINATION, 0);
        values.put("title", model.getNewVersion());
        Uri row = context.getContentResolver().insert(Downloads.Impl.CONTENT_URI, values);
        return row == null ? -1 : ContentUris.parseId(row);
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
