/*
 * Sends a longitude, a latitude and a position string to the server in the background, with no UI;
 * only a failure that carries a message gets logged.
 */
package com.daldarix.driver.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;

public class ReportPositionTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Context context;
    private double latitude;
    private double longitude;
    private String position;

    public ReportPositionTask(Context context) {
        this.context = context;
    }

    /**
     * Arguments come in longitude-then-latitude order, the same order used for the API call.
     */
    public void start(double longitude, double latitude, String position) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.position = position;
        this.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AccountApi.reportPosition(longitude, latitude, position);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        // A null result or a success is ignored without any output.
        if (result != null && result.code != JsonResult.ERROR_NONE && result.msg != null) {
            Log.e("reportPosition", result.msg);
        }
    }

}
