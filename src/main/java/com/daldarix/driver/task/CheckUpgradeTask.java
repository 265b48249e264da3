/*
 * Asks the server whether a newer app version exists and reacts on the UI thread. A version_type
 * of 0 means no upgrade, and 1 or 2 opens the upgrade dialog. The isShow flag decides whether the
 * check is visible. When it is false, no progress dialog is created and the no-upgrade and error
 * toasts are suppressed, but the upgrade dialog still appears, so a silent check still surfaces an
 * available upgrade.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Upgrade;
import com.daldarix.driver.api.AppApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.fragment.UpgradeDialogFragment;

public class CheckUpgradeTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private ProgressDialog progressDialog;

    /**
     * When false, progressDialog stays null, so every use of it below is guarded by this flag.
     */
    private boolean isShow = true;

    public CheckUpgradeTask(Activity activity, boolean isShow) {
        this.activity = activity;
        this.isShow = isShow;

        if (isShow) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, and AsyncTask then calls onCancelled
                    // instead of onPostExecute, so the dialog is not dismissed a second time.
                    CheckUpgradeTask.this.cancel(true);
                }
            });
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isShow) {
            progressDialog.setMessage(activity.getString(R.string.checking_for_upgrade));
            progressDialog.show();
        }
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        return AppApi.checkUpgrade();
    }

    @Override
    protected void onPostExecute(JsonResult result) {
        super.onPostExecute(result);

        if (result.code == JsonResult.ERROR_NONE) {

            // version_type from the version_info object selects the reaction. Values other than 0,
            // 1 or 2 match no case and do nothing visible apart from the dialog being dismissed.
            Upgrade upgrade = result.getActiveRecord("version_info", Upgrade.class);

            switch (upgrade.version_type) {
                case 0:
                    if (isShow) {
                        Toast toast = Toast.makeText(activity, activity.getString(R.string.no_upgrade), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case 1:
                case 2:
                    UpgradeDialogFragment.showDialog(activity, upgrade);
                    break;
            }

        } else {
            if (isShow) {
                Toast toast = Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        // Dismissed last, after the toast or upgrade dialog has been posted.
        if (isShow) {
            progressDialog.dismiss();
        }
    }
}
