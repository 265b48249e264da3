/*
 * Binds withdraw records into rows inflated from a layout chosen by the caller. Each row's binding
 * is cached in its view tag, and each row gets a background colour chosen by its position.
 */
package com.daldarix.driver.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.WithdrawRecord;
import com.daldarix.driver.databinding.ItemWithdrawRecordsBinding;

import java.util.List;

/**
 * Adapter for withdraw records, with alternating row backgrounds.
 */
public class WithdrawListAdapter extends BaseAdapter {

    private LayoutInflater inflate;
    private List<WithdrawRecord> list;
    /**
     * Must inflate to an ItemWithdrawRecordsBinding, because getView casts to it.
     */
    private int itemLayout;

    public WithdrawListAdapter(Context context, List<WithdrawRecord> list, int itemLayout) {
        super();
        this.list = list;
        this.inflate = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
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
        ItemWithdrawRecordsBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(this.inflate, itemLayout, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (ItemWithdrawRecordsBinding) convertView.getTag();
        }
        // The colour depends on position, not on the record, and is set on every call so a
        // recycled row gets the right shade. For example, positions 0 and 2 are bright while 1 and
        // 3 are dark.
        binding.setBackground(position % 2 == 0 ? R.color.colorListItemBackgroundBright : R.color.colorListItemBackgroundDark);
        binding.setRecord(list.get(position));
        return convertView;
    }
}
