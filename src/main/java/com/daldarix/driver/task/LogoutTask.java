/*
 * Calls AccountApi.logout behind a cancellable progress dialog, then returns the user to
 * LoginActivity whatever the server answered. It finishes the current activity and, through the
 * static MainActivity.instance, the main screen as well. As a result, neither stays on the back
 * stack under the login screen.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.daldarix.driver.R;
import com.daldarix.driver.activity.LoginActivity;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;

public class LogoutTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private ProgressDialog progressDialog;

    public LogoutTask(Activity activity) {
        this.activity = activity;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogoutTask.this.cancel(true);
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(activity.getResources().getString(R.string.requesting).toString());
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AccountApi.logout();
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        // The result is not inspected, so a failed logout still leads to the login screen.
        progressDialog.dismiss();

        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
        // The null check covers the case where no MainActivity instance is recorded.
        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
        }
    }
}
