/*
 * Runs OrderTraceService against the stub trace and API servers while one order is served, moving
 * the clock by hand. Before each test the setup adds an order, steps it from picking to serving,
 * puts the GPS at A and starts the service. The tests then feed GPS points and read the broadcasts
 * collected in got. Each new start is handed to the same ServiceController through command, and
 * advance moves the main looper one second at a time, with a real pause so the service's threads
 * and the servers can answer. Distances are compared in metres against Location.distanceBetween
 * for the points fed.
 */
package com.daldarix.driver.service;

import android.app.Application;
import android.content.Intent;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.daldarix.driver.App;
import com.daldarix.driver.Driver;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;
import com.daldarix.driver.tract.BaiduTrace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import static com.daldarix.driver.service.LocationServiceTest.command;
import static com.daldarix.driver.service.LocationServiceTest.lastStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order trace service while an order is served: the device's positions go to the trace server, distance and fee
 * come back from the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTraceServiceTest {

    /**
     * Positions are fed in the order A, B, C, D, and every expected distance is a sum of straight
     * legs along that route.
     */
    private static final double[] A = {18.2431, 109.5079}, B = {18.2362, 109.4781}, C = {18.2312, 109.4823},
            D = {18.2214, 109.4902};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * got, orderId and service are set anew by serveAnOrder before each test.
     */
    private List<Intent> got;
    private long orderId;
    private ServiceController<OrderTraceService> service;

    /** The trace client is a static of the app's: each run starts and leaves with none, as a new process would. */
    @After
    public void noTraceClient() {
        ReflectionHelpers.setStaticField(BaiduTrace.class, "mClient", null);
        App.isRegisterReceiver = false;
    }

    @Before
    public void serveAnOrder() {
        // Also called first, so the first test of the class starts without a client that another
        // class left behind.
        noTraceClient();
        Driver.login();
        got = LocationServiceTest.listen("ORDER_LOCATION_DISTANCE_QUERYING", "ORDER_LOCATION_TRACE_CHANGED",
                "ORDER_LOCATION_DISTANCE_QUERY_FAILED");
        // an order the driver adds, goes to and starts serving, as the order screens do
        Order order = new Order();
        order.start_addr = "三亚市吉阳区河东路";
        order.latitude = A[0];
        order.longitude = A[1];
        JsonResult added = OrderApi.addOrder(order);
        // The server returns the new id in data.order_id as some Number, and longValue accepts
        // whichever numeric type the parser chose.
        orderId = ((Number) added.data.get("order_id")).longValue();
        // Steps the status up one value at a time from picking to serving, and each step must
        // succeed; this relies on the statuses in between being consecutive ints.
        for (int status = Order.ORDER_STATUS_PICKING; status <= Order.ORDER_STATUS_SERVING; status++) {
            assertEquals(JsonResult.ERROR_NONE, OrderApi.updateStatus(orderId, status).code);
        }
        // The device is at A before the service starts, so the trace begins at the pickup point
        // and awaitKm(0) finds zero distance.
        gps(A);
        OrderTraceService.startService(app, orderId, false, null);
        service = LocationServiceTest.run(OrderTraceService.class);
        awaitKm(0);
    }

    @Test
    public void tracedPausedResumedAndStopped() {
        // while tracing, the screen going off keeps the device awake
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // While a trace runs, screen-off holds a wake lock and screen-on releases it.
        advance(1);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        advance(1);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        gps(B);
        gps(C);
        // The expected distance is the sum of the straight legs A to B and B to C, in km.
        double km = km(A, B) + km(B, C);
        Intent changed = awaitKm(km);
        // Each distance result comes straight after a querying broadcast.
        assertEquals("ORDER_LOCATION_DISTANCE_QUERYING", got.get(got.indexOf(changed) - 1).getAction());
        // The fee must be 10 plus 2.5 per km beyond 3, to within 0.03. For example, 4.3 km would
        // give 10 + 1.3 × 2.5 = 13.25.
        assertEquals(10 + (km - 3) * 2.5, changed.getDoubleExtra("total_fee", 0), 0.03);
        // A restart asks for the service again with this order's id, and with pause false.
        assertEquals(orderId, restored().getLongExtra("orderId", 0));
        assertFalse(lastStart(OrderTraceService.class).getBooleanExtra("pause", true));

        // The pause is delivered as a start command. After it, feeding D brings no broadcast over
        // 12 seconds, and the server's distance stays at km.
        OrderTraceService.pauseService(app);
        command(service);
        int seen = got.size();
        gps(D);
        advance(12);
        assertEquals(seen, got.size());
        assertEquals(km, OrderApi.getDistance(orderId).getActiveRecord("info", Order.class).distance, 0.01);
        ReflectionHelpers.setStaticField(OrderTraceService.class, "mContext", null); // as in a new process
        OrderTraceService.resumeService(app, orderId);
        command(service);
        // After the resume, the leg from C to D is added to the distance.
        awaitKm(km + km(C, D));

        AMapLocation destination = new AMapLocation("gps");
        destination.setLatitude(18.21);
        destination.setLongitude(109.5);
        // The destination travels in a start command and must show up among the order's passed-by
        // points. The trailing comma in the match separates 18.21 from longer values that begin
        // with it.
        OrderTraceService.appendDestination(app, destination);
        command(service);
        advanceUntil(() -> OrderApi.getPassedByPoints(orderId).data.get("list").toString().contains("latitude=18.21,"));

        // Stopping asks Android to stop this service, and destroy plays Android's part. After six
        // seconds to settle, a further twelve must bring no broadcast.
        OrderTraceService.stopService(app);
        assertEquals(OrderTraceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        advance(6);
        seen = got.size();
        advance(12);
        assertEquals(seen, got.size());
        shadowOf(app).clearStartedServices();
        // The same call that restored an order in restored() now starts no service.
        OrderTraceService.startService(app); // nothing left to restore
        advance(2);
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
    }

    /**
     * Pausing through the API makes a restart pass pause true. Logging out then makes the next
     * distance query fail, with the server's session message.
     */
    @Test
    public void waitingOrderIsRestoredPausedAndLostSessionFailsTheQuery() {
        com.daldarix.driver.activerecord.Location here = new com.daldarix.driver.activerecord.Location();
        // An empty Location is enough for the pause call to succeed here.
        assertEquals(JsonResult.ERROR_NONE, OrderApi.pauseService(orderId, here).code);
        assertTrue(restored().getBooleanExtra("pause", false));

        AccountApi.logout();
        advanceUntil(() -> got.get(got.size() - 1).getAction().equals("ORDER_LOCATION_DISTANCE_QUERY_FAILED"));
        assertEquals("登录已失效，请重新登录", got.get(got.size() - 1).getStringExtra("message"));
        service.destroy();
    }

    @Test
    public void anotherOrderStopsTheFormersTrace() {
        // Starting the service for a second order must end the first order's trace. Once the
        // service is destroyed, screen-off no longer holds a wake lock.
        Order other = new Order();
        other.start_addr = "三亚市天涯区新风街";
        other.latitude = B[0];
        other.longitude = B[1];
        OrderTraceService.startService(app, ((Number) OrderApi.addOrder(other).data.get("order_id")).longValue(), false, null);
        command(service);
        advance(3);
        service.destroy();
        advance(2);
        // no trace left to keep the device awake when the screen goes off
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(1);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The start the app asks for on a restart of the main screen. */
    private Intent restored() {
        // Clearing the earlier starts makes lastStart return the one this call produced. That
        // start comes after a delay, hence advanceUntil.
        shadowOf(app).clearStartedServices();
        OrderTraceService.startService(app);
        advanceUntil(() -> !shadowOf(app).getAllStartedServices().isEmpty());
        return lastStart(OrderTraceService.class);
    }

    /** Moves the clock on until this distance (km) is broadcast. */
    private Intent awaitKm(double km) {
        // The distance extra is in metres, so the last broadcast must be within 10 m of km × 1000.
        // The -1 default keeps broadcasts without the extra from matching 0.
        advanceUntil(() -> !got.isEmpty() && Math.abs(got.get(got.size() - 1).getDoubleExtra("distance", -1) - km * 1000) < 10);
        return got.get(got.size() - 1);
    }

    private static void advanceUntil(BooleanSupplier condition) {
        // Checks once after each simulated second, for up to 30 seconds, and fails with "timed
        // out" if the condition never holds.
        for (int i = 0; i < 30; i++) {
            advance(1);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Second by second, with time for the service's threads and the servers to answer. */
    private static void advance(int seconds) {
        // Each second idles the looper by one second and runs queued work. It then sleeps 150 ms
        // of real time for background threads and server answers, and runs whatever they posted.
        for (int i = 0; i < seconds; i++) {
            LocationServiceTest.idle(1);
            Driver.waitFor(() -> true);
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            Driver.waitFor(() -> true);
        }
    }

    private static void gps(double[] point) {
        LocationServiceTest.gps(point[0], point[1]);
        // Adds two more seconds after LocationServiceTest.gps, so the service has handled the
        // point before the next step.
        advance(2);
    }

    private static double km(double[] from, double[] to) {
        // distanceBetween writes metres into m[0], and dividing by 1000 gives km.
        float[] m = new float[1];
        Location.distanceBetween(from[0], from[1], to[0], to[1], m);
        return m[0] / 1000;
    }
}
