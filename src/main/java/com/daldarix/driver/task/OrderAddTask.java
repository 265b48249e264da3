/*
 * Submits an order through OrderApi behind a cancellable progress dialog, with the makeup flag
 * choosing between two endpoints. start stores the order, the flag and the callback, then
 * executes. On success the callback receives the order_id from the response; on failure the server
 * message is shown in a Snackbar on the given view.
 */
package com.daldarix.driver.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;

public class OrderAddTask extends AsyncTask<Integer, Integer, JsonResult> {

    private ProgressDialog progressDialog;
    private View view;
    private Context context;
    private Order order;
    private Callback callback;
    /**
     * A primitive field: start unboxes its Boolean argument into it, so start needs a non-null
     * value.
     */
    private boolean makeup;

    public OrderAddTask(Context context, View view) {
        this.context = context;
        this.view = view;
        progressDialog = new ProgressDialog(context);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OrderAddTask.this.cancel(true);
            }
        });
    }

    public void start(Order order, Boolean makeup, Callback callback) {
        this.order = order;
        this.makeup = makeup;
        this.callback = callback;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(context.getString(R.string.requesting));
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {

        // true sends the order to makeupOrder and false to addOrder; the result is handled the
        // same way in both cases.
        return makeup ? OrderApi.makeupOrder(order) : OrderApi.addOrder(order);
    }

    @Override
    protected void onPostExecute(JsonResult result) {

        // A dismiss failure is logged and does not stop the result from being handled.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onPostExecute(result);

        if (result.code != JsonResult.ERROR_NONE) {
            Snackbar snackbar = Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            // A null callback is allowed; a success then has no visible effect beyond the dialog
            // closing.
            if (callback != null) {
                callback.onSuccess(result.getLong("order_id"));
            }
        }

    }

    public static interface Callback {
        void onSuccess(long orderId);
    }
}
