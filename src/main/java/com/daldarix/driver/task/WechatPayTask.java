/*
 * Asks the server to prepare a WeChat payment for a referenced object. On success it passes the
 * returned signed parameters to the WeChat SDK to open the payment. A progress dialog covers the
 * request, and cancelling that dialog cancels the task, so onPostExecute is skipped. start records
 * the reference id and type before executing, because doInBackground reads them. On failure the
 * dialog closes and the server message appears in a Snackbar on the given view.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.WechatPayParams;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WechatApi;

public class WechatPayTask extends AsyncTask<Integer, Integer, JsonResult> {
    private Activity activity;
    private View view;
    private long referId;
    private int referType;
    private ProgressDialog progressDialog;

    public WechatPayTask(Activity activity, View view) {
        this.activity = activity;
        this.view = view;

        // The dialog and its cancel listener are built in the constructor, so they exist before
        // onPreExecute shows the dialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    public void start(long referId, int referType) {
        this.referId = referId;
        this.referType = referType;

        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.setMessage(activity.getString(R.string.requesting));
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return WechatApi.prepay(referId, referType);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        super.onPostExecute(result);

        if (result.code == JsonResult.ERROR_NONE) {
            WechatPayParams params = result.getActiveRecord("params", WechatPayParams.class);
            // The SDK client is stored in App.iwxapi for use elsewhere in the app. The PayReq
            // fields are copied from the server's params, except appId, which is read from
            // App.appSetting.
            App.iwxapi = WXAPIFactory.createWXAPI(activity, params.appid);
            PayReq req = new PayReq();
            req.appId = App.appSetting.wx_appid;
            req.partnerId = params.partnerid;
            req.prepayId = params.prepayid;
            req.packageValue = params.packagevalue;
            req.nonceStr = params.noncestr;
            req.timeStamp = params.timestamp;
            req.sign = params.sign;
            App.iwxapi.sendReq(req);

            // After the request is sent, the dialog stays up for two seconds (1000*2 ms). Any
            // exception thrown while dismissing it is printed rather than propagated.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try{
                        progressDialog.dismiss();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }, 1000*2);
        }
        else
        {
            progressDialog.dismiss();

            Snackbar snackbar = Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}
