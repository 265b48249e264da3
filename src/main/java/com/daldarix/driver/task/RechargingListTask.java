/*
 * Fetches one page of recharge history and passes a successful result to a registered
 * JsonResultCallBack. A static running flag shared by all instances stops a new request while one
 * is in flight: start sets it and onPostExecute clears it. The isRefresh value given to start goes
 * unchanged to the callback along with the result. A failed request shows the server message as a
 * short Toast.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.daldarix.driver.R;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WalletApi;

public class RechargingListTask extends AsyncTask<Integer, Integer, JsonResult> {

    /**
     * Static, so it blocks new requests from any instance, not only this one.
     */
    private static boolean running = false;
    private Boolean isRefresh;
    private Integer curPage = 1;
    private Integer pageSize = 20;
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;

    public RechargingListTask(Activity activity, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
    }

    public void start(Boolean isRefresh, Integer curPage) {
        // While another request is running, this call does nothing and this instance never
        // executes.
        if (!running) {
            running = true;
            this.isRefresh = isRefresh;
            this.curPage = curPage;
            this.execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.refreshLayout.setRefreshing(true);
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        // The page size is fixed at 20, and curPage comes from start.
        return WalletApi.getRechargingList(curPage, pageSize);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        refreshLayout.setRefreshing(false);
        running = false;
        activity.findViewById(R.id.list_progress_bar).setVisibility(View.GONE);

        if (0 == result.code) {
            // With no callback registered, a successful page is fetched but not shown.
            if (mJsonResultCallBack != null) {
                mJsonResultCallBack.showData(result, isRefresh);
            }
        } else {
            Toast toast = Toast.makeText(this.activity, result.msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private JsonResultCallBack mJsonResultCallBack = null;

    public void setJsonResultCallBack(JsonResultCallBack jsonResultCallBack) {
        this.mJsonResultCallBack = jsonResultCallBack;
    }

    /**
     * Implemented by the caller to render the page, with isRefresh passed through from start.
     */
    public interface JsonResultCallBack {
        void showData(JsonResult result, Boolean isRefresh);
    }
}
