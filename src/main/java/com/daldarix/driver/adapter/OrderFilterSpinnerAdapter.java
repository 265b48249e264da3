/*
 * Adapts a list of order filters to a spinner. The closed spinner and its drop-down use different
 * platform layouts but share one fill method, and item ids are list positions.
 */
package com.daldarix.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldarix.driver.activerecord.OrderFilter;

import java.util.List;

/**
 * Shows each order filter by its filter_name in a spinner.
 */
public class OrderFilterSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflate;
    /**
     * Kept by reference, so later changes to the caller's list appear after notifyDataSetChanged.
     */
    private List<OrderFilter> list;

    public OrderFilterSpinnerAdapter(Context context, List<OrderFilter> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    /**
     * Reuses convertView when one is given and otherwise inflates the given layout. Both platform
     * layouts have a TextView as their root, which the cast below relies on.
     */
    private View getItemView(int layout, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate.inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).filter_name);
        return convertView;
    }
}
