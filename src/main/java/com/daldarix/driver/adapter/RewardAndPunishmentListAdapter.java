/*
 * Binds each BonusPenalty entry into a row inflated from a layout chosen by the caller. Each row's
 * binding is cached in its view's tag, so recycled rows are only rebound.
 */
package com.daldarix.driver.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldarix.driver.activerecord.BonusPenalty;
import com.daldarix.driver.databinding.ItemRewardAndPunishmentBinding;

import java.util.List;

/**
 * Adapter for bonus and penalty entries.
 */
public class RewardAndPunishmentListAdapter extends BaseAdapter {

    private LayoutInflater inflate;
    private List<BonusPenalty> list;
    /**
     * Any layout passed here must produce an ItemRewardAndPunishmentBinding, because getView casts
     * to it.
     */
    private int itemLayout;

    public RewardAndPunishmentListAdapter(Context context, List<BonusPenalty> list, int itemLayout) {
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
        // Ids are positions, so they shift whenever entries are added to or removed from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemRewardAndPunishmentBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(this.inflate, itemLayout, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (ItemRewardAndPunishmentBinding) convertView.getTag();
        }
        // Set on every call because a recycled row still shows the entry it held before.
        binding.setBonusPenalty(list.get(position));
        return convertView;
    }
}
