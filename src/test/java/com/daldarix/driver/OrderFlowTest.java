/*
 * Runs one customer order end to end under Robolectric: logging in, going to work, pickup,
 * service, waiting, ending and payment. It checks both the screens and the order state that
 * stub.Stubs reports. Services are not run here by Android, so runServices() turns the
 * application's recorded start and stop requests into ServiceController calls for the location and
 * trace services, keeping one controller per class in the shared services map. moveTo() feeds GPS
 * fixes through Driver.gps, and pass() advances the main looper clock while giving background
 * threads real time. operate(), serve() and endServiceDialog() tap through the order's states in
 * the order the screens require.
 */
package com.daldarix.driver;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.activity.OrderDetailActivity;
import com.daldarix.driver.activity.WorkReadyActivity;
import com.daldarix.driver.fragment.OrderCompletedFragment;
import com.daldarix.driver.fragment.OrderDetailFragment;
import com.daldarix.driver.fragment.OrderServingFragment;
import com.daldarix.driver.service.LocationService;
import com.daldarix.driver.service.OrderTraceService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.URI;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One order from the waiting list to payment, run from the app's start: pick up, arrive, start
 * service, serve with the trace, wait, end the service and take the payment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderFlowTest {

    /** The services this run lets Android create: the ones the order screens rest on. */
    private static final List<String> RUN = Arrays.asList(LocationService.class.getName(), OrderTraceService.class.getName());
    /**
     * Holds live controllers keyed by service class name. An entry exists only between the start
     * that created it and the stop that destroyed it.
     */
    private static final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Incremented for every startCommand across all tests, so each call gets a new start id, as
     * Android gives.
     */
    private static int startId;

    static final double START_LAT = 18.2455, START_LNG = 109.5048; // 市民广场

    @Before
    public void forgetServices() {
        services.clear(); // those of an earlier test's application
    }

    /** Creates, starts and destroys the app's location and trace services as Android would for its requests. */
    @SuppressWarnings("unchecked")
    static void runServices() throws Exception {
        // Stops are handled before starts. A service that was stopped and started again since the
        // last call is therefore destroyed and created afresh, instead of the new start reaching
        // the old instance.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<?> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            // Any other service the app starts is taken off the queue without running.
            if (!RUN.contains(name)) {
                continue;
            }
            ServiceController<?> controller = services.get(name);
            if (controller == null) {
                // create() runs once per class. Later starts reuse the controller and only deliver
                // onStartCommand with the new Intent.
                controller = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The device's GPS reports this place; the location service takes it. */
    static void moveTo(double latitude, double longitude) throws Exception {
        // The location service must exist before the fix is sent; otherwise nothing would receive
        // it.
        runServices();
        // updates come at most every 2 s (the location service's interval)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Driver.gps(latitude, longitude);
        // The latitude is compared exactly, so the wait ends on this fix and not on an earlier
        // one.
        Driver.waitFor(() -> App.currentLocation != null && App.currentLocation.getLatitude() == latitude);
    }

    /** Lets the given seconds pass on the main looper, with time for the network threads in between. */
    static void pass(int seconds) throws Exception {
        // Each step moves the looper clock 250 ms and sleeps 60 ms of real time. For example,
        // pass(3) advances the clock 3000 ms in 12 steps and gives background requests about 720
        // ms. runServices() on each step picks up service starts and stops the app made meanwhile.
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(60);
            runServices();
        }
        // Runs whatever the last step posted without moving the clock any further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, goes to work at the given place and opens the waiting list. */
    static WorkReadyActivity toWork(double latitude, double longitude) throws Exception {
        MainActivity main = Driver.login();
        moveTo(latitude, longitude);
        // The go-to-work tap comes only after moveTo has seen the fix in App.currentLocation.
        main.findViewById(R.id.button_work_start).performClick();
        // The next screen starts asynchronously, so its start is awaited before Driver.next takes
        // it.
        Driver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Driver.next(main, WorkReadyActivity.class);
    }

    static int position(ListView list, long orderId) {
        // Returns the adapter position whose item id is the order id, or -1 while there is no
        // adapter or no such row. The null check in the loop condition lets this be polled before
        // the list has loaded.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == orderId) {
                return i;
            }
        }
        return -1;
    }

    /** The list loaded with this order in it, scrolled to show its row. */
    static void waitForRow(ListView list, long orderId) {
        Driver.waitFor(() -> position(list, orderId) >= 0);
        // setSelection scrolls the row into view and idle() lays it out, so row() can find it
        // among the list's children.
        list.setSelection(position(list, orderId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static android.view.View row(ListView list, long orderId) {
        // Children exist only for visible rows and are indexed from the first visible one. For
        // example, position 7 with first visible position 5 is child 2.
        return list.getChildAt(position(list, orderId) - list.getFirstVisiblePosition());
    }

    /** Receives a new customer order from the waiting list and opens its detail screen. */
    static OrderDetailActivity receive(WorkReadyActivity ready, long orderId) {
        ListView list = (ListView) ready.findViewById(R.id.list_view_waiting_order);
        waitForRow(list, orderId);
        // Taps the receive button inside the row, not the row itself.
        row(list, orderId).findViewById(R.id.button_receive_order).performClick();
        Driver.waitFor(() -> shadowOf(ready).peekNextStartedActivity() != null);
        return Driver.next(ready, OrderDetailActivity.class);
    }

    static Fragment shown(OrderDetailActivity detail) {
        // Returns whichever fragment the detail screen currently shows in its container. The tests
        // use its type to tell which stage the order is in.
        return detail.getSupportFragmentManager().findFragmentById(R.id.order_detail_container);
    }

    static JsonObject serverOrder(long orderId) {
        // Parses the order record afresh on each call, so repeated calls see changes as they
        // happen.
        return JsonParser.parseString(stub.Stubs.order(orderId)).getAsJsonObject();
    }

    /** Taps the order's operation button once it reads label, and waits for the server's next status. */
    private static void operate(OrderDetailActivity detail, String label, long orderId, int status) {
        Button button = (Button) detail.findViewById(R.id.fragment_order_detail_button_operation);
        // The label is awaited first, because the button's text changes only after the previous
        // step's answer.
        Driver.waitFor(() -> label.equals(button.getText().toString()));
        button.performClick();
        // A status of zero or below skips the wait, for a step that first asks for confirmation.
        if (status > 0) {
            Driver.waitFor(() -> stub.Stubs.orderStatus(orderId) == status);
        }
    }

    /** From the received order to the serving screen; a start far from the driver asks first. */
    private static void serve(OrderDetailActivity detail, long orderId, boolean far) throws Exception {
        operate(detail, "出发接客", orderId, Order.ORDER_STATUS_PICKING);
        operate(detail, "到达起点", orderId, Order.ORDER_STATUS_ARRIVED);
        // When far, -1 is passed because the status does not change until the dialog below is
        // confirmed.
        operate(detail, "开始服务", orderId, far ? -1 : Order.ORDER_STATUS_SERVING);
        if (far) {
            Driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            String message = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
            // The confirmation must quote a whole number of meters between the driver and the
            // order's start.
            assertTrue(message, message.matches("您当前的位置距离订单起点约\\d+米，是否继续？"));
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Driver.waitFor(() -> stub.Stubs.orderStatus(orderId) == Order.ORDER_STATUS_SERVING);
        }
        Driver.waitFor(() -> shown(detail) instanceof OrderServingFragment && shown(detail).getView() != null);
        // Processes the trace service start made when service began, so its controller must now
        // exist.
        runServices();
        assertTrue(services.containsKey(OrderTraceService.class.getName()));
    }

    private static AlertDialog endServiceDialog(OrderDetailActivity detail) {
        // The end-service button must open an AlertDialog straight away, which is taken as
        // ShadowDialog's latest dialog.
        detail.findViewById(R.id.button_end_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        return (AlertDialog) dialog;
    }

    @Test
    public void servedWithTraceAndWaitingEndedHereAndPaidInCash() throws Exception {
        // About 0.0055 degrees of latitude, roughly 600 m, south-west of START_LAT/START_LNG.
        // serve() is told to expect the distance confirmation from here.
        WorkReadyActivity ready = toWork(18.2400, 109.5000);
        long orderId = stub.Stubs.addCustomerOrder("钱女士", "13907557777", "市民广场", START_LAT, START_LNG);
        // Sends the broadcast action to the waiting list after the order is added, so it can load
        // the new order.
        ready.sendBroadcast(new Intent("NEW_ORDER_CALL"));
        OrderDetailActivity detail = receive(ready, orderId);
        assertTrue(shown(detail) instanceof OrderDetailFragment);
        Screen.shoot(detail, "order_detail");
        System.out.println("order detail: " + Screen.texts(detail));
        detail.findViewById(R.id.fragment_order_detail_button_phone).performClick();
        // The call Intent is only recorded, not placed. Its action and the number at the end of
        // its data are checked.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString(), call.getData().toString().endsWith("13907557777"));

        serve(detail, orderId, true);
        // the trace gathers the positions driven through; the distance query brings mileage and fee
        moveTo(18.2460, 109.5055);
        pass(3);
        moveTo(18.2500, 109.5100);
        pass(3);
        moveTo(18.2550, 109.5150);
        TextView mileage = (TextView) detail.findViewById(R.id.text_mileage);
        TextView fee = (TextView) detail.findViewById(R.id.text_fee);
        // Allows up to ten more two-second passes while the app still reports no distance, at most
        // 20 s of looper time.
        for (int i = 0; i < 10 && App.currentOrder.distance == 0; i++) {
            pass(2);
        }
        assertTrue(serverOrder(orderId).get("distance").getAsDouble() > 0);
        assertTrue(App.currentOrder.distance > 0);
        // Uses the default-locale format without grouping. For example, a distance of 1234.5678
        // reads "1234.568", not "1,234.568", and the screen must show the same text.
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        Driver.waitFor(() -> mileage.getText().toString().equals(format.format(App.currentOrder.distance))
                && fee.getText().toString().equals(format.format(App.currentOrder.total_fee)));
        // The fee for this route is expected to be at least 10.
        assertTrue(App.currentOrder.total_fee >= 10);

        Button waiting = (Button) detail.findViewById(R.id.button_toggle_waiting);
        assertEquals("暂停服务（等候）", waiting.getText().toString());
        waiting.performClick();
        // Both the server's waiting flag and the button label must change before the next tap, so
        // the second tap toggles back from a known state.
        Driver.waitFor(() -> serverOrder(orderId).get("waiting").getAsInt() == 1 && "继续服务".equals(waiting.getText().toString()));
        Screen.shoot(detail, "order_serving");
        System.out.println("order serving: " + Screen.texts(detail));
        waiting.performClick();
        Driver.waitFor(() -> serverOrder(orderId).get("waiting").getAsInt() == 0 && "暂停服务（等候）".equals(waiting.getText().toString()));

        AlertDialog end = endServiceDialog(detail);
        String message = ((TextView) end.findViewById(android.R.id.message)).getText().toString();
        // The dialog quotes the last fix with six decimals, so 18.255 appears as "18.255000".
        assertTrue(message, message.contains("18.255000") && message.contains("109.515000"));
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.waitFor(() -> stub.Stubs.orderStatus(orderId) == Order.ORDER_STATUS_SERVICE_ENDED);
        Driver.waitFor(() -> shown(detail) instanceof OrderCompletedFragment && shown(detail).getView() != null);
        // The trace service's stop request is processed now: runServices destroys its controller
        // and removes it from the map.
        runServices();
        assertFalse("trace service stopped", services.containsKey(OrderTraceService.class.getName()));
        // The end latitude the server stored must be the last GPS fix, within 1e-9.
        assertEquals(18.255, serverOrder(orderId).get("end_latitude").getAsDouble(), 1e-9);
        Screen.shoot(detail, "order_completed");
        System.out.println("order completed: " + Screen.texts(detail));
        String total = serverOrder(orderId).get("total_fee").getAsString();
        assertTrue(Screen.texts(detail).toString(), Screen.texts(detail).toString().contains(total));

        // Kept so the completed fragment shown after payment can be told apart from this one.
        Fragment completed = shown(detail);
        detail.findViewById(R.id.button_cash_pay).performClick();
        Driver.waitFor(() -> stub.Stubs.orderStatus(orderId) == Order.ORDER_STATUS_FINISHED);
        // Payment replaces the fragment with a new OrderCompletedFragment instance, so the wait
        // needs a different object of the same type whose view has been created.
        Driver.waitFor(() -> shown(detail) != completed && shown(detail) instanceof OrderCompletedFragment && shown(detail).getView() != null);
        // A payment status of 1 together with the cash type marks the order as paid in cash.
        assertEquals(1, serverOrder(orderId).get("payment_status").getAsInt());
        assertEquals(Order.PAYMENT_TYPE_CASH, serverOrder(orderId).get("payment_type").getAsInt());
    }

    @Test
    public void zeroDistanceRefusedThenEndedAtChosenPlace() throws Exception {
        // The driver starts at the order's own start point, so serve() gets no distance
        // confirmation.
        WorkReadyActivity ready = toWork(START_LAT, START_LNG);
        long orderId = stub.Stubs.addCustomerOrder("孙先生", "13907558888", "市民广场", START_LAT, START_LNG);
        ready.sendBroadcast(new Intent("NEW_ORDER_CALL"));
        OrderDetailActivity detail = receive(ready, orderId);
        // at the start point: no confirmation
        serve(detail, orderId, false);

        // There has been no movement since service began, so ending is refused, as the toast and
        // the unchanged status show.
        endServiceDialog(detail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("行驶路程为0，无法结束服务", ShadowToast.getTextOfLatestToast());
        assertEquals(Order.ORDER_STATUS_SERVING, stub.Stubs.orderStatus(orderId));

        // the place dialog is cancelled before its search answers
        endServiceDialog(detail).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The place dialog is a framework DialogFragment, so it is found through
        // getFragmentManager(), not the support manager.
        android.app.FragmentManager dialogs = detail.getFragmentManager();
        // Runs one main-looper task at a time, at most 50, until the dialog is added. This way the
        // search's later answer has not been delivered when cancel is tapped.
        for (int i = 0; i < 50 && dialogs.findFragmentByTag("LocationSelectDialogFragment") == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        dialogs.findFragmentByTag("LocationSelectDialogFragment").getView().findViewById(R.id.dialog_location_select_button_cancel).performClick();
        // Commits the dialog's removal now, so the next negative tap adds a new one under the same
        // tag.
        dialogs.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        endServiceDialog(detail).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment select = (DialogFragment) detail.getFragmentManager().findFragmentByTag("LocationSelectDialogFragment");
        assertNotNull(select);
        Spinner spinner = (Spinner) select.getView().findViewById(R.id.dialog_location_select_spinner);
        // The spinner fills from the place search. At least two entries are needed, because index
        // 1 is chosen below.
        Driver.waitFor(() -> spinner.getAdapter().getCount() > 0);
        // the nearest place is the start itself; the driver picks the next one
        assertEquals("市民广场", ((com.daldarix.driver.activerecord.Location) spinner.getAdapter().getItem(0)).name);
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        String place = ((com.daldarix.driver.activerecord.Location) spinner.getAdapter().getItem(1)).name;
        select.getView().findViewById(R.id.dialog_location_select_button_ok).performClick();
        Driver.waitFor(() -> stub.Stubs.orderStatus(orderId) == Order.ORDER_STATUS_SERVICE_ENDED);
        assertTrue(serverOrder(orderId).get("distance").getAsDouble() > 0);
        // The chosen place name must be part of the order's end address. On failure, the message
        // shows the name together with the whole record.
        assertTrue(place + " / " + serverOrder(orderId), serverOrder(orderId).get("end_addr").getAsString().contains(place));
        Driver.waitFor(() -> shown(detail) instanceof OrderCompletedFragment && shown(detail).getView() != null);
        assertTrue(Screen.texts(detail).toString(), Screen.texts(detail).toString().contains(place));

        // the ended order's detail is opened and left before the server answers
        CountDownLatch left = new CountDownLatch(1);
        // One-element arrays serve as mutable holders that the anonymous CookieHandler can write
        // to, since captured locals must be effectively final.
        Thread[] worker = {null};
        Throwable[] crash = {null};
        // HttpURLConnection asks the default CookieHandler before each request, so get() runs on
        // the request's own thread and can hold it there.
        CookieHandler.setDefault(new CookieHandler() {
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                // Only the first request to a path ending in received-order is held. Its thread is
                // recorded, any uncaught exception on it is saved in crash, and it waits on the
                // latch.
                if (uri.getPath().endsWith("received-order") && worker[0] == null) {
                    worker[0] = Thread.currentThread();
                    worker[0].setUncaughtExceptionHandler((t, e) -> crash[0] = e);
                    try {
                        left.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return new HashMap<>();
            }

            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            // A second detail screen for the same order is created, paused, stopped and destroyed
            // while its request is held.
            Robolectric.buildActivity(OrderDetailActivity.class, detail.getIntent()).setup().pause().stop().destroy();
        } finally {
            // Removes the cookie handler and releases the held request only after the activity is
            // destroyed, so the answer arrives at a destroyed screen.
            CookieHandler.setDefault(null);
            left.countDown();
        }
        // Waits up to 5 s for the released request to finish. crash stays null only if handling
        // the late answer threw nothing on that thread.
        worker[0].join(5000);
        assertEquals(null, crash[0]);
    }
}
