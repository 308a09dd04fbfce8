package com.zalveno.download.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zalveno.download.DownloadInfo;
import com.zalveno.download.DownloadReceiver;
import com.zalveno.download.Downloads;
import com.zalveno.download.RealSystemFacade;
import com.zalveno.download.StorageManager;
import com.zalveno.download.SystemFacade;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Mirrors the provider's download rows into an in-memory map keyed by _id. A single UpdateThread
 * does all syncing and decides when the service stops.
 */
public class DownloadService extends Service {

    private Map<Long, DownloadInfo> downloads = new HashMap<Long, DownloadInfo>();
    private DownloadManagerContentObserver contentObserver;
    private StorageManager storageManager;

    /**
     * Guarded by the service's monitor. scheduleUpdate sets it and UpdateThread clears it before
     * each pass.
     */
    private boolean updatePending;
    UpdateThread updateThread;
    SystemFacade facade;

    @Override
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();

        if (facade == null) {
            facade = new RealSystemFacade(this);
        }

        contentObserver = new DownloadManagerContentObserver();
        // notifyForDescendants is true, so a change on any row URI under the content URI also
        // schedules a sync.
        getContentResolver().registerContentObserver(Downloads.Impl.CONTENT_URI, true, contentObserver);
        storageManager = StorageManager.getInstance(getApplicationContext());
        scheduleUpdate();
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(contentObserver);
        // Only O and later call startForeground, so only they need the matching stopForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int i =  super.onStartCommand(intent, flags, startId);
        startForegroundNotification();
        scheduleUpdate();
        return i;
    }

    /**
     * Parses data from the content provider into the downloads map
     */
    private DownloadInfo insertDownload(DownloadInfo.Reader reader, long now) {
        DownloadInfo info = reader.newDownloadInfo(this, facade);

        Log.d("DownloadService", "processing inserted download " + info.id);

        downloads.put(info.id, info);
        info.startIfReady(now, storageManager);
        return info;
    }



    private void updateDownload(DownloadInfo.Reader reader, DownloadInfo info, long now) {
        reader.updateFromDatabase(info);
        info.startIfReady(now, storageManager);
    }

    /**
     * Removes the local copy of the info about a download.
     */
    private void deleteDownloadLocked(long id) {
        DownloadInfo info = downloads.get(id);
        // Changes only this in-memory object, which is dropped from the map below. The provider
        // row is left as it is.
        if (info.status == 192) {
            info.status = 490;
        }
        // Files are deleted only for a nonzero destination. Destination 0 keeps its file.
        if (info.destination != 0 && info.filePath != null) {
            Log.d("DownloadService", "deleteDownloadLocked() deleting " + info.filePath);
            new File(info.filePath).delete();
        }
        downloads.remove(info.id);
    }

    /**
     * Errors are logged rather than thrown, so one failed delete cannot end the sync loop.
     */
    private void deleteFileIfExists(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                Log.d("DownloadService", "deleteFileIfExists() deleting " + path);
                new File(path).delete();
            }
        } catch (Exception e) {
            Log.w("DownloadService", "file: '" + path + "' couldn't be deleted ex: " + e);
        }
    }

    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String CHANNEL_ID = "dlb_channel";
            NotificationChannel chan = new NotificationChannel(
                    CHANNEL_ID,
                    "dlb_download",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
            // Runs from both onCreate and onStartCommand. It reuses the same channel id and
            // notification id 1 every time.
            startForeground(1, notification);
        }
    }


    /**
     * Coalesces changes. Any number of calls while a pass runs just leave the flag set, which
     * causes one more pass. A thread is started only when none is running.
     */
    private void scheduleUpdate() {
        synchronized (this) {
            updatePending = true;
            if (updateThread == null) {
                updateThread = new UpdateThread();
                facade.startThread(updateThread);
            }
        }
    }

    private class DownloadManagerContentObserver extends ContentObserver {
        public DownloadManagerContentObserver() {
            // A Handler built without a looper uses the current thread's looper. Here that is the
            // thread running onCreate, so onChange is delivered there.
            super(new Handler());
        }

        @Override
        public void onChange(final boolean selfChange) {
            scheduleUpdate();
        }

    }

    /*
     * Syncs the downloads with the content provider until no update is pending.
     */
    private class UpdateThread extends Thread {
        public UpdateThread() {
            super("Zalveno Download Service");
        }

        private void scheduleAlarm(long wakeUp) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                Log.e("DownloadService", "couldn't get alarm manager");
                return;
            }
            Intent intent = new Intent("android.intent.action.DOWNLOAD_WAKEUP");
            intent.setClassName(getPackageName(), DownloadReceiver.class.getName());
            // wakeUp is a delay, turned into an absolute RTC time here. The same intent and
            // request code 0 give the same PendingIntent, so a new alarm replaces the previous
            // one.
            am.set(AlarmManager.RTC_WAKEUP, facade.currentTimeMillis() + wakeUp, PendingIntent.getBroadcast(DownloadService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            long wakeUp = Long.MAX_VALUE;
            boolean needDownload = false;
            while (true) {
                synchronized (DownloadService.this) {
                    // updateThread is only cleared by this thread itself. Seeing another thread
                    // here means the single-thread rule was broken.
                    if (DownloadService.this.updateThread != this) {
                        throw new IllegalStateException("multiple UpdateThreads in DownloadService");
                    }
                    // Exiting and clearing updateThread happen under the same lock as
                    // scheduleUpdate. A concurrent change therefore either leaves the flag set
                    // here, forcing another pass, or starts a new thread afterwards.
                    if (!updatePending) {
                        updateThread = null;
                        if (!needDownload) {
                            // The service stops only when no download needs to start now. The
                            // alarm then restarts it for the earliest future action.
                            stopSelf();
                        }
                        if (wakeUp != Long.MAX_VALUE) {
                            scheduleAlarm(wakeUp);
                        }
                        return;
                    }
                    // Cleared before querying, so a change that arrives during this pass sets the
                    // flag again and forces a rerun.
                    updatePending = false;
                }

                DownloadInfo.Reader reader;
                synchronized (downloads) {
                    long now = facade.currentTimeMillis();
                    // Starts with every known id. Each row found removes its id, and whatever is
                    // left no longer exists in the provider.
                    Set<Long> idsNoFoundOnSystem = new HashSet<Long>(downloads.keySet());
                    ContentResolver contentResolver = getContentResolver();
                    Cursor cursor = contentResolver.query(Downloads.Impl.CONTENT_URI, null, null, null, null);
                    if (cursor == null) {
                        // 查询失败时丢弃上一次的结果
                        wakeUp = Long.MAX_VALUE;
                        needDownload = false;
                        // Results from the previous pass are dropped. Unless another change is
                        // pending, the thread then ends with the service stopped and no alarm set.
                        continue;
                    }
                    try {
                        reader = new DownloadInfo.Reader(getContentResolver(), cursor);
                        int idColumn = cursor.getColumnIndexOrThrow("_id");
                        wakeUp = Long.MAX_VALUE;
                        needDownload = false;
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            long id = cursor.getLong(idColumn);
                            idsNoFoundOnSystem.remove(id);
                            DownloadInfo info = downloads.get(id);
                            if (info != null) {
                                updateDownload(reader, info, now);
                            } else {
                                info = insertDownload(reader, now);
                            }
                            // 判断下载状态是否允许下载，0 表示需要立即下载
                            long next = info.nextActionMillis(now);
                            // 0 means start now and a positive value is a delay for the alarm. For
                            // example, results 0, 5000 and 2000 give needDownload true and wakeUp
                            // 2000.
                            if (next == 0) {
                                needDownload = true;
                            } else if (next > 0 && next < wakeUp) {
                                wakeUp = next;
                            }
                        }
                    } finally {
                        cursor.close();
                    }

                    for (Long id : idsNoFoundOnSystem) {
                        deleteDownloadLocked(id);
                    }

                    // Removes the file and the provider row for entries flagged deleted. The map
                    // entry stays until a later pass no longer finds the row.
                    for (DownloadInfo info : downloads.values()) {
                        if (info.deleted) {
                            deleteFileIfExists(info.filePath);
                            getContentResolver().delete(Downloads.Impl.CONTENT_URI,"_id" + " = ? ",new String[]{String.valueOf(info.id)});
                        }
                    }
                }
            }
        }
    }
}
