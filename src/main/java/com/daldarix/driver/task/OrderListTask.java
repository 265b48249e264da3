/*
 * Loads the orders matching an OrderFilter while the SwipeRefreshLayout shows its spinner, then
 * hides the spinner and the list_progress_bar inside the given view. Results reach callers through
 * two empty hooks that a subclass overrides. Both run for every result, in order: the first with
 * the list, the second also with the count.
 */
package com.daldarix.driver.task;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activerecord.OrderFilter;
import com.daldarix.driver.adapter.OrderListAdapter;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;

import java.util.List;

public class OrderListTask extends AsyncTask<Integer, Integer, JsonResult> {

    private View view;
    private SwipeRefreshLayout refreshLayout;
    private OrderListAdapter orderListAdapter;
    /**
     * Set by start before execute; doInBackground passes it to OrderApi.getOrderList.
     */
    private OrderFilter orderFilter;

    public OrderListTask(View view, SwipeRefreshLayout refreshLayout, OrderListAdapter orderListAdapter) {
        this.view = view;
        this.refreshLayout = refreshLayout;
        this.orderListAdapter = orderListAdapter;
    }

    public void start(OrderFilter orderFilter) {
        this.orderFilter = orderFilter;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {

        return OrderApi.getOrderList(orderFilter);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        super.onPostExecute(result);
        refreshLayout.setRefreshing(false);

        List<Order> list = result.getList("list", Order.class);
        view.findViewById(R.id.list_progress_bar).setVisibility(View.GONE);

        onSuccess(list);
        onSuccess(list, result.getInt("count"));
    }

    /**
     * Override point for the loaded list; does nothing by default.
     */
    public void onSuccess(List<Order> list){

    }

    /**
     * Runs after the one-argument hook with the response's count value; does nothing by default.
     */
    public void onSuccess(List<Order> list, int count){

    }

}
