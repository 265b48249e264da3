/*
 * Downloads a new APK while showing a progress notification, then opens the downloaded file. The
 * static startService first checks the target file in the app's downloads directory. If that file
 * exists, it is opened at once; otherwise the service starts with the URL, path and app name as
 * extras. onStartCommand posts the notification and runs Download on a new thread. Download's
 * progress callbacks are sent as messages to a main-thread handler, which updates the bar or, when
 * the download is complete, clears the notification, stops the service and opens the file.
 */
package com.daldarix.driver.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.daldarix.driver.R;
import com.daldarix.driver.constant.NotificationID;
import com.daldarix.driver.util.Download;
import com.daldarix.driver.util.FileUtil;

import java.io.File;

public class UpgradeService extends Service {

    /**
     * One id is used for posting, updating and cancelling, so each update replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = NotificationID.DOWNLOADING_NEW_APK;
    private NotificationManager notificationManager;
    private Notification notification;
    private Notification.Builder builder;
    private String appName;
    private String downloadUrl;
    private String savePath;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created with no Looper argument during service construction, so it runs on the main thread;
     * notification updates and openAPK therefore happen there rather than on the download thread.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    long downloadedSize = bundle.getLong("downloadedSize");
                    long totalSize = bundle.getLong("totalSize");
                    // The math is done in long before widening: 512 of 2048 gives 100*512/2048 =
                    // 25, while 1 of 3 gives 33 because the fraction is dropped.
                    double percent = 100 * downloadedSize / totalSize;


                    // When the downloaded size reaches the total, the download counts as finished
                    // and the installer is opened on savePath.
                    if (downloadedSize >= totalSize) {
                        notificationManager.cancel(NOTIFICATION_ID);
                        UpgradeService.stopService(getApplicationContext());
                        FileUtil.openAPK(getApplicationContext(), savePath);
                    } else {
                        Log.i("percent", Double.toString(percent));
                        // Since Android 7 a built notification has no contentView: build it again with the new progress.
                        notification = builder.setProgress(100, (int) percent, false).build();

                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a system restart, starts no download.
        if (null != intent) {
            appName = intent.getStringExtra("appName");
            downloadUrl = intent.getStringExtra("downloadUrl");
            savePath = intent.getStringExtra("savePath");

            builder = new Notification.Builder(getApplication())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(appName)
                    .setContentText(getString(R.string.downloading_new_version))
                    .setProgress(100, 1, false);
            notification = builder.build();

            notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);

            // Each start command launches its own thread, and a later command overwrites the
            // shared fields that earlier threads and the handler read.
            new Thread() {
                public void run() {
                    Download download = new Download(downloadUrl, savePath) {
                        @Override
                        public void onProgress(long downloadedSize, long totalSize) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            // These keys must match the ones handleMessage reads.
                            bundle.putLong("downloadedSize", downloadedSize);
                            bundle.putLong("totalSize", totalSize);
                            msg.what = 0;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    };

                    try {
                        // 下载文件
                        download.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from the download removes the progress notification and
                        // stops the service.
                        notificationManager.cancel(NOTIFICATION_ID);
                        UpgradeService.stopService(getApplicationContext());
                    }
                }
            }.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("onCreate", "onCreate");
    }

    public static void startService(Context ctx, String url, String fileName) {
        Intent intent = new Intent(ctx, UpgradeService.class);
        // The file goes to the app's downloads directory joined with fileName, for example
        // downloads-dir/app.apk.
        String saveDir = FileUtil.getFileDir(ctx, Environment.DIRECTORY_DOWNLOADS).toString();
        Log.i("saveDir", saveDir);
        String savePath = saveDir + "/" + fileName;
        File file = new File(savePath);
        // A file already at that path is opened directly and no download starts.
        if (file.isFile()) {
            FileUtil.openAPK(ctx, savePath);
        } else {
            intent.putExtra("downloadUrl", url);
            intent.putExtra("savePath", savePath);
            intent.putExtra("appName", ctx.getString(R.string.app_name));
            ctx.startService(intent);
        }
    }

    public static void stopService(Context ctx) {
        Intent intent = new Intent(ctx, UpgradeService.class);
        ctx.stopService(intent);
    }
}
