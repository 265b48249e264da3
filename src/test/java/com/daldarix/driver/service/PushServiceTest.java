/*
 * Runs PushService against the MQTT broker at the host and port from App.mqttInfo, with a Paho
 * MqttClient in the test publishing to the driver's client id as the server. The test connects the
 * service and checks its foreground and gray-service handling. It publishes a new-order message
 * and an upgrade message, and checks the broadcasts and the notification. It then destroys the
 * service and lets the minute tick start a new one that still receives pushes. Last it stops the
 * service with its own stop action, clears mqttInfo and restarts it with a null intent, as Android
 * does for a sticky service.
 */
package com.daldarix.driver.service;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.daldarix.driver.App;
import com.daldarix.driver.Driver;
import com.daldarix.driver.activity.WorkReadyActivity;
import com.daldarix.driver.constant.NotificationID;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service, started by the main screen, on the broker of the login answer's mqtt_info, and again by the
 * app's minute tick once Android has stopped it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * Messages are JSON whose type is 1 for a new order and 2 for an upgrade, and both kinds are
     * published below.
     */
    @Test
    public void newOrderIsNotifiedUpgradeBroadcastAndPushesGoOnAfterARestart() throws Exception {
        Driver.login();
        Application app = RuntimeEnvironment.getApplication();
        // Android binds MqttAndroidClient to the Paho service; Robolectric needs its binder registered
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), mqtt.onBind(new Intent()));
        List<Intent> got = LocationServiceTest.listen("NEW_ORDER_CALL", "UPGRADE");
        ServiceController<PushService> push = LocationServiceTest.run(PushService.class);
        // Being connected is not enough: the wait also needs the logged subscribe success, because
        // a non-retained publish sent before the subscription is not delivered.
        Driver.waitFor(() -> PushService.isConnected()
                && ShadowLog.getLogsForTag("KLog").toString().contains("subscribe() - try - onSuccess"));

        // foreground, then the gray service drops the notification again
        assertEquals(1002, shadowOf(push.get()).getLastForegroundNotificationId());
        // The gray service, run from the start the push service asked for, must leave the
        // foreground and stop itself.
        GrayPushService gray = LocationServiceTest.run(GrayPushService.class).get();
        assertTrue(shadowOf(gray).isForegroundStopped());
        assertTrue(shadowOf(gray).isStoppedBySelf());

        // A second client on the same broker plays the server, and publishing to the driver's
        // client id as the topic reaches the service's subscription.
        MqttClient server = new MqttClient("tcp://" + App.mqttInfo.host + ":" + App.mqttInfo.port, "test-server", new MemoryPersistence());
        server.connect();
        String newOrder = "{\"type\":1,\"title\":\"新订单\",\"content\":\"乘客在三亚站叫车，请及时接单\"}";
        server.publish(App.mqttInfo.client_id, newOrder.getBytes(StandardCharsets.UTF_8), 1, false);
        // Each push arrives as one broadcast, so the count of collected intents tells which push
        // was handled.
        Driver.waitFor(() -> got.size() == 1);
        assertEquals("NEW_ORDER_CALL", got.get(0).getAction());
        assertEquals(newOrder, got.get(0).getStringExtra("message"));
        // The new order also raises a notification under NotificationID.NEW_ORDER with the
        // message's title and content, a sound from the app's resources, and a tap that opens the
        // work-ready screen.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationID.NEW_ORDER);
        assertEquals("新订单", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("乘客在三亚站叫车，请及时接单", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("android.resource://com.daldarix.driver/" + 0x7f070000, n.sound.toString());
        assertEquals(WorkReadyActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // After a new order the keyguard reports disabled, and it reports enabled again once the
        // service is destroyed (checked below).
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());

        // The upgrade's content is escaped JSON in its own right, and it is passed on unchanged as
        // the upgrade extra.
        server.publish(App.mqttInfo.client_id, "{\"type\":2,\"title\":\"发现新版本\",\"content\":\"{\\\"version\\\":\\\"2.0.0\\\"}\"}"
                .getBytes(StandardCharsets.UTF_8), 1, false);
        Driver.waitFor(() -> got.size() == 2);
        assertEquals("UPGRADE", got.get(1).getAction());
        assertEquals("{\"version\":\"2.0.0\"}", got.get(1).getStringExtra("upgrade"));

        // Android stops the service while the process lives on; by the next minute the old client's disconnect is
        // answered (Paho then clears its handle), and the minute tick starts a new service
        Object client = ReflectionHelpers.getStaticField(PushService.class, "mqttAndroidClient");
        push.destroy();
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());
        Driver.waitFor(() -> ReflectionHelpers.getField(client, "clientHandle") == null);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Driver.waitFor(() -> true);
        // The minute tick asked for a new start, and run builds a fresh service from it.
        push = LocationServiceTest.run(PushService.class);
        Driver.waitFor(() -> PushService.isConnected()
                && ShadowLog.getLogsForTag("KLog").toString().split("subscribe\\(\\) - try - onSuccess").length > 2);
        server.publish(App.mqttInfo.client_id, newOrder.getBytes(StandardCharsets.UTF_8), 1, false);
        Driver.waitFor(() -> got.size() == 3);
        assertEquals("NEW_ORDER_CALL", got.get(2).getAction());
        server.disconnect();

        // Kept, like client above, so the handle check can follow actionStop.
        Object second = ReflectionHelpers.getStaticField(PushService.class, "mqttAndroidClient");
        // actionStop only asks for a start, and command delivers it to the running service; after
        // that the service reports disconnected.
        PushService.actionStop(app);
        LocationServiceTest.command(push);
        assertFalse(PushService.isConnected());

        // the process died; Android restarts the sticky service with no intent
        Driver.waitFor(() -> ReflectionHelpers.getField(second, "clientHandle") == null);
        push.destroy();
        // With the static mqttInfo cleared, the new service must find its broker details on its
        // own.
        ReflectionHelpers.setStaticField(PushService.class, "mqttInfo", null);
        push = Robolectric.buildService(PushService.class).create();
        // A null intent, the way Android restarts a sticky service after its process died.
        push.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        LocationServiceTest.command(push);
        Driver.waitFor(PushService::isConnected);
    }
}
