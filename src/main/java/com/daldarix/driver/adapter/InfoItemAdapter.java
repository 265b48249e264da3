/*
 * Supplies label and value rows from a list of InfoItem to a ListView. Each position gets its own
 * inflated row, which is kept in viewMap and handed back on later calls, so the convertView the
 * list passes in is not used and rows are never shared between positions. A ViewHolder stored as
 * the row's tag holds the looked-up child views, so a cached row is refilled without searching its
 * layout again.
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
import com.daldarix.driver.model.InfoItem;

import java.util.HashMap;
import java.util.List;

public class InfoItemAdapter extends BaseAdapter {

    private LayoutInflater inflate;
    private List<InfoItem> list;
    private int itemLayout;

    private final int TYPE_NORMAL = 1;
    private final int TYPE_DIVIDER = 2;
    private final int TYPE_COUNT = 2;

    public InfoItemAdapter(Context context, List<InfoItem> list, int itemLayout) {
        super();
        this.list = list;
        this.itemLayout = itemLayout;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the list's size, so the list must not be null.
        return list.size();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public int getItemViewType(int position) {
        // Every row reports type 0, which lies in the range 0..1 that getViewTypeCount allows.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Inflated row views cached by position
    HashMap<Integer, View> viewMap = new HashMap<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        InfoItem item = list.get(position);
        ViewHolder holder;
        View view;
        // The first request for a position inflates itemLayout with no parent and caches the
        // result; later requests for that position reuse it, so the cache ends up holding one view
        // per position that has been shown.
        if (viewMap.get(position) == null) {
            holder = new ViewHolder();
            view = this.inflate.inflate(itemLayout, null);
            holder.label = (TextView) view.findViewById(R.id.info_item_label);
            holder.value = (TextView) view.findViewById(R.id.info_item_value);
            holder.rightIcon = (ImageView) view.findViewById(R.id.info_item_right_icon);
            view.setTag(holder);
            viewMap.put(position, view);
        }
        else {
            view = viewMap.get(position);
            holder = (ViewHolder) view.getTag();
        }

        // The right icon is hidden only when the item's value is zero or negative, and nothing
        // here sets its image.
        if(item.rightIcon <= 0)
            holder.rightIcon.setVisibility(View.GONE);

        holder.label.setText(item.label);
        holder.value.setText(item.value);

        return view;
    }

    public final class ViewHolder {
        public TextView label;
        public TextView value;
        public ImageView rightIcon;
    }
}
