/*
 * Fetches the account's wallet on a background thread, merges it into the shared App.wallet and
 * notifies that object's listeners, then refreshes the activity's deposit tips, recharge box and
 * start-work button. A caller builds the task and calls start once with an optional callback. The
 * callback runs only after a successful fetch, never on an error result. With the view
 * constructor, a failed fetch shows the server's message in a Snackbar. With the activity-only
 * constructor, view stays null and failures show nothing.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.MainThread;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Wallet;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;

public class WalletInfoTask extends AsyncTask<Integer, Integer, JsonResult> {
    private Activity activity;
    private View view;
    private Runnable callback;

    /**
     * The view serves only as the Snackbar anchor for error messages.
     */
    public WalletInfoTask(Activity activity, View view) {
        this.view = view;
        this.activity = activity;
    }

    public WalletInfoTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback is stored before execute so that onPostExecute can read it. An AsyncTask
     * instance runs only once, so calling start twice on the same task throws.
     */
    public void start(Runnable callback) {
        this.callback = callback;
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AccountApi.getWallet();
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        if (result.code == JsonResult.ERROR_NONE) {
            Wallet wallet = result.getActiveRecord("wallet", Wallet.class);

            // The fetched record is merged into the app-wide wallet rather than replacing it, so
            // existing references to App.wallet stay valid and see the new values.
            App.wallet.merge(wallet);
            App.wallet.notifyChange();

            renderIncomeInfo(wallet);
        } else if(view != null){
            Snackbar snackbar = Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG).setAction("Action", null);
            snackbar.show();
        }
    }

    @MainThread
    private void renderIncomeInfo(Wallet wallet){
        // With no activity there are no views to update, so only the callback runs.
        if (activity == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        TextView rechargeTips = (TextView)activity.findViewById(R.id.recharge_tips);
        String rechargeTipsFormat = activity.getResources().getString(R.string.recharge_tips);
        String rechargeTipsString = String.format(rechargeTipsFormat, wallet.lower_deposit);
        rechargeTips.setText(rechargeTipsString);

        RelativeLayout recharge = (RelativeLayout) activity.findViewById(R.id.recharge_box);

        Button work = (Button) activity.findViewById(R.id.button_work_start);
        // Example: a deposit of 30 with lower_deposit 50 shows the recharge box and disables the
        // work button. A deposit of exactly 50 hides the box and enables the button.
        if (wallet.deposit < wallet.lower_deposit) {
            recharge.setVisibility(View.VISIBLE);
            work.setClickable(false);
            work.setBackgroundResource(R.drawable.button_disabled);
        }
        else{
            recharge.setVisibility(View.GONE);
            work.setClickable(true);
            work.setBackgroundResource(R.drawable.button_primary);
        }

        if (callback != null) {
            callback.run();
        }
    }
}
