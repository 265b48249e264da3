/*
 * Builds a settings list from SettingItem entries that mixes normal rows and divider rows.
 * getItemViewType picks the kind from item.divider, and getView inflates itemLayout or
 * dividerLayout to match. The list recycles rows only within a view type, so a reused convertView
 * always fits the type's layout. Normal rows keep their child views in a ViewHolder tag and on
 * every call get their label, icon and the visibility of the top border, bottom border and divider
 * line set from the item. Divider rows carry an empty holder and receive no data.
 */
package com.daldarix.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarix.driver.R;
import com.daldarix.driver.model.SettingItem;

import java.util.List;

public class SettingItemAdapter extends BaseAdapter {

    private LayoutInflater inflate;
    private List<SettingItem> list;
    private int itemLayout;
    private int dividerLayout;

    private final int TYPE_NORMAL = 1;
    private final int TYPE_DIVIDER = 2;
    /**
     * Android expects view types in 0..count-1, and a count of 3 admits the values 1 and 2 used
     * here, leaving 0 unused.
     */
    private final int TYPE_COUNT = 3;

    public SettingItemAdapter(Context context, List<SettingItem> list, int itemLayout, int dividerLayout) {
        super();
        this.list = list;
        this.itemLayout = itemLayout;
        this.dividerLayout = dividerLayout;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public int getViewTypeCount() { return TYPE_COUNT; }

    public int getItemViewType(int position) {
        SettingItem item = this.list.get(position);
        // The type is read fresh from the item each time, so changing an item's divider flag
        // changes which layout its position gets.
        return item.divider ? TYPE_DIVIDER : TYPE_NORMAL;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        SettingItem item = this.list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch(type) {
                case TYPE_NORMAL:
                    // The row is inflated with no parent, so the layout root's layout_ attributes
                    // are not applied against the list.
                    convertView = this.inflate.inflate(this.itemLayout, null);
                    holder.label = (TextView) convertView.findViewById(R.id.setting_item_label);
                    holder.icon = (ImageView) convertView.findViewById(R.id.setting_item_icon);
                    holder.borderBottom = (TextView) convertView.findViewById(R.id.setting_item_border_bottom);
                    holder.borderTop = (TextView) convertView.findViewById(R.id.setting_item_border_top);
                    holder.dividerLine = (TextView) convertView.findViewById(R.id.setting_item_divider_line);
                    convertView.setTag(holder);
                    break;
                case TYPE_DIVIDER:
                    convertView = this.inflate.inflate(this.dividerLayout, null);
                    // Divider rows still get a holder tag, with all fields null, so the getTag
                    // cast on reuse succeeds.
                    convertView.setTag(holder);
                    break;
            }
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Only normal rows are bound, and divider rows are shown exactly as inflated.
        switch (type) {
            case TYPE_NORMAL:
                holder.label.setText(item.label);
                holder.icon.setImageResource(item.icon);
                // Each visibility is set both ways because a recycled row may still carry the
                // previous item's state.
                if (!item.borderTopVisible)
                    holder.borderTop.setVisibility(View.GONE);
                else
                    holder.borderTop.setVisibility(View.VISIBLE);
                if (!item.borderBottomVisible)
                    holder.borderBottom.setVisibility(View.GONE);
                else
                    holder.borderBottom.setVisibility(View.VISIBLE);
                if (!item.dividerLineVisible)
                    holder.dividerLine.setVisibility(View.GONE);
                else
                    holder.dividerLine.setVisibility(View.VISIBLE);
                if (!item.iconNextVisible);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView label;
        public ImageView icon;
        public TextView borderBottom;
        public TextView borderTop;
        public TextView dividerLine;
    }
}
