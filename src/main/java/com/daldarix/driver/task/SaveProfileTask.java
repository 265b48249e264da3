/*
 * Saves a new driver name to the server. Only when the server accepts it does the task update the
 * in-memory App.userInfo, write it to the cache and close the activity. On failure it shows the
 * server message in a Snackbar, and no local state changes. Cancelling the progress dialog cancels
 * the task.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.UserInfo;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.util.AppUtil;

public class SaveProfileTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private ProgressDialog progressDialog;
    private View view;
    private String driverName;

    public SaveProfileTask(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    public void start(String driverName) {
        this.driverName = driverName;
        this.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(activity.getResources().getString(R.string.requesting));
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AccountApi.saveProfile(driverName);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        progressDialog.dismiss();
        if (result.code != JsonResult.ERROR_NONE) { // 保存信息失败
            Snackbar snackbar = Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        } else { // 保存信息成功
            // Local state changes only after the server confirms, so the cache never holds a name
            // the server rejected.
            App.userInfo.driver_name = driverName;
            // The cache key is the UserInfo class's toString, "class
            // com.daldarix.driver.activerecord.UserInfo". Other code that reads the cached user
            // must use the same key.
            AppUtil.getCache().setObject(UserInfo.class.toString(), App.userInfo);
            activity.finish();
        }
    }
}
