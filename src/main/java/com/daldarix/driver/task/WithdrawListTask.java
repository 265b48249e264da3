/*
 * Loads the user's withdrawal records in the background and shows them in the activity's list
 * view. It drives the swipe-refresh spinner and hides the list's initial progress bar. A static
 * flag, shared by every instance, stops a second load from starting while one is running.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.WithdrawRecord;
import com.daldarix.driver.adapter.WithdrawListAdapter;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WalletApi;

import java.util.List;

public class WithdrawListTask extends AsyncTask<Integer, Integer, JsonResult> {
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The flag is static, so it guards across task instances. It is set in start and cleared in
     * onPostExecute.
     */
    private static boolean running = false;

    public WithdrawListTask(Activity activity, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
    }

    /**
     * A call made while another load is running is ignored. Each load needs a new task instance,
     * because an AsyncTask executes only once.
     */
    public void start() {
        if(!running){
            running = true;
            execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        refreshLayout.setRefreshing(true);
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return WalletApi.getWithdrawList();
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        refreshLayout.setRefreshing(false);
        running = false;

        // The progress bar is hidden on both outcomes. On an error result the list keeps whatever
        // adapter it already had.
        activity.findViewById(R.id.list_progress_bar).setVisibility(View.GONE);
        if (result.code == JsonResult.ERROR_NONE) {
            List<WithdrawRecord> items = result.getList("list", WithdrawRecord.class);
            // Each success installs a new adapter, so the list shows only the latest records.
            WithdrawListAdapter withdrawListAdapter = new WithdrawListAdapter(activity, items,R.layout.item_withdraw_records);
            ListView wdListView = (ListView)activity.findViewById(R.id.list_view_withdraw_records);
            wdListView.setAdapter(withdrawListAdapter);
        }
    }
}
