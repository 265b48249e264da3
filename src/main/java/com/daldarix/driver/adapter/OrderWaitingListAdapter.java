/*
 * Shows waiting orders as data-bound item_waiting_order rows, each with a receive button. getView
 * reuses a recycled row's binding from its tag, binds the order at that position, and attaches a
 * click listener that starts an OrderReceivingTask for that order's id with the tapped view.
 * waitingOrderBinding holds only the binding of the row handled last.
 */
package com.daldarix.driver.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.databinding.ItemWaitingOrderBinding;
import com.daldarix.driver.task.OrderReceivingTask;

import java.util.List;

public class OrderWaitingListAdapter extends BaseAdapter {
    private LayoutInflater inflate;
    private Context context;
    private List<Order> list;

    private ItemWaitingOrderBinding waitingOrderBinding;

    public OrderWaitingListAdapter(Context context, List<Order> list) {
        super();
        this.list = list;
        this.inflate = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the order's order_id, and positions past the end give 0 instead of throwing.
        return position >= getCount() ? 0 : list.get(position).order_id;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The order is captured as final so the click listener built below reads this row's order
        // when it is tapped later.
        final Order order = list.get(position);
        if (convertView == null) {
            int itemLayout = R.layout.item_waiting_order;

            waitingOrderBinding = DataBindingUtil.inflate(inflate, itemLayout, parent, false);
            convertView = waitingOrderBinding.getRoot();
            convertView.setTag(waitingOrderBinding);
        }
        else {
            waitingOrderBinding = (ItemWaitingOrderBinding) convertView.getTag();
        }

        // Rebind the click on every call so a recycled row receives its current order
        RelativeLayout button = (RelativeLayout) convertView.findViewById(R.id.button_receive_order);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new task, so repeated taps start separate tasks for the same
                // order.
                OrderReceivingTask task = new OrderReceivingTask(context, v);
                task.start(order.order_id);
            }
        });

        waitingOrderBinding.setOrder(order);

        return convertView;
    }
}
