/*
 * Sends a feedback text to the server through AppApi while a cancellable progress dialog covers
 * the screen and the submit button is made unclickable. Callers use start(content), which stores
 * the text for doInBackground and then executes. On success a toast confirms and the activity
 * finishes; otherwise the server message appears in a Snackbar anchored to the button.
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
import com.daldarix.driver.api.AppApi;
import com.daldarix.driver.api.JsonResult;

public class FeedbackTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private Button button;
    private ProgressDialog progressDialog;
    /**
     * Set by start before execute so that doInBackground can read it; calling execute without
     * start leaves it null.
     */
    private String content;

    public FeedbackTask(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FeedbackTask.this.cancel(true);
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Blocks repeat taps while the request runs; onPostExecute re-enables the button on both
        // outcomes, onCancelled when the dialog is cancelled.
        button.setClickable(false);
        progressDialog.show();
    }

    public void start(String content) {
        this.content = content;
        execute();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AppApi.feedback(content);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        button.setClickable(true);
        progressDialog.dismiss();

        // Code 0 counts as success; any other code is a failure whose msg is shown.
        if(result.code ==0){
            String msg = activity.getResources().getString(R.string.submitted_successfully);
            Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
            toast.show();

            // The toast is shown with the activity as context before finish, and it stays on
            // screen after the activity closes.
            activity.finish();
        }else{
            Snackbar snackbar = Snackbar.make(button, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        }

    }

    @Override
    protected void onCancelled() {
        // Cancelling the progress dialog skips onPostExecute, so the button is enabled here.
        button.setClickable(true);
    }
}
