/*
 * Queries the server for drivers within a distance of a point and hands the parsed NearDriverBean
 * list to a listener on the UI thread. Callers set the listener and then call start, which stores
 * the values and executes. Note that start takes longitude before latitude, the same order
 * AccountApi.getNearDriver receives them in.
 */
package com.daldarix.driver.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.model.NearDriverBean;

import java.util.List;

public class GetNearDriverTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Context context;
    private double latitude;
    private double longitude;
    private int distance;

    /**
     * Optional; it must be set before start, since onPostExecute reads it once the request ends.
     */
    private RequestDataResultListener mListener;

    public void setRequestDataResultListener(RequestDataResultListener requestDataResultListener) {
        mListener = requestDataResultListener;
    }

    public GetNearDriverTask(Context context) {
        this.context = context;
    }

    public void start(double longitude, double latitude, int distance) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {

        return AccountApi.getNearDriver(longitude, latitude, distance);
    }

    @Override
    protected void onPostExecute(JsonResult result) {

        // Non-success results are dropped without calling the listener, so it hears nothing about
        // a failure.
        if (result.code == JsonResult.ERROR_NONE) {
            if (mListener != null) {
                List<NearDriverBean> list = result.getList("list", NearDriverBean.class);
                mListener.result(list);
            }
        }
    }

    public interface RequestDataResultListener{
        void result(List<NearDriverBean> list);
    }
}
