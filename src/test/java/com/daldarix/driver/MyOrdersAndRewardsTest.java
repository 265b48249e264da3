/*
 * Drives the my-orders and reward-and-punishment screens under Robolectric, opening each through
 * open() with an Intent from the logged-in main screen. The order tests wait for the list to load,
 * change the filter spinner, fire the refresh listener through pull(), and read rows and counts
 * back through text() and Screen.texts(). One test adds an order through OrderApi and reloads an
 * empty list by tapping it. The reward tests read each ViewPager page's texts through page(),
 * switch tabs by clicking their views, and recreate the activity to check that the first page
 * still loads its entries.
 */
package com.daldarix.driver;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.activity.MyOrderActivity;
import com.daldarix.driver.activity.OrderDetailActivity;
import com.daldarix.driver.activity.RewardAndPunishmentActivity;
import com.daldarix.driver.adapter.ViewPagerAdapter;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders and rewards and punishments, opened from the main screen as the user center's rows do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyOrdersAndRewardsTest {

    /** The user center's row: an Intent for the screen, started from the main screen. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and its first loads may already be under way when the test gets it.
        return Robolectric.buildActivity(type, new Intent(from, type)).setup().get();
    }

    /** What a pull on the layout does: its refresh listener. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is a private field with no getter, so reflection is the only way to reach
        // it. Calling onRefresh directly skips the layout's own gesture handling, so a later
        // isRefreshing() check sees only what the listener itself set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersFilterRefreshAndOpenDetail() throws Exception {
        MainActivity main = Driver.login();
        final MyOrderActivity activity = open(main, MyOrderActivity.class);
        final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_order_filters);
        final ListView list = (ListView) activity.findViewById(R.id.fragment_order_list);
        // The list counts as ready only when all four conditions hold: five filter entries, '全部订单'
        // as the current filter, at least one row, and a count label equal to the row count. For
        // example, 12 rows must read "12".
        Driver.waitFor(() -> spinner.getCount() == 5 && "全部订单".equals(text(activity, R.id.text_current_filter))
                && list.getCount() > 0 && text(activity, R.id.text_order_count).equals(Integer.toString(list.getCount())));
        Screen.shoot(activity, "my_orders");
        System.out.println("my orders: " + Screen.texts(activity));
        assertTrue(Screen.texts(activity).contains("三亚凤凰机场"));

        // The cancelled filter reloads the list and the count with cancelled orders only.
        spinner.setSelection(4);
        // The label and the count are awaited together so the list has really been replaced, not
        // just the spinner moved. Each remaining row is then checked to be cancelled, and the
        // position of order 92 is kept for the refresh and the tap below.
        Driver.waitFor(() -> "已取消".equals(text(activity, R.id.text_current_filter))
                && text(activity, R.id.text_order_count).equals(Integer.toString(list.getCount())));
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            Order order = (Order) list.getItemAtPosition(i);
            assertEquals(Order.ORDER_STATUS_CANCELLED, order.order_status);
            if (order.order_id == 92) {
                row = i;
            }
        }
        // Fails here, before a row of -1 could be used as a list position below.
        assertTrue("order 92 listed", row >= 0);

        // Pull to refresh keeps the chosen filter.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.fragment_order_list_refresh_layout);
        pull(refresh);
        // The spinner must have been turned on by the listener itself, because onRefresh was
        // called without the gesture.
        assertTrue(refresh.isRefreshing());
        Driver.waitFor(() -> !refresh.isRefreshing());
        // Checking the same position after the reload shows that the refreshed rows still come
        // from the cancelled filter.
        assertEquals(Order.ORDER_STATUS_CANCELLED, ((Order) list.getItemAtPosition(row)).order_status);

        // Tapping an order opens its detail.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // Robolectric records startActivity calls instead of launching them.
        // getNextStartedActivity pops the earliest recorded Intent, which must be the detail
        // screen.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing "id" extra fail rather than pass.
        assertEquals(92L, detail.getLongExtra("id", 0));
    }

    @Test
    public void emptyOrderListReloadsWhenTapped() throws Exception {
        // A driver with no orders yet (李海).
        MainActivity main = Driver.login("13800138001");
        final MyOrderActivity activity = open(main, MyOrderActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.fragment_order_list);
        final View empty = activity.findViewById(R.id.list_empty_view);
        // Only the filter label is awaited, because an empty list gives no count to wait on. The
        // zero row count, the shown empty view and the "0" label are then asserted directly.
        Driver.waitFor(() -> "全部订单".equals(text(activity, R.id.text_current_filter)));
        assertEquals(0, list.getCount());
        assertTrue(empty.isShown());
        assertTrue(Screen.texts(activity).contains("暂无订单，点击刷新"));
        assertEquals("0", text(activity, R.id.text_order_count));
        Screen.shoot(activity, "my_orders_empty");

        // An order is called for this driver, then the driver taps the empty list.
        Order order = new Order();
        order.user_name = "韩先生";
        order.user_mobile = "13907559999";
        order.plate_number = "琼B6H118";
        order.start_addr = "三亚市吉阳区迎宾路";
        order.latitude = 18.246841;
        order.longitude = 109.505014;
        // The order is created through the API while the screen stays as it is. Nothing on screen
        // changes until the empty view is tapped.
        JsonResult added = OrderApi.addOrder(order);
        // The server's msg becomes the failure message, so a refused order reports why.
        assertEquals(added.msg, JsonResult.ERROR_NONE, added.code);
        empty.performClick();
        // The empty view stops taking taps while the reload runs. It becomes clickable again once
        // the row arrives, as the asserts below check.
        assertTrue(!empty.isClickable());
        Driver.waitFor(() -> list.getCount() == 1);
        assertTrue(empty.isClickable());
        assertTrue(!empty.isShown());
        // The row's item id must equal the order_id the API returned, which ties the shown row to
        // the created order.
        assertEquals(added.getLong("order_id"), list.getItemIdAtPosition(0));
        assertTrue(Screen.texts(activity).contains("三亚市吉阳区迎宾路"));
    }

    /** The texts of one page of the tabs. */
    private static List<String> page(ViewPager pager, int index) {
        // getItem(index) returns the page's Fragment from the adapter. Its view is read in layout
        // order, giving title, time and amount for each row.
        return Screen.texts(((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView());
    }

    @Test
    public void rewardsAndPunishmentsByTab() throws Exception {
        MainActivity main = Driver.login();
        final RewardAndPunishmentActivity activity = open(main, RewardAndPunishmentActivity.class);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_reward_and_punishment);
        // Waits for the second subsidy entry so both rows are in before the exact six-item list is
        // compared: two rows, each with title, time and amount.
        Driver.waitFor(() -> page(pager, 0).contains("夜间出车补贴"));
        assertEquals(Arrays.asList("五一假期出车补贴", "2024-05-01 10:00:00", "20.0", "夜间出车补贴", "2024-05-18 10:00:00", "15.0"), page(pager, 0));
        Screen.shoot(activity, "rewards_subsidy");

        // The tabs' index tags lead to the fine and the bonus pages.
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.layout_tab);
        // Clicking the second tab view moves the pager to page 1 at once, as the next assert
        // checks. That page's entries may still be loading, hence the wait after it.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        Driver.waitFor(() -> page(pager, 1).contains("接单后无故取消订单"));
        assertEquals(Arrays.asList("接单后无故取消订单", "2024-05-10 16:20:00", "50.0"), page(pager, 1));
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        Driver.waitFor(() -> page(pager, 2).contains("五月服务之星奖励"));
        assertEquals(Arrays.asList("五月服务之星奖励", "2024-05-31 18:00:00", "100.0"), page(pager, 2));
        Screen.shoot(activity, "rewards_bonus");
        System.out.println("rewards: " + Screen.texts(activity));

        // Pull to refresh on the bonus page loads it again.
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) ((ViewPagerAdapter) pager.getAdapter()).getItem(2)
                .getView().findViewById(R.id.swipe_refresh_reward_and_punishment);
        // The first load must finish before the shown item is captured; otherwise its arrival
        // would look like a change made by the pull.
        Driver.waitFor(() -> !refresh.isRefreshing());
        android.widget.Adapter rows = ((ListView) refresh.findViewById(R.id.list_view_reward_and_punishment)).getAdapter();
        // The very object at row 0 is kept so that assertSame can tell whether the adapter was
        // refilled, not just whether equal data appeared.
        Object shown = rows.getItem(0);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        // the fetch ends on its thread; what the list view reads changes only on the main thread
        for (int i = 0; i < 20 && rows.getItem(0) == shown; i++) {
            Thread.sleep(50);
        }
        assertSame(shown, rows.getItem(0));
        // Once the looper is allowed to run, the refresh ends and the page shows the same single
        // bonus entry as before.
        Driver.waitFor(() -> !refresh.isRefreshing());
        assertEquals(Arrays.asList("五月服务之星奖励", "2024-05-31 18:00:00", "100.0"), page(pager, 2));
    }

    @Test
    public void rewardTabKeepsItsTypeWhenRecreated() throws Exception {
        Driver.login();
        // Built with no Intent of its own. recreate() then destroys it and builds a new instance
        // from its saved state, as a configuration change would.
        ActivityController<RewardAndPunishmentActivity> controller = Robolectric.buildActivity(RewardAndPunishmentActivity.class).setup();
        controller.recreate();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds the page-0 fragment that the fragment manager restored.
        Fragment subsidy = controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_reward_and_punishment + ":0");
        // The restored fragment must still load the subsidy entries, so whatever it uses to choose
        // its list type has to survive recreation.
        Driver.waitFor(() -> subsidy.getView() != null && Screen.texts(subsidy.getView()).contains("夜间出车补贴"));
    }
}
