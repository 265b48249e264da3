/*
 * Accepts an order by id through OrderApi.receive behind a cancellable progress dialog. start
 * stores the id and executes. On success it opens OrderDetailActivity with the id under the extra
 * key id and clears the new-order notification. On failure the server message appears in a
 * Snackbar on the given view.
 */
package com.daldarix.driver.task;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.daldarix.driver.R;
import com.daldarix.driver.activity.OrderDetailActivity;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;
import com.daldarix.driver.constant.NotificationID;

public class OrderReceivingTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Context context;
    private ProgressDialog progressDialog;
    private View view;
    private long orderId;

    public OrderReceivingTask(Context context, View view) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OrderReceivingTask.this.cancel(true);
            }
        });
        this.context = context;
        this.view = view;
    }

    public void start(long orderId) {
        this.orderId = orderId;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(context.getResources().getString(R.string.requesting));
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return OrderApi.receive(orderId);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        super.onPostExecute(result);
        progressDialog.dismiss();

        // On success the current screen is not finished; the detail activity opens on top of it.
        if (result.code == JsonResult.ERROR_NONE) {

            Intent intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("id", orderId);
            intent.putExtras(bundle);
            context.startActivity(intent);

            // Removes the notification posted under NotificationID.NEW_ORDER once the order has
            // been accepted.
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NotificationID.NEW_ORDER);

        } else {

            Snackbar snackbar = Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}
