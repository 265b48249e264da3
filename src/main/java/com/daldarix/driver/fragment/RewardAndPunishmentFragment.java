/*
 * Shows a swipe-refreshable list of BonusPenalty records of one type, fetched through OrderApi on
 * a worker thread. refreshList uses isRefreshing to avoid overlapping loads, and the handler
 * copies each result into the list the adapter wraps, on the main thread. onStart rebuilds the
 * adapter over that list and loads it if it is empty; onResume and the swipe gesture reload it.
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
import android.widget.ListView;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.BonusPenalty;
import com.daldarix.driver.adapter.RewardAndPunishmentListAdapter;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;

import java.util.ArrayList;
import java.util.List;

public class RewardAndPunishmentFragment extends Fragment{

    private View fragmentView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private RewardAndPunishmentListAdapter adapter;

    private int type;

    /**
     * Set while a load is in flight. onStart and the onResume right after it can both call
     * refreshList, and this flag stops the second call from starting another thread.
     */
    private boolean isRefreshing = false;
    /**
     * Kept across view rebuilds, so an adapter made in a later onStart shows the records loaded
     * last.
     */
    private List<BonusPenalty> list = new ArrayList<>();

    private void refreshList() {
        if (!isRefreshing) {
            isRefreshing = true;
            swipeRefreshLayout.setRefreshing(true);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The first argument is always 1; only the type varies.
                    JsonResult result = OrderApi.getBonusPenaltyList(1, type);
                    // The list the adapter reads is changed on the main thread, in the handler.
                    handler.obtainMessage(0, result.getList("list", BonusPenalty.class)).sendToTarget();
                    isRefreshing = false;
                }
            }.start();
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    list.clear();
                    // Replaces the contents rather than the list object, because the adapter holds
                    // a reference to this list.
                    list.addAll((List<BonusPenalty>) msg.obj);
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The type is kept in the arguments, so a fragment the system recreates fetches the same list.
        type = getArguments().getInt("type");
        return inflater.inflate(R.layout.fragment_reward_and_punishment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        fragmentView = getView();
        listView = (ListView) fragmentView.findViewById(R.id.list_view_reward_and_punishment);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_reward_and_punishment);

        adapter = new RewardAndPunishmentListAdapter(getActivity(), list, R.layout.item_reward_and_punishment);
        listView.setAdapter(adapter);

        // Only an empty list triggers a load here; onResume reloads regardless.
        if (list.size() == 0) {
            refreshList();
        }

        initListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }

    /**
     * Stores the type in the arguments for onCreateView to read.
     */
    public static RewardAndPunishmentFragment createInstance(int type) {
        RewardAndPunishmentFragment fragment = new RewardAndPunishmentFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }
}
