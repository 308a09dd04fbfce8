package com.zalveno.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Where downloads are stored: the hint's path when given, else the app's external files (destination
 * 0, kept when the row goes) or its cache (other destinations).
 */
public class StorageManager {
    private static StorageManager instance;
    private final Context context;

    private StorageManager(Context context) {
        this.context = context;
    }

    public static synchronized StorageManager getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    File getDestinationFile(DownloadInfo info) {
        if (!TextUtils.isEmpty(info.hint)) {
            return new File(Uri.parse(info.hint).getPath());
        }
        File dir = info.destination == 0 ? context.getExternalFilesDir("download") : null;
        if (dir == null) {
            dir = new File(context.getCacheDir(), "download");
        }
        dir.mkdirs();
        String name = Uri.parse(info.uri).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
            if (".".equals(name) || "..".equals(name)) {
                name = null;
            }
        }
        return new File(dir, TextUtils.isEmpty(name) ? "download-" + info.id : name);
    }
}
