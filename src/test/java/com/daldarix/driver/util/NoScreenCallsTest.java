/*
 * Robolectric tests that call non-screen helpers directly. They cover LocationTraceHelper storing
 * and reporting a trace in sections, AliMQTTClient and MQTTConnection against the broker in
 * App.mqttInfo, MyRouteSearch, MapTraceUtil and LocationUtil with a map and a PathRecord, and
 * OssUtil uploads. The location tests build their input from POINTS through location(i) and
 * point(i). Their expected distances come from meters(), which sums Android's
 * Location.distanceBetween along consecutive points, and near() compares them with a 0.5%
 * tolerance. Every test first calls Driver.start or Driver.login.
 */
package com.daldarix.driver.util;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.record.PathRecord;
import com.daldarix.driver.App;
import com.daldarix.driver.Driver;
import com.daldarix.driver.activerecord.AliMQTTInfo;
import com.daldarix.driver.database.MovementInfo;
import com.daldarix.driver.helper.LocationTraceHelper;
import com.daldarix.driver.mq.AliMQTTClient;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public calls no screen makes, each called as it would be, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class NoScreenCallsTest {

    /**
     * Seven latitude/longitude pairs in degrees; meters(from, to) reads index i + 1, so to may be
     * at most 6.
     */
    private static final double[][] POINTS = {{18.2431, 109.5079}, {18.2472, 109.5118}, {18.2482, 109.5021},
            {18.2468, 109.4962}, {18.2398, 109.4991}, {18.2362, 109.4781}, {18.2312, 109.4823}};

    @Test
    public void traceIsStoredBySectionAndItsDistanceReported() {
        Driver.start();
        List<Float> reported = new ArrayList<>();
        // 7001 is the order id that the stored movement reports below; reported collects each
        // distance the helper hands back.
        LocationTraceHelper trace = new LocationTraceHelper(RuntimeEnvironment.getApplication(), 7001, reported::add);
        for (int i = 0; i < 4; i++) {
            add(trace, i); // every second point asks for the processed distance
            // After point i, (i + 1) / 2 reports are expected: i = 0 gives 0, 1 gives 1, 2 gives
            // 1, 3 gives 2.
            assertEquals((i + 1) / 2, reported.size());
        }
        near(meters(0, 1), reported.get(0));
        // Reports are cumulative: the second covers the legs from point 0 through point 3.
        near(meters(0, 3), reported.get(1));
        trace.finishCurrentSection(); // done with the next point: a new section starts from it
        add(trace, 4);
        add(trace, 5);
        // The total is section one (points 0–3) plus section two (points 4–5); the gap from point
        // 3 to point 4 is not counted.
        near(meters(0, 3) + meters(4, 5), reported.get(2));
        // Only the current section is held here: points 4 and 5.
        assertEquals(2, trace.getLocationList().size());
        trace.addLocation(location(6), true); // the end point asks at once
        // The report is read only after the main looper has run its queued tasks.
        shadowOf(Looper.getMainLooper()).idle();
        near(meters(0, 3) + meters(4, 6), reported.get(3));

        // Rows span both sections, all 7 points, with every value stored as a string.
        List<HashMap<String, String>> rows = trace.queryTraceMapList();
        assertEquals(7, rows.size());
        // Points 0–3 carry section "1" and points from 4 on carry section "2".
        assertEquals("1", rows.get(3).get("section"));
        assertEquals("2", rows.get(4).get("section"));
        assertEquals(POINTS[5][0], Double.parseDouble(rows.get(5).get("latitude")), 1e-9);
        // read back later: all points of the order, and another order has none
        LocationTraceHelper stored = new LocationTraceHelper(RuntimeEnvironment.getApplication(), 7001);
        assertEquals(7, stored.getTraceList().size());
        assertEquals(POINTS[6][1], stored.getLastLocation().getLongitude(), 1e-9);
        // A different order id finds nothing, so storage is kept per order.
        assertTrue(new LocationTraceHelper(RuntimeEnvironment.getApplication(), 7002).getLocationList().isEmpty());
        MovementInfo movement = stored.getAllMovement().get(0);
        assertEquals(7001, movement.orderId);
        assertEquals(7, movement.pointCount);
    }

    @Test
    public void aliClientSignsInSubscribesAndReportsPositions() throws Exception {
        Driver.login();
        String broker = "tcp://" + App.mqttInfo.host + ":" + App.mqttInfo.port;
        AliMQTTInfo info = new AliMQTTInfo();
        info.setBroker(broker);
        info.setClientId("GID_position@@@driver_1001");
        info.setGroupId("GID_position");
        info.setAccessKey("position-access-key");
        info.setSecretKey("position-secret-key");
        info.setTopic("driver_position");
        List<String> got = new ArrayList<>();
        // The test's own client listens on the "server/" subtopic to see what AliMQTTClient
        // publishes.
        MqttClient server = new MqttClient(broker, "test-position-server", new MemoryPersistence());
        server.connect();
        server.subscribe("driver_position/server/", (topic, message) -> got.add(message.toString()));

        AliMQTTClient client = new AliMQTTClient(info);
        client.start();
        // The connection and options are private fields, read by reflection.
        MqttClient connected = ReflectionHelpers.getField(client, "mqttClient");
        assertTrue(connected.isConnected());
        MqttConnectOptions options = ReflectionHelpers.getField(client, "connOpts");
        assertEquals("position-access-key", options.getUserName());
        // Expected password: Base64 of HMAC-SHA1 over the group id, keyed with the secret key.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("position-secret-key".getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal("GID_position".getBytes("UTF-8"))),
                new String(options.getPassword()));

        AMapLocation location = location(0);
        location.setSpeed(8.5f);
        // The expected payload holds bearing, latitude, time, speed and longitude, each as a
        // string; time is location(0)'s time, the base plus 0 × 2000.
        client.reportPosition(location, 1L);
        Driver.waitFor(() -> got.size() == 1);
        assertEquals("{\"bearing\":\"0.0\",\"latitude\":\"18.2431\",\"time\":\"1700000000000\",\"speed\":\"8.5\","
                + "\"longitude\":\"109.5079\"}", got.get(0));

        // subscribed to its p2p topic: what the server sends there arrives
        connected.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) {
                got.add(topic + " " + message);
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        // Published with QoS 1 and not retained.
        server.publish("driver_position/p2p/", "调度消息".getBytes("UTF-8"), 1, false);
        Driver.waitFor(() -> got.size() == 2);
        assertEquals("driver_position/p2p/ 调度消息", got.get(1));
        connected.disconnect();
        server.disconnect();
    }

    @Test
    public void mqttConnectionConnectsKeepsAliveAndDisconnects() throws Exception {
        Driver.login();
        List<String> keepAlive = new ArrayList<>();
        MqttClient server = new MqttClient("tcp://" + App.mqttInfo.host + ":" + App.mqttInfo.port, "test-keepalive",
                new MemoryPersistence());
        server.connect();
        server.subscribe("Driver/keepalive", (topic, message) -> keepAlive.add(message.toString()));

        MQTTConnection connection = new MQTTConnection(App.mqttInfo);
        assertTrue(connection.getMqttClient().isConnected());
        connection.sendKeepAlive();
        Driver.waitFor(() -> keepAlive.size() == 1);
        // The keepalive payload is expected to be the configured client id.
        assertEquals(App.mqttInfo.client_id, keepAlive.get(0));
        connection.disconnect();
        assertFalse(connection.getMqttClient().isConnected());
        server.disconnect();
    }

    @Test
    public void driveRouteGoesThroughTheWaypointsOrFailsWithAToast() {
        Driver.start();
        List<Object> answers = new ArrayList<>();
        MyRouteSearch search = new MyRouteSearch(RuntimeEnvironment.getApplication(), new MyRouteSearch.Callback() {
            public void onDriveQuerySuccess(DrivePath path) {
                answers.add(path);
            }

            public void onError() {
                answers.add("error");
            }
        });
        // The expected distance is meters(0, 2), which is the legs 0→1 plus 1→2, so the route must
        // pass the waypoint.
        search.driveRouteQuery(point(0), point(2), Collections.singletonList(point(1)));
        // A null start must end in onError and a toast.
        search.driveRouteQuery(null, point(2));
        // Both answers arrive through the main looper, success first and then the error.
        shadowOf(Looper.getMainLooper()).idle();
        near(meters(0, 2), ((DrivePath) answers.get(0)).getDistance());
        assertEquals("error", answers.get(1));
        assertEquals("路程计算失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void polylineIsDrawnAndPathRecordSummed() {
        Driver.start();
        AMap map = new AMap();
        PolylineOptions line = new PolylineOptions();
        PolylineOptions single = new PolylineOptions();
        PathRecord record = new PathRecord();
        for (int i = 0; i < 3; i++) {
            (i < 2 ? line : single).getPoints().add(new LatLng(POINTS[i][0], POINTS[i][1]));
            record.getPathline().add(location(i));
        }
        MapTraceUtil.drawPolyline(map, line);
        MapTraceUtil.drawPolyline(map, single); // one point is no line: the map keeps what it shows
        assertEquals(Collections.singletonList(line), ReflectionHelpers.getField(map, "polylines"));

        long start = 1700000000000L;
        // The span is 90500 ms, so duration is expected as "90.5" seconds, while averagespeed is
        // checked against distance divided by 90500.
        LocationUtil.updatePathRecord(record, start, start + 90500);
        float meters = Float.parseFloat(ReflectionHelpers.getField(record, "distance"));
        near(meters(0, 2), meters);
        assertEquals("90.5", ReflectionHelpers.getField(record, "duration"));
        assertEquals(meters / 90500, Float.parseFloat(ReflectionHelpers.getField(record, "averagespeed")), 1e-6);
        assertEquals(TimeUtil.timeToDateString(start), ReflectionHelpers.getField(record, "date"));
        // The endpoint must be the very object added last, not a copy.
        assertSame(record.getPathline().get(2), ReflectionHelpers.getField(record, "endpoint"));
        Intent intent = new Intent();
        LocationUtil.appendAMapLocationIntoIntent(location(1), intent);
        // location(1) is built with accuracy 10, which must survive the round trip through the
        // intent.
        assertEquals(10, LocationUtil.createAMapLocationFromIntent(intent).getAccuracy(), 0);
    }

    @Test
    public void fileAndBytesAreUploadedToObjectStorage() throws Exception {
        Driver.login();
        OssUtil.initOSSClient(RuntimeEnvironment.getApplication(), App.ossInfo);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Files.write(photo.toPath(), "图片内容".getBytes("UTF-8"));
        List<String> urls = new ArrayList<>();
        List<Long> sent = new ArrayList<>();
        OssUtil.uploadProgress progress = new OssUtil.uploadProgress() {
            public void onProgress(long currentSize, long totalSize) {
                sent.add(currentSize);
            }

            public void onSuccess(String fileUrl) {
                urls.add(fileUrl);
            }
        };
        // The upload answers synchronously with status 200 and a URL that keeps the ".png"
        // extension.
        assertEquals(200, OssUtil.uploadLocalFile(photo.getPath(), progress).getStatusCode());
        assertTrue(urls.get(0), urls.get(0).endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(urls.get(0)));
        // The last progress call reports the whole file length.
        assertEquals(photo.length(), (long) sent.get(sent.size() - 1));

        OssUtil.uploadByte(new byte[]{1, 2, 3}, "avatar/1001.jpg", progress);
        // Byte uploads are expected at the outer endpoint, then the default bucket, then the given
        // object key.
        assertEquals(App.ossInfo.endpoint_outer + "/" + App.ossInfo.default_bucket + "/avatar/1001.jpg", urls.get(1));
        assertArrayEquals(new byte[]{1, 2, 3}, download(urls.get(1)));
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Idles the main looper so that any posted distance report is delivered before the caller's
     * assertions.
     */
    private static void add(LocationTraceHelper trace, int i) {
        trace.addLocation(location(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AMapLocation location(int i) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(POINTS[i][0]);
        location.setLongitude(POINTS[i][1]);
        location.setAccuracy(10);
        // Fixes are spaced 2000 ms apart per index from a common base.
        location.setTime(1700000000000L + i * 2000);
        return location;
    }

    private static LatLonPoint point(int i) {
        return new LatLonPoint(POINTS[i][0], POINTS[i][1]);
    }

    /** Equal up to the difference of the sphere and the ellipsoid (0.5%). */
    private static void near(float expected, float actual) {
        // The tolerance scales with the expected value: 1000 m allows ±5 m.
        assertEquals(expected, actual, expected * 0.005);
    }

    /** Length along the points from..to, in metres. */
    private static float meters(int from, int to) {
        // Sums each leg i → i + 1; from == to gives 0.
        float sum = 0;
        for (int i = from; i < to; i++) {
            float[] m = new float[1];
            Location.distanceBetween(POINTS[i][0], POINTS[i][1], POINTS[i + 1][0], POINTS[i + 1][1], m);
            sum += m[0];
        }
        return sum;
    }
}
