/*
 * Disables the calling button while the request runs. It re-enables the button when the request
 * ends: in onPostExecute after a reply, or in onCancelled after the progress dialog is cancelled.
 * There is no start method, so the caller runs execute directly. The success path updates
 * App.userInfo, saves it under the UserInfo class key, then launches WorkReadyActivity.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.widget.Button;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.UserInfo;
import com.daldarix.driver.activity.WorkReadyActivity;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WorkApi;
import com.daldarix.driver.util.AppUtil;

/**
 * Marks the driver as working and opens the ready screen, or shows the server's refusal.
 */
public class StartWorkTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private Button button;
    private ProgressDialog progressDialog;

    public StartWorkTask(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;
        this.progressDialog = new ProgressDialog(this.activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A second tap cannot start another request while this one is in flight.
        this.button.setClickable(false);
        progressDialog.setMessage(this.activity.getResources().getString(R.string.requesting).toString());
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return WorkApi.startWork();
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        progressDialog.dismiss();
        this.button.setClickable(true);

        // A refusal or a failed call is shown, and the driver stays off work.
        if (result.code != JsonResult.ERROR_NONE) {
            Snackbar.make(button, result.msg, Snackbar.LENGTH_LONG).show();
            return;
        }

        // work_status becomes 1 only after the server accepts the request. The cache write that
        // follows lets later reads of the cached user see it.
        App.userInfo.work_status = 1;

        AppUtil.getCache().setObject(UserInfo.class.toString(), App.userInfo);

        // The ready screen opens on top of the current activity, which stays open.
        Intent intent = new Intent(activity, WorkReadyActivity.class);

        activity.startActivity(intent);
    }

    @Override
    protected void onCancelled() {
        // Cancelling the progress dialog skips onPostExecute, so the button is enabled here.
        this.button.setClickable(true);
    }
}
