/*
 * Creates a wallet recharge record on the server for the given amount. On success it passes the
 * returned recharge id to a WechatPayTask with a second argument of 1. start stores the amount and
 * executes once. A progress dialog shows during the request, and cancelling the dialog cancels the
 * task. A failure shows the server message in a Snackbar on the given view.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.daldarix.driver.R;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WalletApi;

public class RechargeTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private ProgressDialog progressDialog;
    private View view;
    private double amount;

    public RechargeTask(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        this.progressDialog = new ProgressDialog(this.activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    public void start(double amount) {
        this.amount = amount;
        this.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(activity.getString(R.string.requesting));
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return WalletApi.recharge(amount);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        super.onPostExecute(result);
        if (0 == result.code) {
            // The id is read as text, parsed as a Double and then cast to long, so a value such as
            // "123.0" becomes 123.
            String id = result.data.get("driver_recharge_id").toString();
            WechatPayTask wTask = new WechatPayTask(activity, view);
            wTask.start((long) Double.parseDouble(id), 1);
            progressDialog.dismiss();
        } else {
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar.make(this.view, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}
