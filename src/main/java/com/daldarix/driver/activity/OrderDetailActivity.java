package com.daldarix.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;
import com.daldarix.driver.fragment.OrderCompletedFragment;
import com.daldarix.driver.fragment.OrderDetailFragment;
import com.daldarix.driver.fragment.OrderServingFragment;

/**
 * One order from pick-up to payment: the detail, then serving, then the completed order, each
 * fragment handing over through onFragmentCallback.
 */
public class OrderDetailActivity extends BaseFragmentActivity {

    /**
     * The order id travels as a long under "id".
     */
    public static void intentDetail(Context context, long orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setTitle(R.string.order_detail_title);
        // Portrait from the start, so the detail fragment has no orientation change to post; the
        // serving fragment turns to landscape itself.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // A missing extra gives order id 0.
            arguments.putLong("id", getIntent().getLongExtra("id", 0));
            OrderDetailFragment fragment = new OrderDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.order_detail_container, fragment)
                    .commit();
        }
    }

    /**
     * Called on the main thread or on a fragment's worker thread; the order is fetched again off
     * the main thread and the next fragment is shown on it.
     */
    @Override
    public void onFragmentCallback(Bundle bundle) {
        final String action = bundle.getString("action");
        // Here "id" is a string, unlike the long extra. A missing or non-numeric value throws
        // NumberFormatException.
        final long orderId = Long.parseLong(bundle.getString("id"));
        new Thread() {
            @Override
            public void run() {
                JsonResult result = OrderApi.getDetail(orderId);
                // A failed fetch shows nothing and leaves the current fragment in place.
                if (result.code != JsonResult.ERROR_NONE) {
                    return;
                }
                // The order goes to the next fragment as JSON, so it fits in its arguments.
                final String orderJson = result.getActiveRecord("info", Order.class).toJSON();
                // Fragment transactions must run on the main thread, hence the hop back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment;
                        // Only "serving" and "completed" change the screen; any other action is
                        // dropped after the fetch.
                        if ("serving".equals(action)) {
                            fragment = OrderServingFragment.newInstance(orderJson);
                        } else if ("completed".equals(action)) {
                            Bundle arguments = new Bundle();
                            arguments.putLong("id", orderId);
                            arguments.putString("order", orderJson);
                            fragment = new OrderCompletedFragment();
                            fragment.setArguments(arguments);
                        } else {
                            return;
                        }
                        // Replaced without a back stack entry, so Back leaves the activity instead
                        // of returning to the earlier stage.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.order_detail_container, fragment)
                                .commit();
                    }
                });
            }
        }.start();
    }
}
