/*
 * Shows the orders waiting to be received, and lets the driver open a new-order or makeup-order
 * form or go off work. A fresh OrderWaitingListTask reloads the waiting list on start, on each
 * swipe and on each NEW_ORDER_CALL broadcast. LOCATION_CHANGED broadcasts are forwarded to the
 * latest task once it has finished. The receiver is registered in onCreate and unregistered in
 * onDestroy. The order form fragment lives in a container whose visibility follows the back stack.
 */
package com.daldarix.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daldarix.driver.R;
import com.daldarix.driver.constant.BroadcastAction;
import com.daldarix.driver.fragment.OrderAddFragment;
import com.daldarix.driver.task.OffWorkTask;
import com.daldarix.driver.task.OrderWaitingListTask;

/**
 * The driver is at work: waiting orders to receive, new and makeup orders, and off work.
 */
public class WorkReadyActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Always the most recent load, replaced on each reload. Location updates therefore reach only
     * the list from the newest load.
     */
    private OrderWaitingListTask waitingListTask;

    /**
     * Created with the activity so the same instance can be registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastAction.NEW_ORDER_CALL.equals(intent.getAction())) {
                loadWaitingList();
            } else if (BroadcastAction.LOCATION_CHANGED.equals(intent.getAction())) {
                // The task's list exists only once its load has finished.
                if (waitingListTask.getStatus() == AsyncTask.Status.FINISHED) {
                    // A missing extra reads as 0, so a broadcast without coordinates passes 0, 0.
                    waitingListTask.onLocationChange(intent.getDoubleExtra("latitude", 0),
                            intent.getDoubleExtra("longitude", 0));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_ready);
        setTitle(R.string.work_ready_title);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_waiting_order);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWaitingList();
            }
        });

        findViewById(R.id.button_new_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // createInstance(false) opens a new-order form and createInstance(true) a
                // makeup-order form. Both go into the same container.
                showOrderAdd(OrderAddFragment.createInstance(false));
            }
        });
        findViewById(R.id.button_makeup_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrderAdd(OrderAddFragment.createInstance(true));
            }
        });
        findViewById(R.id.button_off_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new OffWorkTask(WorkReadyActivity.this).execute();
            }
        });

        // The form covers the list while it is on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // For example, after one showOrderAdd the count is 1 and the container shows.
                // Pressing Back brings the count to 0 and hides it.
                int count = getSupportFragmentManager().getBackStackEntryCount();
                findViewById(R.id.order_add_container).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });

        IntentFilter filter = new IntentFilter(BroadcastAction.NEW_ORDER_CALL);
        filter.addAction(BroadcastAction.LOCATION_CHANGED);
        // Registered here and unregistered only in onDestroy, so broadcasts arrive for the
        // activity's whole life, including while it is stopped.
        registerReceiver(receiver, filter);

        // Runs last because the task is built with swipeRefreshLayout, which must already be
        // found.
        loadWaitingList();
    }

    private void loadWaitingList() {
        // A new task is built each time because an AsyncTask can execute only once.
        waitingListTask = new OrderWaitingListTask(this, swipeRefreshLayout);
        waitingListTask.execute();
    }

    private void showOrderAdd(OrderAddFragment fragment) {
        // replace drops any form already in the container. addToBackStack lets Back close the form
        // and fires the listener that hides the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_add_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
