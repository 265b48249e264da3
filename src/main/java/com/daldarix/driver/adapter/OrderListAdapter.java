/*
 * Adapts a list of orders to a ListView with one data-bound row per order. Each row's binding is
 * cached in its view's tag, so a recycled row only has its order swapped.
 */
package com.daldarix.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.databinding.ListItemOrderBinding;

import java.util.List;

/**
 * Adapter for the driver's orders; the item id is the order id.
 */
public class OrderListAdapter extends BaseAdapter {

    private LayoutInflater inflate;
    /**
     * Kept by reference; getCount and getView read it on every call.
     */
    private List<Order> list;

    public OrderListAdapter(Context context, List<Order> list) {
        super();
        this.list = list;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A click listener's id argument is therefore the order id, not the row position.
        return list.get(position).order_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemOrderBinding binding;
        if (convertView == null) {
            binding = ListItemOrderBinding.inflate(this.inflate, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            // A recycled view already carries the binding stored above, so nothing is inflated or
            // looked up again.
            binding = (ListItemOrderBinding) convertView.getTag();
        }
        binding.setOrder(list.get(position));
        return convertView;
    }
}
