/*
 * Feeds Location rows into a filterable list, either by narrowing a fixed original list or by
 * running a location search. When originList is set, LocationFilter matches the typed text against
 * each location's name and desc on the filter's worker thread, and publishResults swaps in the
 * matches. With only the ProgressBar constructor, list starts null and filtering starts
 * LocationSearch instead; the handler shows the progress bar, and the search callback replaces
 * list and hides the bar. Each row is a data-bound item_location_select view whose binding is kept
 * as the row's tag.
 */
package com.daldarix.driver.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amap.api.services.poisearch.PoiResult;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Location;
import com.daldarix.driver.databinding.ItemLocationSelectBinding;
import com.daldarix.driver.util.LocationSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    private List<Location> list;
    private List<Location> originList;
    private Filter filter;
    private ProgressBar progressBar;
    private LocationSearch locationSearch;
    /**
     * The handler is created on the thread that builds the adapter, so messages sent from the
     * filter's background thread are handled on that thread's looper. Message 0 shows the progress
     * bar, and the search callback's onComplete hides it again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private ItemLocationSelectBinding locationSelectBinding;

    /**
     * This constructor leaves list and originList null, so no rows appear until a search succeeds,
     * and filtering always takes the search branch.
     */
    public LocationSelectAdapter(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        this.inflater = LayoutInflater.from(context);

        locationSearch = new LocationSearch(context, new LocationSearch.Callback() {
            @Override
            public void onSuccess(List<Location> list) {
                // The whole list is replaced by the search results rather than having them merged
                // in.
                LocationSelectAdapter.this.list = list;
                notifyDataSetChanged();
            }

            @Override
            public void onComplete(PoiResult poiResult, int searchTime) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(int errorCode) {
                Toast toast = Toast.makeText(context, context.getString(R.string.error_fail_to_search_location), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * With no originList and no locationSearch, filtering here only logs, and publishResults keeps
     * the current list.
     */
    public LocationSelectAdapter(Context context, List<Location> list) {
        super();
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Filtering always works from originList, so the starting list can be a subset of it or a
     * separate copy.
     */
    public LocationSelectAdapter(Context context, List<Location> list, List<Location> originList) {
        super();
        this.context = context;
        this.list = list;
        this.originList = originList;
        this.inflater = LayoutInflater.from(context);
    }

    public List<Location> getList() {
        return this.list;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The binding is inflated against parent without attaching to it, then stored as the
            // tag so a recycled row reuses it.
            locationSelectBinding = DataBindingUtil.inflate(inflater, R.layout.item_location_select, parent, false);
            convertView = locationSelectBinding.getRoot();
            convertView.setTag(locationSelectBinding);
        }
        else {
            locationSelectBinding = (ItemLocationSelectBinding) convertView.getTag();
        }
        Location location;
        if(list != null)
            location = list.get(position);
        else
            location = new Location();
        locationSelectBinding.setLocation(location);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused for every constraint.
        if (filter == null) {
            filter = new LocationFilter();
        }
        return filter;
    }

    private class LocationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();

            if (originList != null) {
                Log.i("performFiltering", "cache");
                // Have a list of original data so filter from this data
                List<Location> tempList = new ArrayList<>();

                // An empty or null constraint leaves result.values null and count 0.
                // publishResults then sets list to null, so clearing the typed text leaves the
                // adapter showing zero rows.
                if (constraint != null && constraint.length() > 0) {
                    int count = originList.size();
                    for (int i = 0; i < count; i++ ) {
                        Location location = originList.get(i);
                        // This is a case-sensitive substring match on name or desc; for example,
                        // "Park" matches "Central Park" but "park" does not. Both fields must be
                        // non-null.
                        if (location.name.contains(constraint) || location.desc.contains(constraint)) {
                            tempList.add(location);
                        }
                    }
                    result.values = tempList;
                    result.count = tempList.size();
                }
            }
            else {
                // No original data, so start a location search; results arrive through the search callback
                if(constraint != null && locationSearch != null) {
                    Log.i("performFiltering", "search");
                    // The progress bar is changed through the handler because performFiltering
                    // runs on a worker thread, not the UI thread.
                    handler.sendEmptyMessage(0);
                    // The empty FilterResults returned right after this leaves the list to the
                    // search, whose results replace it through onSuccess.
                    locationSearch.searchLocation(10000, 200, constraint.toString());
                }
                else {
                    Log.i("performFiltering", "nothing");
                }
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; only local filtering replaces the list, and an empty or null
            // result invalidates the view instead of just refreshing it.
            if (originList != null) list = (List<Location>) results.values;
            if (list != null && list.size() > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }

    }
}
