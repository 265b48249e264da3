/*
 * Both constructors build a progress dialog whose cancellation cancels the task, and the second
 * also stores the callback. After WorkApi.offWork succeeds, the shared App.userInfo gets a
 * work_status of 0. It is then written back to the cache under the UserInfo class key before the
 * activity is finished or the callback runs.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.UserInfo;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WorkApi;
import com.daldarix.driver.util.Cache;

/**
 * Sets the driver off work, then finishes the activity or runs the callback; on failure it shows
 * the error instead.
 */
public class OffWorkTask extends AsyncTask<Integer, Integer, JsonResult> {

    private ProgressDialog progressDialog;
    private Activity activity;
    /**
     * Null when the task is built with the one-argument constructor, which makes onPostExecute
     * finish the activity.
     */
    private Callback callback;

    public OffWorkTask(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OffWorkTask.this.cancel(true);
            }
        });
    }

    public OffWorkTask(Activity activity, Callback callback) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OffWorkTask.this.cancel(true);
            }
        });

        this.callback = callback;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(activity.getResources().getString(R.string.requesting).toString());
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return WorkApi.offWork();
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        // Dismissed before either branch, so the dialog closes whether the call failed or
        // succeeded.
        progressDialog.dismiss();

        // A refusal or a failed call is shown, and the driver stays at work.
        if (result.code != JsonResult.ERROR_NONE) {
            Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
            return;
        }

        Cache cache = new Cache(activity);

        // Mark the driver as off work
        App.userInfo.work_status = 0;
        // Writes the updated record under the same key LoginTask uses, so the cached entry matches
        // App.userInfo.
        cache.setObject(UserInfo.class.toString(), App.userInfo);

        // With a callback the activity is not finished; the callback runs instead.
        if (callback == null) {
            activity.finish();
        } else {
            callback.onSuccess();
        }

    }

    public static interface Callback {
        void onSuccess();
    }

}
