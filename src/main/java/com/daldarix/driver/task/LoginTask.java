/*
 * Logs in with the given user name and password, showing a cancellable progress dialog and making
 * the triggering view unclickable while AccountApi.login runs. On success the server message is
 * shown and the response is checked for a forced upgrade: a version_type of 2 opens the upgrade
 * dialog and stops there. Any other value copies the user_info, mqtt_info and oss_info records
 * into static fields on App, caches them and replaces this activity with MainActivity. On failure
 * the server message appears in a Snackbar.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.MqttInfo;
import com.daldarix.driver.activerecord.OssInfo;
import com.daldarix.driver.activerecord.Upgrade;
import com.daldarix.driver.activerecord.UserInfo;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.fragment.UpgradeDialogFragment;
import com.daldarix.driver.util.Cache;

public class LoginTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private View view;
    private ProgressDialog progressDialog;
    private String userName;
    private String password;

    public LoginTask(Activity activity, View view, String userName, String password) {
        super();
        this.activity = activity;
        this.view = view;
        this.userName = userName;
        this.password = password;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginTask.this.cancel(true);
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Disables the view during the request; it is re-enabled first in onPostExecute, or in
        // onCancelled.
        view.setClickable(false);
        progressDialog.setMessage(activity.getResources().getString(R.string.requesting).toString());
        progressDialog.show();
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AccountApi.login(userName, password);
    }

    @Override
    protected void onPostExecute(JsonResult result) {

        view.setClickable(true);

        // A failing dismiss, such as when the dialog's window is no longer attached, is logged so
        // that the result below is still processed.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Built for every result but written to only on the normal login path.
        Cache cache = new Cache(activity);

        if (result.code == JsonResult.ERROR_NONE) {
            // The server message is shown here on success and in the else branch on failure.
            Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

            Upgrade upgrade = result.getActiveRecord("version_info", Upgrade.class);
            // Only a version_type of 2 blocks login; no version_info, or any other type, continues
            // with the normal login.
            if (upgrade != null && upgrade.version_type == 2) {
                UpgradeDialogFragment.showDialog(activity, upgrade);
            } else {
                // Each record is published in a static App field and stored in the cache under its
                // class's toString as key.
                App.userInfo = result.getActiveRecord("user_info", UserInfo.class);
                App.mqttInfo = result.getActiveRecord("mqtt_info", MqttInfo.class);
                App.ossInfo = result.getActiveRecord("oss_info", OssInfo.class);

                cache.setObject(UserInfo.class.toString(), App.userInfo);
                cache.setObject(MqttInfo.class.toString(), App.mqttInfo);
                cache.setObject(OssInfo.class.toString(), App.ossInfo);

                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                // Finishing removes the login screen from the back stack, so Back from
                // MainActivity does not return to it.
                activity.finish();
            }
        } else {


            Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    @Override
    protected void onCancelled() {
        // Cancelling the progress dialog skips onPostExecute, so the view is re-enabled here.
        view.setClickable(true);
    }
}
