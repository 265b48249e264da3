/*
 * Lists recharging records with alternating row backgrounds, using a data-bound layout supplied by
 * the caller. Each getView call reuses the recycled row's binding from its tag, then sets the
 * background colour resource and the record for that position. For example, position 0 gives
 * (0+1)%2 = 1 and a bright background, while position 1 gives 0 and a dark one, so even positions
 * are bright.
 */
package com.daldarix.driver.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.RechargingRecord;
import com.daldarix.driver.databinding.ItemRechargingRecordBinding;

import java.util.List;

public class RechargingListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflate;
    private List<RechargingRecord> list;
    private int itemLayout;

    public RechargingListAdapter(Context context, List<RechargingRecord> list, int itemLayout) {
        super();
        this.list = list;
        this.context = context;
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
        // Every row reports id 0.
        return 0;
    }

    private ItemRechargingRecordBinding rechargingRecordBinding;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // itemLayout must be a layout whose binding class is ItemRechargingRecordBinding, or
            // this assignment and the tag cast below fail.
            rechargingRecordBinding = DataBindingUtil.inflate(this.inflate, itemLayout, parent, false);
            convertView = rechargingRecordBinding.getRoot();
            convertView.setTag(rechargingRecordBinding);
        }
        else {
            rechargingRecordBinding = ((ItemRechargingRecordBinding) convertView.getTag());
        }
        // setting alternate background color for listview row
        if ((position + 1) % 2 == 1)
            rechargingRecordBinding.setBackground(R.color.colorListItemBackgroundBright);
        else
            rechargingRecordBinding.setBackground(R.color.colorListItemBackgroundDark);
        // Both the background and the record are set on every call, so a recycled row never keeps
        // the previous position's values.
        rechargingRecordBinding.setRechargingRecord(list.get(position));
        return convertView;
    }
}
