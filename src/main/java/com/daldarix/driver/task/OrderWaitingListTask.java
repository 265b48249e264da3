/*
 * Loads the list of orders waiting for service, shows them in a ListView, and runs a one-second
 * countdown that writes the remaining seconds into every order. onPreExecute shows the progress
 * indicators. onPostExecute installs a new adapter, starts a timer sized from the first order, and
 * fills each order's distance from App.currentLocation when that is known. As a LocationListener,
 * the task recomputes those distances in onLocationChange after a load. Each order's notifyChange
 * lets views bound to it refresh.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.adapter.OrderWaitingListAdapter;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;
import com.daldarix.driver.listener.LocationListener;
import com.daldarix.driver.util.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderWaitingListTask extends AsyncTask<Integer, Integer, JsonResult> implements LocationListener {

    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CountDownTimer timer;
    /**
     * Shared by onPostExecute, the timer callbacks and onLocationChange; it is null until the
     * first response has been handled.
     */
    private List<Order> list;

    public OrderWaitingListTask(Activity activity, SwipeRefreshLayout swipeRefreshLayout) {
        this.activity = activity;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.timer != null) timer.cancel();
        activity.findViewById(R.id.list_progress_bar).setVisibility(View.VISIBLE);
        this.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return OrderApi.getWaitingList();
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        swipeRefreshLayout.setRefreshing(false);
        activity.findViewById(R.id.list_progress_bar).setVisibility(View.GONE);
        final ListView listView = (ListView) activity.findViewById(R.id.list_view_waiting_order);
        // The view_no_call view appears whenever the adapter is empty, including when the error
        // branch installs an empty list.
        listView.setEmptyView(activity.findViewById(R.id.view_no_call));

        if (result.code == JsonResult.ERROR_NONE) {
            list = result.getList("list", Order.class);
            // 待服务订单列表
            OrderWaitingListAdapter adapter = new OrderWaitingListAdapter(activity, list);
            listView.setAdapter(adapter);

            // The countdown is 30 seconds by default, or the first order's remaining-seconds
            // string parsed as an int. For example, "45" gives a 45000 ms timer that ticks every
            // 1000 ms. Every order then gets this value taken from the first one.
            int seconds = 30;
            if (list != null && list.size() > 0 && list.get(0) != null) {
                if (list.get(0).getRemainingSecondsString() != null) {
                    seconds = Integer.valueOf(list.get(0).getRemainingSecondsString());
                }

            }

            long millisInFuture = seconds * 1000;
            long countDownInterval = 1000; // 每隔一秒减一

            this.timer = new CountDownTimer(millisInFuture, countDownInterval) {

                @Override
                public void onTick(long millisUntilFinished) {
                    for (int i = 0; i < list.size(); i++) {
                        final Order order = list.get(i);
                        // Integer division truncates, so 44700 ms left becomes 44.
                        order.setRemainingSeconds((int) (millisUntilFinished / 1000));
                    }
                }

                @Override
                public void onFinish() {
                    for (int i = 0; i < list.size(); i++) {
                        final Order order = list.get(i);
                        // onTick is not guaranteed a final call at zero, so onFinish sets 0 for
                        // every order.
                        order.setRemainingSeconds(0);
                    }
                }
            };

            timer.start();

            if (App.currentLocation != null) {
                for (int i = 0; i < list.size(); i++) {
                    Order order = list.get(i);
                    // Longitude is passed before latitude for both points. When no location is
                    // known, this block is skipped and distances stay as parsed.
                    order.distance = DistanceUtil.getDistance(order.longitude, order.latitude, App.currentLocation.getLongitude(), App.currentLocation.getLatitude());
                    order.notifyChange();
                }
            }

        } else {
            // On a failed request, an empty list replaces the data so the empty view shows and
            // later location updates loop over nothing.
            list = new ArrayList<>();
            // 待服务订单列表
            OrderWaitingListAdapter adapter = new OrderWaitingListAdapter(activity, list);
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void onLocationChange(double lat, double lng) {
        // Uses App.currentLocation rather than the arguments passed in; list is null until the
        // first load finishes, and then there is nothing to update.
        for (int i = 0; list != null && i < list.size(); i++) {
            Order order = list.get(i);
            order.distance = DistanceUtil.getDistance(order.longitude, order.latitude, App.currentLocation.getLongitude(), App.currentLocation.getLatitude());
            order.notifyChange();
        }
    }
}
