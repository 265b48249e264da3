package com.daldarix.driver.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.daldarix.driver.App;
import com.daldarix.driver.Driver;
import com.daldarix.driver.activity.LoginActivity;
import com.daldarix.driver.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location service, started by the main screen, on positions the device's GPS reports; the app's minute tick
 * that restarts it. Helpers that run the services as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void positionsAreBroadcastEverySecondChangeReportedAndGpsOffFails() throws Exception {
        Driver.login();
        // Listening starts before the service runs, so the first broadcast is not missed.
        List<Intent> got = listen("LOCATION_CHANGED", "LOCATION_FAILED");
        // Fails unless the app has already asked for a start of LocationService.
        LocationService service = run(LocationService.class).get();

        // Every change is broadcast; the first and third are reported to the server with their
        // address, the second is not.
        gps(18.2431, 109.5079); // 河东路: first change, reported
        assertEquals(1, got.size());
        Intent changed = got.get(0);
        assertEquals("LOCATION_CHANGED", changed.getAction());
        assertEquals(18.2431, changed.getDoubleExtra("latitude", 0), 1e-9);
        assertTrue(changed.getStringExtra("address"), changed.getStringExtra("address").startsWith("三亚市吉阳区河东路"));
        assertEquals(109.5079, App.currentLocation.getLongitude(), 1e-9);
        Driver.waitFor(() -> stub.Stubs.driver(Driver.MOBILE).contains("三亚市吉阳区河东路"));

        gps(18.2431, 109.5118); // latitude unchanged: no change
        assertEquals(1, got.size());
        gps(18.2472, 109.5118); // 市第一医院: second change, not reported
        assertEquals(2, got.size());
        // Drains the queued reports first, so the next check cannot pass merely because the second
        // report has not run yet.
        reportsDone();
        assertTrue(stub.Stubs.driver(Driver.MOBILE).contains("三亚市吉阳区河东路"));
        gps(18.2482, 109.5021); // 新风街: third change, reported
        assertEquals(3, got.size());
        Driver.waitFor(() -> stub.Stubs.driver(Driver.MOBILE).contains("三亚市天涯区新风街"));
        assertEquals(18.2482, App.currentLocation.getLatitude(), 1e-9);

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Driver.waitFor(() -> got.size() == 4);
        assertEquals("LOCATION_FAILED", got.get(3).getAction());
        // Disabling GPS leads to exactly one LOCATION_FAILED, with error code 13 and this message.
        assertEquals(13, got.get(3).getIntExtra("errorCode", 0));
        assertEquals("定位失败：由于设备未开启WIFI模块或未插入SIM卡，且GPS当前不可用", got.get(3).getStringExtra("errorMessage"));
        service.onLocationChanged(null); // a callback with no location at all
        assertEquals(4, got.size());
    }

    @Test
    public void minuteTickRestartsTheStoppedServiceWhileMainScreenExists() {
        LoginActivity login = Driver.start();
        Driver.typeLogin(login, Driver.MOBILE, Driver.PASSWORD);
        Driver.waitFor(login::isFinishing);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        Application app = RuntimeEnvironment.getApplication();
        // the push and trace services run; the location service was stopped
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // The running list leaves out LocationService, so the tick must start exactly that one.
        for (Class<?> type : new Class<?>[]{PushService.class, OrderTraceService.class}) {
            running.add(new ActivityManager.RunningServiceInfo());
            running.get(running.size() - 1).service = new ComponentName(app, type);
        }
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setServices(running);
        // Only starts caused by the tick below are counted.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Driver.waitFor(() -> true);
        assertEquals(1, shadowOf(app).getAllStartedServices().size());
        lastStart(LocationService.class);

        shadowOf(app).clearStartedServices();
        // Once the main screen is destroyed, the tick starts nothing.
        main.pause().stop().destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Driver.waitFor(() -> true);
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
    }

    /** Waits until the position reports asked for so far have been answered (they run one after another). */
    private static void reportsDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in submission order, so this one runs only after every report
        // queued before it. The 10 seconds bound the wait.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Collects the broadcasts of these actions sent to the app. */
    static List<Intent> listen(String... actions) {
        final List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        // The returned list keeps filling as broadcasts arrive, for the rest of the test.
        return got;
    }

    /** Runs the last start the app asked for of this service, as Android would: created, then given the command. */
    static <T extends Service> ServiceController<T> run(Class<T> type) {
        // Flags 0 and start id 1, as for a first plain start.
        return Robolectric.buildService(type, lastStart(type)).create().startCommand(0, 1);
    }

    /** Hands the last start the app asked for of this service to the running one. */
    static void command(ServiceController<? extends Service> service) {
        // The same instance gets another onStartCommand without being created again.
        service.withIntent(lastStart(service.get().getClass())).startCommand(0, 1);
    }

    static Intent lastStart(Class<?> type) {
        Intent last = null;
        // Keeps the last matching start, since the app may ask for a service several times.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                last = intent;
            }
        }
        assertNotNull(type.getSimpleName() + " not started", last);
        return last;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device's GPS reports this position; then the clock moves on by the service's interval. */
    static void gps(double latitude, double longitude) {
        Driver.gps(latitude, longitude);
        idle(2);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
