/*
 * Resets the password for a mobile number using a verification code. On success it closes the
 * activity; on failure it shows the server message in a Snackbar anchored to the button. start
 * only stores the values and returns the task, so the caller must call execute on that result for
 * the request to run.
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

public class ResetPasswordTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private ProgressDialog progressDialog;
    private Button button;
    private String mobile;
    private String password;
    private String verifyCode;

    public ResetPasswordTask(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    /**
     * Returns this so the calls chain, as in new ResetPasswordTask(a, b).start(m, p, c).execute().
     */
    public ResetPasswordTask start(String mobile, String password, String verifyCode) {
        this.mobile = mobile;
        this.password = password;
        this.verifyCode = verifyCode;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(activity.getString(R.string.requesting));
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AccountApi.resetPassword(mobile, password, verifyCode);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        try {
            // Any exception from dismissing the dialog is swallowed, so the result is still
            // handled.
            progressDialog.dismiss();
        } catch (Exception e) {

        }
        if (0 == result.code) { // 重置密码成功
            // Finishing returns the user to the screen below this activity in the back stack.
            activity.finish();
        } else { // 重置密码失败
            Snackbar snackbar = Snackbar.make(button, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }


}
