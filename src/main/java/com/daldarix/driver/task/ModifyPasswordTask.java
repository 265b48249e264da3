/*
 * Changes the account password after checking the input on the calling thread. start stores the
 * three strings and runs execute only when the old and new passwords are non-empty and the new
 * password equals its repeat. Each failed check shows a Snackbar on the button instead, and no
 * request is made. The request sends the old and new passwords while the button is disabled and a
 * cancellable progress dialog shows. Success finishes the activity; failure shows the server
 * message.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.widget.Button;

import com.daldarix.driver.R;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;

public class ModifyPasswordTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private Button button;
    private ProgressDialog progressDialog;
    private String oldPassword;
    private String newPassword;
    /**
     * Used only for the match check in start; it is not sent to the server.
     */
    private String newPassword2;

    public ModifyPasswordTask(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ModifyPasswordTask.this.cancel(true);
            }
        });
    }

    public void start(String oldPassword, String newPassword, String newPassword2) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.newPassword2 = newPassword2;

        // Checks run in order, so only the first problem is reported. For example, an empty old
        // password combined with mismatched new ones shows just the old-password hint.
        if (oldPassword.length() == 0) {
            Snackbar snackbar = Snackbar.make(button, getString(R.string.modify_password_input_old_password_hint), Snackbar.LENGTH_LONG);
            snackbar.show();
        } else if (newPassword.length() == 0) {
            Snackbar snackbar = Snackbar.make(button, getString(R.string.modify_password_input_new_password_hint), Snackbar.LENGTH_LONG);
            snackbar.show();
        } else if (!newPassword.equals(newPassword2)) {
            Snackbar snackbar = Snackbar.make(button, "E", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Blocks repeat taps while the request is in flight.
        button.setClickable(false);

        progressDialog.setMessage(getString(R.string.requesting));

        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AccountApi.modifyPassword(oldPassword, newPassword);
    }

    @Override
    protected void onPostExecute(JsonResult result) {

        button.setClickable(true);

        progressDialog.dismiss();

        if (result.code != JsonResult.ERROR_NONE) {
            Snackbar snackbar = Snackbar.make(button, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            activity.finish();
        }
    }

    /**
     * Resolves a string resource through the activity; it supplies the hint and progress messages.
     */
    private String getString(int resId) {
        return activity.getResources().getString(resId);
    }
}
