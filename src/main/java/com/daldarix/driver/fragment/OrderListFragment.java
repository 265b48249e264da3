/*
 * Lists orders filtered by a server-supplied filter chosen from a spinner. Filters are loaded on a
 * worker thread in onStart and installed through handler message 0. Selecting a filter, pulling to
 * refresh, resuming and tapping the empty view all run an OrderListTask for currentFilter, which
 * refills orderList in place. The inflated view is cached in a field and returned again on later
 * onCreateView calls, so adapters and listeners are set up only once. Tapping a row opens
 * OrderDetailActivity with that row's id.
 */
package com.daldarix.driver.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activerecord.OrderFilter;
import com.daldarix.driver.activity.OrderDetailActivity;
import com.daldarix.driver.adapter.OrderFilterSpinnerAdapter;
import com.daldarix.driver.adapter.OrderListAdapter;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;
import com.daldarix.driver.task.OrderListTask;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept across view recreation; onCreateView inflates only when this is still null.
     */
    private View view;
    private SwipeRefreshLayout refreshLayout;
    private OrderListAdapter listAdapter;
    /**
     * This list and orderList are the same instances the adapters were built with, so they are
     * only ever changed with clear and addAll, never reassigned.
     */
    private List<OrderFilter> filterList = new ArrayList<>();
    private List<Order> orderList = new ArrayList<>();
    private OrderFilterSpinnerAdapter orderFilterSpinnerAdapter;
    /**
     * Stays null until the spinner selects an item; a refresh from onResume before that passes
     * null to OrderListTask.
     */
    private OrderFilter currentFilter;
    /**
     * Total from the most recent load, shown by message 1 in orderCountView.
     */
    private int orderCount = 0;
    private TextView orderCountView;
    private TextView currentFilterView;
    /**
     * Message 0 puts the loaded filters (obj) in place of the old ones and refreshes the filter
     * spinner, on the main thread. Message 1 refreshes the list, the count and the filter label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    filterList.clear();
                    // obj is the list built by getList("list", OrderFilter.class) in onStart's
                    // worker thread.
                    filterList.addAll((List<OrderFilter>) msg.obj);
                    orderFilterSpinnerAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    listAdapter.notifyDataSetChanged();
                    orderCountView.setText(Integer.toString(orderCount));
                    if (currentFilter != null) {
                        currentFilterView.setText(currentFilter.filter_name);
                    }
                    break;
            }
        }
    };

    public OrderListFragment() {
    }

    public static OrderListFragment createInstance(int orderStatus) {
        return new OrderListFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Filters are requested only while the list is empty, so a later onStart does not refetch
        // them; a failed request leaves the list empty, and the next onStart tries again, with
        // nothing shown on failure.
        if (filterList.size() == 0) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    JsonResult result = OrderApi.getFilterList();
                    if (result.code == JsonResult.ERROR_NONE) {
                        handler.obtainMessage(0, result.getList("list", OrderFilter.class)).sendToTarget();
                    }
                }
            };
            thread.start();
        }
        // Looked up on each start and read later by handler message 1.
        orderCountView = (TextView) getView().findViewById(R.id.text_order_count);
        currentFilterView = (TextView) getView().findViewById(R.id.text_current_filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_list, container, false);
            initListView(view);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_order_list_refresh_layout);
            refreshLayout.setOnRefreshListener(this);
            initSpinner(view);
        }
        return view;
    }

    private void initSpinner(View view) {
        Spinner orderFiltersSpinner = (Spinner) view.findViewById(R.id.spinner_order_filters);
        orderFilterSpinnerAdapter = new OrderFilterSpinnerAdapter(getActivity(), filterList);
        orderFiltersSpinner.setAdapter(orderFilterSpinnerAdapter);
        orderFiltersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes filterList directly because the spinner adapter wraps that
                // same list.
                currentFilter = filterList.get(i);
                getList(currentFilter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initListView(final View view) {
        ListView listView = (ListView) view.findViewById(R.id.fragment_order_list);
        listAdapter = new OrderListAdapter(getContext(), orderList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's row id l is passed as the order id.
                OrderDetailActivity.intentDetail(getContext(), l);
            }
        });
        View emptyView = view.findViewById(R.id.list_empty_view);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Prevents repeated taps from starting overlapping loads; only onSuccess makes the
                // view clickable again.
                v.setClickable(false);
                // Overrides the single-argument onSuccess, so this path replaces the list without
                // updating orderCount or the filter label.
                OrderListTask task = new OrderListTask(view, refreshLayout, listAdapter) {
                    @Override
                    public void onSuccess(List<Order> orders) {
                        super.onSuccess(orders);
                        orderList.clear();
                        orderList.addAll(orders);
                        listAdapter.notifyDataSetChanged();
                        v.setClickable(true);
                    }
                };
                task.start(currentFilter);
            }
        });
        listView.setEmptyView(emptyView);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onRefresh() {
        getList();
    }

    private void getList(OrderFilter filter) {
        OrderListTask task = new OrderListTask(view, refreshLayout, listAdapter) {
            @Override
            public void onSuccess(List<Order> orders, int total) {
                super.onSuccess(orders);
                orderList.clear();
                orderList.addAll(orders);
                handler.sendEmptyMessage(1);
                orderCount = total;
            }
        };
        task.start(filter);
    }

    private void getList() {
        getList(currentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list for the current filter, including the first time the
        // fragment is shown.
        onRefresh();
    }

}
