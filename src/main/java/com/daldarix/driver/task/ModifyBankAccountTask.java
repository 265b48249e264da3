/*
 * Saves a bank name, card number and holder name through WalletApi behind a cancellable progress
 * dialog. start stores the three values and executes. On success they are handed back to the
 * calling activity as result extras and the activity finishes; on failure the server message is
 * shown in a Snackbar on the given view.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.daldarix.driver.R;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WalletApi;

public class ModifyBankAccountTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private View view;
    private ProgressDialog progressDialog;
    private String bankName;
    private String bankUserName;
    private String bankCardNo;

    public ModifyBankAccountTask(Activity activity, View view) {
        this.activity = activity;
        this.view = view;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ModifyBankAccountTask.this.cancel(true);
            }
        });
    }


    /**
     * Parameter order is name, card number, then holder name, which differs from the field order
     * but matches the order passed to WalletApi.modifyBankCard.
     */
    public void start(String bankName, String bankCardNo, String bankUserName) {
        this.bankName = bankName;
        this.bankCardNo = bankCardNo;
        this.bankUserName = bankUserName;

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
        return WalletApi.modifyBankCard(bankName, bankCardNo, bankUserName);
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (result.code == JsonResult.ERROR_NONE) {

            // Hand the saved bank details back to the calling activity
            Intent intent = new Intent();
            intent.putExtra("bank_name", bankName);
            intent.putExtra("bank_card_no", bankCardNo);
            intent.putExtra("bank_user_name", bankUserName);

            // The caller receives result code 0 together with the three extras.
            activity.setResult(0, intent);
            activity.finish();
        } else {

            Snackbar snackbar = Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}
