/*
 * Main screen. It binds App.wallet, wires the recharge, user-center and work buttons to their
 * activities and tasks, and on create fetches the app settings, checks for an upgrade and starts
 * the location, push and order-trace services. A receiver registered in onCreate and removed in
 * onDestroy handles two broadcasts: TO_LOGIN opens LoginActivity and finishes this screen, and
 * UPGRADE shows the upgrade dialog built from the JSON in the "upgrade" extra. The wallet is
 * reloaded on every onResume.
 */
package com.daldarix.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Upgrade;
import com.daldarix.driver.constant.BroadcastAction;
import com.daldarix.driver.databinding.ActivityMainBinding;
import com.daldarix.driver.fragment.UpgradeDialogFragment;
import com.daldarix.driver.service.LocationService;
import com.daldarix.driver.service.OrderTraceService;
import com.daldarix.driver.service.PushService;
import com.daldarix.driver.task.CheckUpgradeTask;
import com.daldarix.driver.task.GetAppSettingTask;
import com.daldarix.driver.task.OffWorkTask;
import com.daldarix.driver.task.StartWorkTask;
import com.daldarix.driver.task.WalletInfoTask;

/**
 * Main screen: the wallet's deposit, the way to recharge and the user center, and start or end
 * work. It starts the background services and sends the driver back to login when the session is
 * gone.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static handle to the live screen, set in onCreate. onDestroy clears it only if it still
     * points to this instance, so an older instance being destroyed does not wipe a newer one.
     */
    public static MainActivity instance;

    private ActivityMainBinding binding;

    /**
     * Must be registered and unregistered exactly once each, as onCreate and onDestroy do;
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastAction.TO_LOGIN.equals(intent.getAction())) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            } else if (BroadcastAction.UPGRADE.equals(intent.getAction())) {
                // The upgrade arrives as JSON text and is rebuilt with Gson; a missing extra
                // yields null.
                Upgrade upgrade = new Gson().fromJson(intent.getStringExtra("upgrade"), Upgrade.class);
                UpgradeDialogFragment.showDialog(MainActivity.this, upgrade);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setWallet(App.wallet);

        binding.rechargeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, RechargeDepositActivity.class));
            }
        });
        // One listener shared by the user icon and its label, so both open the profile.
        View.OnClickListener toUserCenter = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
            }
        };
        binding.iconUser.setOnClickListener(toUserCenter);
        binding.textUserCenter.setOnClickListener(toUserCenter);
        binding.buttonWorkStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created on every click, since an AsyncTask can be executed only
                // once.
                new StartWorkTask(MainActivity.this, binding.buttonWorkStart).execute();
            }
        });
        binding.buttonWorkOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The callback shows the done message against the view that was clicked.
                new OffWorkTask(MainActivity.this, new OffWorkTask.Callback() {
                    @Override
                    public void onSuccess() {
                        Snackbar.make(view, R.string.off_work_done, Snackbar.LENGTH_LONG).show();
                    }
                }).execute();
            }
        });

        IntentFilter filter = new IntentFilter(BroadcastAction.TO_LOGIN);
        filter.addAction(BroadcastAction.UPGRADE);
        registerReceiver(receiver, filter);

        new GetAppSettingTask(this).execute();
        new CheckUpgradeTask(this, false).execute();
        LocationService.startService(getApplicationContext());
        PushService.actionStart(getApplicationContext());
        OrderTraceService.startService(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the deposit is fetched again, for example after
        // coming back from the recharge screen.
        new WalletInfoTask(this, binding.getRoot()).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (instance == this) {
            instance = null;
        }
    }
}
