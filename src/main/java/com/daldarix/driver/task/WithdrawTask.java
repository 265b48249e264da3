/*
 * Submits a withdrawal request in the background. While it runs, a progress dialog is shown and
 * the triggering button is made unclickable. On success the activity finishes and the server
 * message appears as a Toast. On failure the message appears as a Snackbar anchored on the button.
 * Cancelling the dialog cancels the task, and onCancelled then makes the button clickable again.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.widget.Button;
import android.widget.Toast;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.WithdrawRecord;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WalletApi;

public class WithdrawTask extends AsyncTask<Integer, Integer, JsonResult> {
    private Activity activity;
    private Button button;
    private WithdrawRecord record;
    private ProgressDialog progressDialog;

    public WithdrawTask(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    /**
     * The record must be set before execute, because doInBackground sends it.
     */
    public void start(WithdrawRecord record) {
        this.record = record;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.setMessage(activity.getString(R.string.requesting));
        progressDialog.show();
        // Keeps repeated taps from submitting another withdrawal while this one is pending.
        button.setClickable(false);
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return WalletApi.withdraw(record);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        // The button and dialog are reset before the result is checked, so both outcomes leave
        // them in the same state.
        button.setClickable(true);
        progressDialog.dismiss();

        if (result.code == JsonResult.ERROR_NONE) {
            activity.finish();

            Toast toast = Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Snackbar snackbar = Snackbar.make(button, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    protected void onCancelled() {
        // Cancelling the progress dialog skips onPostExecute, so the form is made usable here.
        button.setClickable(true);
    }
}
