/*
 * Drives the work-ready screen end to end under Robolectric against the stub server. Each test
 * puts the driver to work through OrderFlowTest.toWork, then acts on the screen's views and checks
 * both what the screen shows and what the stub server stored. The first test follows waiting
 * orders through a broadcast, a position change, a pull-to-refresh, receiving an order and going
 * off work. The second opens the add form for a new order and then a makeup order, and pays the
 * ended one; the third recreates the screen while the form is open. The helpers shownForm, fill,
 * pick and index reach the form the same way: idle the main looper, take the fragment in
 * order_add_container, then set its inputs directly.
 */
package com.daldarix.driver;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.daldarix.driver.activerecord.Location;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activity.OrderDetailActivity;
import com.daldarix.driver.activity.WorkReadyActivity;
import com.daldarix.driver.adapter.LocationSelectAdapter;
import com.daldarix.driver.fragment.OrderAddFragment;
import com.daldarix.driver.fragment.OrderCompletedFragment;
import com.daldarix.driver.task.OrderWaitingListTask;
import com.daldarix.driver.util.DistanceUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;


import static com.daldarix.driver.OrderFlowTest.position;
import static com.daldarix.driver.OrderFlowTest.row;
import static com.daldarix.driver.OrderFlowTest.serverOrder;
import static com.daldarix.driver.OrderFlowTest.toWork;
import static com.daldarix.driver.OrderFlowTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work-ready screen: waiting orders with countdown and distance, receiving one, new and makeup
 * orders, and off work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkReadyTest {

    /**
     * Runs forgetServices on a fresh OrderFlowTest before every test, so this class and
     * OrderFlowTest share one before-each step.
     */
    @Before
    public void forgetServices() {
        new OrderFlowTest().forgetServices();
    }

    /**
     * A waiting order's distance runs from the driver to the order's pickup point and is shown in
     * its row, and its countdown drops after the position moves. Receiving the order opens the
     * detail screen once, and a second tap on the same row opens nothing.
     */
    @Test
    public void waitingOrdersCountDownFollowThePositionAndAreReceived() throws Exception {
        WorkReadyActivity ready = toWork(18.2400, 109.5000);
        ListView list = (ListView) ready.findViewById(R.id.list_view_waiting_order);
        // The order exists only on the stub server; its id is how the row is found in the list.
        long first = stub.Stubs.addCustomerOrder("赵女士", "13907556666", "中心市场", 18.2489, 109.4999);
        // what the push service broadcasts for a new order
        ready.sendBroadcast(new Intent("NEW_ORDER_CALL"));
        // The list loads only after the broadcast, so the row is awaited before the adapter is
        // read.
        waitForRow(list, first);
        Order order = (Order) list.getAdapter().getItem(position(list, first));
        // DistanceUtil.getDistance takes longitude before latitude, with the order's point first
        // and the driver's second; the order's distance must equal it to within 1e-6.
        assertEquals(DistanceUtil.getDistance(109.4999, 18.2489, 109.5000, 18.2400), order.distance, 1e-6);
        assertTrue(Screen.texts(row(list, first)).contains(order.getDistanceString()));
        // The countdown is read now and compared later on the same Order object, which the list
        // updates in place.
        int seconds = order.remaining_second;

        // The move is 0.0009 degrees in each axis, roughly 140 m from the pickup point. The wait
        // needs the same Order's distance to equal the new value and its row to show the new text.
        OrderFlowTest.moveTo(18.2480, 109.4990);
        double near = DistanceUtil.getDistance(109.4999, 18.2489, 109.4990, 18.2480);
        Driver.waitFor(() -> order.distance == near && Screen.texts(row(list, first)).contains(order.getDistanceString()));
        // The message puts both values side by side if the countdown has not gone down.
        assertTrue(order.remaining_second + " < " + seconds, order.remaining_second < seconds);

        // The second order is added only on the server, so it can appear in the list only through
        // a reload.
        long second = stub.Stubs.addCustomerOrder("李先生", "13907556667", "邮政局", 18.2449, 109.5012);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ready.findViewById(R.id.swipe_refresh_waiting_order);
        // a location update before a load has finished has nothing to update
        new OrderWaitingListTask(ready, swipe).onLocationChange(109.4990, 18.2480);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Calling the refresh listener the way a swipe would must load the second order and end
        // the refreshing state, while the first order stays listed.
        waitForRow(list, second);
        assertFalse(swipe.isRefreshing());
        waitForRow(list, first);
        // The screenshot and the printed texts are for a person to look at; nothing asserts on
        // them.
        Screen.shoot(ready, "work_ready");
        System.out.println("work ready: " + Screen.texts(ready));

        // Receiving passes the order's id to the detail screen, and the server marks the order
        // accepted.
        OrderDetailActivity detail = OrderFlowTest.receive(ready, first);
        assertEquals(first, detail.getIntent().getLongExtra("id", 0));
        assertEquals(Order.ORDER_STATUS_ACCEPTED, stub.Stubs.orderStatus(first));
        // the list still shows it; a second tap gets the server's refusal
        row(list, first).findViewById(R.id.button_receive_order).performClick();
        // The wait ends only once the server's refusal text is on screen, and the second tap must
        // not have started any screen.
        Driver.waitFor(() -> Screen.texts(ready).contains("订单已被接走或已取消"));
        assertNull(shadowOf(ready).getNextStartedActivity());

        // Going off work finishes the screen, and the server then holds work_status 0 for the
        // driver.
        ready.findViewById(R.id.button_off_work).performClick();
        Driver.waitFor(ready::isFinishing);
        assertTrue(stub.Stubs.driver(Driver.MOBILE).contains("\"work_status\":0"));
    }

    /**
     * The new-order form hides the amount and will not submit without a pickup place. The makeup
     * form shows the amount and needs both ends, and it creates an order that has already ended
     * service, which is then settled by WeChat.
     */
    @Test
    public void newOrderNeedsAPlaceAndMakeupOrderIsPaidByWechat() throws Exception {
        WorkReadyActivity ready = toWork(OrderFlowTest.START_LAT, OrderFlowTest.START_LNG);
        // The form's container stays hidden until one of the two buttons opens it.
        View form = ready.findViewById(R.id.order_add_container);
        assertEquals(View.GONE, form.getVisibility());

        ready.findViewById(R.id.button_new_order).performClick();
        OrderAddFragment add = shownForm(ready);
        // For a new order the amount input is not shown; for the makeup order below it is.
        assertFalse(add.getView().findViewById(R.id.input_order_amount).isShown());
        fill(add, "周先生", "13907551111", "琼B12345");
        add.getView().findViewById(R.id.button_add_order).performClick();
        // Submitting without a place shows a prompt and starts no screen.
        Driver.waitFor(() -> Screen.texts(ready).contains("请选择上车地点"));
        assertNull(shadowOf(ready).getNextStartedActivity());

        // Picking a place from the search results is the only change before the same submit
        // succeeds.
        pick(add, R.id.input_location, "广场", "市民广场");
        Screen.shoot(ready, "order_add");
        System.out.println("order add: " + Screen.texts(ready));
        add.getView().findViewById(R.id.button_add_order).performClick();
        // peek leaves the started intent in place for Driver.next to take.
        Driver.waitFor(() -> shadowOf(ready).peekNextStartedActivity() != null);
        OrderDetailActivity detail = Driver.next(ready, OrderDetailActivity.class);
        // The order is read back from the server by the id the detail screen received, so the
        // checks cover what was stored rather than what the form held.
        JsonObject order = serverOrder(detail.getIntent().getLongExtra("id", 0));
        assertEquals(Order.ORDER_STATUS_ACCEPTED, order.get("order_status").getAsInt());
        assertEquals("周先生", order.get("user_name").getAsString());
        assertTrue(order.get("start_addr").getAsString().startsWith("市民广场"));
        assertEquals(Driver.MOBILE, order.get("driver_mobile").getAsString());

        // Going back must hide the add form again, checked after the looper runs the pending work.
        ready.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, form.getVisibility());

        ready.findViewById(R.id.button_makeup_order).performClick();
        OrderAddFragment makeup = shownForm(ready);
        assertTrue(makeup.getView().findViewById(R.id.input_order_amount).isShown());
        fill(makeup, "吴女士", "13907552222", "琼B54321");
        pick(makeup, R.id.input_location, "广场", "市民广场");
        pick(makeup, R.id.input_location_end, "医院", "市第一医院");
        ((EditText) makeup.getView().findViewById(R.id.input_order_amount)).setText("25");
        makeup.getView().findViewById(R.id.button_add_order).performClick();
        Driver.waitFor(() -> shadowOf(ready).peekNextStartedActivity() != null);
        detail = Driver.next(ready, OrderDetailActivity.class);
        order = serverOrder(detail.getIntent().getLongExtra("id", 0));
        // A makeup order is stored as service-ended, with the typed 25 as its total_fee and the
        // picked end place as its end address.
        assertEquals(Order.ORDER_STATUS_SERVICE_ENDED, order.get("order_status").getAsInt());
        assertEquals(25.0, order.get("total_fee").getAsDouble(), 0);
        assertTrue(order.get("end_addr").getAsString().startsWith("市第一医院"));

        // the ended order waits for its fare; WeChat leaves it unpaid
        OrderDetailActivity ended = detail;
        // The completed fragment and its WeChat button appear only after the detail screen loads,
        // so the wait needs both.
        Driver.waitFor(() -> ended.getSupportFragmentManager().findFragmentById(R.id.order_detail_container) instanceof OrderCompletedFragment
                && ended.findViewById(R.id.button_wechat_pay) != null);
        ended.findViewById(R.id.button_wechat_pay).performClick();
        long orderId = ended.getIntent().getLongExtra("id", 0);
        // WeChat moves the order to finished while payment_status stays 0.
        Driver.waitFor(() -> stub.Stubs.orderStatus(orderId) == Order.ORDER_STATUS_FINISHED);
        assertEquals(Order.PAYMENT_TYPE_WECHAT, serverOrder(orderId).get("payment_type").getAsInt());
        assertEquals(0, serverOrder(orderId).get("payment_status").getAsInt());
    }

    /**
     * After the screen is recreated with the new-order form open, the amount must stay hidden. The
     * check is made on the box around the input rather than on the input itself.
     */
    @Test
    public void newOrderFormKeepsTheFeeHiddenWhenRecreated() throws Exception {
        WorkReadyActivity ready = toWork(OrderFlowTest.START_LAT, OrderFlowTest.START_LNG);
        // A second activity is built from the same intent so that recreate has a controller to act
        // on.
        org.robolectric.android.controller.ActivityController<WorkReadyActivity> again =
                org.robolectric.Robolectric.buildActivity(WorkReadyActivity.class, ready.getIntent()).setup();
        again.get().findViewById(R.id.button_new_order).performClick();
        shownForm(again.get());
        // Recreating the activity, then letting the looper run, leaves the fragment to be found
        // again through the new activity's manager.
        again.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment add = again.get().getSupportFragmentManager().findFragmentById(R.id.order_add_container);
        // the amount's box, which the form hides for a new order
        View amount = (View) add.getView().findViewById(R.id.input_order_amount).getParent();
        assertEquals(View.GONE, amount.getVisibility());
    }

    /**
     * Idles the main looper so the click's fragment transaction has run, then requires a visible
     * container holding an OrderAddFragment.
     */
    private static OrderAddFragment shownForm(WorkReadyActivity ready) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ready.findViewById(R.id.order_add_container).getVisibility());
        Fragment fragment = ready.getSupportFragmentManager().findFragmentById(R.id.order_add_container);
        assertTrue(fragment instanceof OrderAddFragment);
        return (OrderAddFragment) fragment;
    }

    /** The customer's name, mobile and plate: the form's first three inputs. */
    private static void fill(OrderAddFragment add, String name, String mobile, String plate) {
        // This assumes the form's root is a ViewGroup whose children at 0, 1 and 2 are EditTexts;
        // another layout order makes these casts throw.
        android.view.ViewGroup root = (android.view.ViewGroup) add.getView();
        ((EditText) root.getChildAt(0)).setText(name);
        ((EditText) root.getChildAt(1)).setText(mobile);
        ((EditText) root.getChildAt(2)).setText(plate);
    }

    /** Types a keyword into an address field and takes the named place from its search results. */
    private static void pick(OrderAddFragment add, int inputId, String keyword, String name) {
        // The adapter searches as the text changes, so the wait polls until the named place
        // appears among its results.
        AutoCompleteTextView input = (AutoCompleteTextView) add.getView().findViewById(inputId);
        input.setText(keyword);
        LocationSelectAdapter adapter = (LocationSelectAdapter) input.getAdapter();
        Driver.waitFor(() -> index(adapter, name) >= 0);
        // what the dropdown reports when the driver taps that row
        int index = index(adapter, name);
        // Calls the field's item listener directly, with the found position as both position and
        // id. Parent and view are null, so this only works while the listener ignores them.
        input.getOnItemClickListener().onItemClick(null, null, index, index);
        // Lets the work the selection posted finish before the caller submits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans for an exact name match and returns -1 when the place is not (yet) among the results,
     * which pick treats as not ready.
     */
    private static int index(LocationSelectAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((Location) adapter.getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }
}
