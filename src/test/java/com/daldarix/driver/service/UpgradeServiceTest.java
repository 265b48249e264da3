/*
 * Robolectric tests of the upgrade download. The first test taps the button of the dialog shown
 * after login and runs UpgradeService. It then checks the downloading notification, waits for an
 * install intent for the saved package, and expects the service to stop; starting again for a file
 * already saved must open the installer without any service. The second test uploads a random
 * package and downloads it through the service. It steps the main looper one task at a time,
 * collecting every progress value the notification shows. Both tests share the application, the
 * downloads folder and the assertInstalls check.
 */
package com.daldarix.driver.service;

import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.daldarix.driver.App;
import com.daldarix.driver.Driver;
import com.daldarix.driver.R;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.constant.NotificationID;
import com.daldarix.driver.util.FileUtil;
import com.daldarix.driver.util.OssUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade download, from the main screen's upgrade offer to the install screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {

    /**
     * Shared by both tests; saved packages are looked up in the downloads folder by file name.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final File downloads = FileUtil.getFileDir(app, Environment.DIRECTORY_DOWNLOADS);

    @Test
    public void offeredVersionIsDownloadedThenInstalled() throws Exception {
        MainActivity main = Driver.login();
        // The dialog and its view may not exist yet right after login, so both are polled before
        // the click.
        Driver.waitFor(() -> dialog(main) != null && dialog(main).getView() != null);
        dialog(main).getView().findViewById(R.id.upgrade_dialog_button_now).performClick();
        LocationServiceTest.run(UpgradeService.class);
        // Right after the service runs, the notification is expected to show progress value 1, so
        // the download has only just begun.
        Notification n = notifications().getNotification(NotificationID.DOWNLOADING_NEW_APK);
        assertEquals("代驾司机", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("正在下载新版本…", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, n.extras.getInt(Notification.EXTRA_PROGRESS));

        // The install activity starts only once the download is done, so the test waits for it.
        Driver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The expected name is the package name, the offered version 1.1.0 and ".apk".
        File apk = new File(downloads, "com.daldarix.driver.1.1.0.apk");
        assertInstalls(apk, shadowOf(app).getNextStartedActivity());
        assertEquals("apk 1.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The notification must be removed once the package is handed to the installer.
        assertNull(notifications().getNotification(NotificationID.DOWNLOADING_NEW_APK));
        assertEquals(UpgradeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // downloaded before: installs at once
        shadowOf(app).clearStartedServices();
        // Nothing listens on port 1 of localhost, so this passes only if the file already saved
        // under this name is reused.
        UpgradeService.startService(app, "http://127.0.0.1:1/none.apk", apk.getName());
        assertInstalls(apk, shadowOf(app).getNextStartedActivity());
        // Started services were cleared above, so this checks only the second start.
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
    }

    @Test
    public void largePackageShowsItsProgress() throws Exception {
        Driver.login();
        // 100 KiB from a Random seeded with 1, so the bytes are the same on every run.
        byte[] apk = new byte[100 * 1024];
        new Random(1).nextBytes(apk);
        // a package of a real one's size, put on the storage server
        List<String> url = new ArrayList<>();
        OssUtil.initOSSClient(app, App.ossInfo);
        OssUtil.uploadByte(apk, "driver-2.0.0.apk", new OssUtil.uploadProgress() {
            public void onProgress(long currentSize, long totalSize) {
            }

            public void onSuccess(String fileUrl) {
                url.add(fileUrl);
            }
        });
        // url.get(0) is read straight away, so the upload must have called onSuccess before
        // uploadByte returned.
        UpgradeService.startService(app, url.get(0), "driver-2.0.0.apk");
        LocationServiceTest.run(UpgradeService.class);
        File saved = new File(downloads, "driver-2.0.0.apk");
        // Polls at most 500 × 20 ms = 10 s until the saved file reaches all 102400 bytes.
        for (int i = 0; i < 500 && saved.length() < apk.length; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // the download's progress messages, one by one
        List<Integer> progress = new ArrayList<>();
        // Running queued tasks one by one and reading the notification after each lets the test
        // see intermediate progress values, not only the last one.
        while (shadowOf(app).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Notification n = notifications().getNotification(NotificationID.DOWNLOADING_NEW_APK);
            // Only new values are kept, so repeated updates with the same value count once.
            if (n != null && !progress.contains(n.extras.getInt(Notification.EXTRA_PROGRESS))) {
                progress.add(n.extras.getInt(Notification.EXTRA_PROGRESS));
            }
        }
        // The list is the failure message; more than 10 distinct steps are needed, ending above
        // 90.
        assertTrue(progress.toString(), progress.size() > 10 && progress.get(progress.size() - 1) > 90);
        assertInstalls(saved, shadowOf(app).getNextStartedActivity());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    /**
     * Used for both a fresh download and an existing file: a VIEW intent with the package-archive
     * type whose data path is the file's absolute path.
     */
    private static void assertInstalls(File apk, Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Gives null until the dialog fragment has been added under this tag.
     */
    private static Fragment dialog(MainActivity main) {
        return main.getFragmentManager().findFragmentByTag("UpgradeDialogFragment");
    }
}
