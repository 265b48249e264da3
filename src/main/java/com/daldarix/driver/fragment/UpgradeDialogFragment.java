/*
 * Shows an upgrade notice with a version line and a web page describing the release. It offers a
 * download-now button and, unless the upgrade is mandatory, a later button. showDialog builds it
 * only for upgrades other than UPGRADE_NONE, makes mandatory ones non-cancelable and stores the
 * Upgrade as JSON in the arguments, where onCreateView reads it back. Choosing download starts
 * UpgradeService and closes the dialog; a mandatory upgrade then shows a blocking progress dialog.
 */
package com.daldarix.driver.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Upgrade;
import com.daldarix.driver.service.UpgradeService;

public class UpgradeDialogFragment extends DialogFragment {

    private Upgrade upgrade;

    public void setUpgrade(Upgrade upgrade) {
        this.upgrade = upgrade;
        // Kept in the arguments too, so the dialog the framework recreates has it.
        Bundle arguments = new Bundle();
        arguments.putString("upgrade", upgrade.toJSON());
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // setUpgrade must run before the dialog is shown, or getArguments returns null here.
        upgrade = new Gson().fromJson(getArguments().getString("upgrade"), Upgrade.class);

        View dialogView = inflater.inflate(R.layout.dialog_fragment_upgrade, container);

        WebView webView = (WebView) dialogView.findViewById(R.id.upgrade_dialog_html);
        webView.loadUrl(upgrade.version_desc_url);
        // Returning true after loading the tapped URL keeps every link inside this WebView rather
        // than handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        TextView textView = (TextView) dialogView.findViewById(R.id.upgrade_dialog_version);
        String tipsFormat = getResources().getString(R.string.latest_version_tips);
        String tipsString = String.format(tipsFormat, upgrade.version);
        textView.setText(tipsString);

        // Removes the dialog's title bar so only the inflated layout is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView nextTime = (TextView) dialogView.findViewById(R.id.upgrade_dialog_button_next);
        nextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView upgradeNow = (TextView) dialogView.findViewById(R.id.upgrade_dialog_button_now);
        // The file name is the package name, the version and .apk; for example, package a.b and
        // version 2.1 give a.b.2.1.apk.
        final String fileName = getActivity().getPackageName() + "." + upgrade.version + ".apk";
        upgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeService.startService(getActivity().getApplicationContext(), upgrade.download_url, fileName);
                dismiss();
                // For mandatory upgrades the closed dialog is replaced by an indeterminate
                // progress dialog that the user cannot cancel.
                if(upgrade.version_type == Upgrade.UPGRADE_MANDATORY) {
                    showProgressDialog();
                }
                Toast toast = Toast.makeText(getActivity(), getString(R.string.downloading_new_version), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        // Mandatory upgrades hide the later button. Because the dialog is also not cancelable,
        // download is the only way out.
        if(upgrade.version_type == Upgrade.UPGRADE_MANDATORY) {
            nextTime.setVisibility(View.GONE);
        }

        return dialogView;
    }

    private void showProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.downloading_new_version));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    public static void showDialog(Activity activity, Upgrade upgrade) {
        // An upgrade of type UPGRADE_NONE shows nothing.
        if(upgrade.version_type != Upgrade.UPGRADE_NONE) {
            UpgradeDialogFragment dialog = new UpgradeDialogFragment();
            if(upgrade.version_type == Upgrade.UPGRADE_MANDATORY) {
                dialog.setCancelable(false);
            }

            dialog.setUpgrade(upgrade);

            dialog.show(activity.getFragmentManager(), "UpgradeDialogFragment");
        }
    }
}
