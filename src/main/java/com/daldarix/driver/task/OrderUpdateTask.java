/*
 * Sends one order operation to the server on a background thread and copies a successful result
 * into the local Order. The caller picks the operation with one of the start overloads, or with
 * pauseService or resumeService. Each of these stores its inputs in fields and then calls execute,
 * so one instance serves one request. doInBackground picks the API call from those fields and the
 * order's status. onPostExecute then updates the order, notifies its observers and calls onSuccess
 * or onError, which callers override.
 */
package com.daldarix.driver.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Location;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;

public class OrderUpdateTask extends AsyncTask<Integer, Integer, JsonResult> {

    private String TAG = OrderUpdateTask.class.getName();
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Filled in doInBackground from the order's next operation status, and copied into
     * order_status only after a successful request that was neither a pause nor a resume.
     */
    private int status; // 要更新的状态
    private Order order;
    private View view;
    private int paymentType;
    private Location location;
    private boolean isToWait = false;

    public OrderUpdateTask(Context context, View view) {
        this.context = context;
        this.view = view;
        progressDialog = new ProgressDialog(context);
        // Cancelling the progress dialog cancels the task, so onPostExecute is skipped and neither
        // onSuccess nor onError runs.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    public void start(Order order) {
        this.order = order;
        this.execute();
    }

    public void start(Order order, Location location) {
        Log.i(TAG, "start");
        this.order = order;
        this.location = location;
        this.execute();
    }

    public void start(Order order, int payment_type) {
        this.order = order;
        this.paymentType = payment_type;
        this.execute();
    }

    public void pauseService(Order order, Location loc) {
        this.order = order;
        this.location = loc;
        this.isToWait = true;
        this.execute();
    }

    private boolean isToContinue = false;

    public void resumeService(Order order) {
        this.order = order;
        this.isToContinue = true;
        this.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(context.getString(R.string.requesting));
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        // The branches are checked in this order: pause, then resume, then a non-negative next
        // status, then order_status 5, then order_status 6. For example, next status 3 with
        // neither flag set calls updateStatus(order_id, 3); next status -1 with order_status 6
        // confirms payment with paymentType, which is 0 unless the int overload set it.
        this.status = order.getNextStatusForOperation();
        if (isToWait) {
            return OrderApi.pauseService(order.order_id, location);
        } else if (isToContinue) {
            return OrderApi.resumeService(order.order_id);
        } else if (status > -1) {
            return OrderApi.updateStatus(order.order_id, status);
        } else if (order.order_status == 5) {
            return OrderApi.endService(order);
        } else if (order.order_status == 6) {
            return OrderApi.confirmPayment(order.order_id, paymentType);
        } else {
            Log.i(TAG, "nothing to do");
        }

        // A null result makes onPostExecute only dismiss the dialog, with no callback.
        return null;
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        super.onPostExecute(result);

        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            if (0 == result.code) {
                // 本地订单数据状态跟随服务器同步更新

                if (!isToContinue && !isToWait) {
                    // The status stored is the one computed before the call, so the local order
                    // matches what was sent.
                    order.order_status = status;
                }

                if (isToWait) {
                    // Only the pause response carries wait_time.
                    order.wait_time = result.getInt("wait_time");
                }

                order.updateOperationString(context);
                order.notifyChange();
                // The same Order instance is passed back after its status and operation text have
                // changed.
                onSuccess(order);
            } else {
                if (view != null) {
                    Snackbar snackbar = Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                onError(result.msg, result.code);
            }
        }

    }

    @SuppressWarnings("unused")
    public void onSuccess(Order order) {
    }

    @SuppressWarnings("unused")
    public void onError(String msg, int code) {
    }

}
