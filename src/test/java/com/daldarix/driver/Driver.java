package com.daldarix.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.daldarix.driver.activity.LoginActivity;
import com.daldarix.driver.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its start as a driver would, against the stand-ins in stubs/.
 */
public class Driver {

    /**
     * An account the stub server knows. Other tests expect it to keep this password and its
     * deposit of at least 200.
     */
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";

    /** AsyncTasks work on real threads: idles the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s and polls every 20 ms. Idling each round runs whatever the worker
        // threads posted to the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each request can be followed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // The activity is built from the same intent, so its extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static LoginActivity start() {
        // The stub server must be up before LoginActivity starts, or its first requests fail.
        stub.Stubs.start();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the mobile and password on the login screen and taps login. */
    public static void typeLogin(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }

    /** From the app's start through the login screen to the main screen. */
    public static MainActivity login() {
        return login(MOBILE);
    }

    public static MainActivity login(String mobile) {
        LoginActivity login = start();
        typeLogin(login, mobile, PASSWORD);
        // The login screen finishes only when login succeeds. A refusal would make this time out.
        waitFor(() -> login.isFinishing());
        return next(login, MainActivity.class);
    }

    /** The device's GPS reports this position. */
    public static void gps(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        // Accuracy, time and elapsed realtime make the fix complete. Without them it can be
        // dropped.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }
}
