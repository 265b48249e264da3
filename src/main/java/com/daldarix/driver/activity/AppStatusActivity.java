/*
 * Builds an AppStatus snapshot from live checks and hands it to the data-bound layout. refresh()
 * is the one place that reads the state; it runs on create, on pull-to-refresh, and after the
 * restart button has asked the location and push services to start. Each call creates a new
 * AppStatus instead of updating the old one, so the binding always receives a whole new snapshot.
 */
package com.daldarix.driver.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.AppStatus;
import com.daldarix.driver.databinding.ActivityAppStatusBinding;
import com.daldarix.driver.service.LocationService;
import com.daldarix.driver.service.PushService;
import com.daldarix.driver.util.AppUtil;
import com.daldarix.driver.util.NotificationsUtils;

/**
 * Shows whether the location and push services run, whether notifications are allowed, the
 * network, the current place and the version; pulling down reads them again.
 */
public class AppStatusActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any listener is attached; refresh() relies on it being non-null.
     */
    private ActivityAppStatusBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_app_status);
        binding.swipeRefreshAppStatus.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // refresh() runs synchronously on the main thread, so the spinner can be stopped
                // as soon as it returns.
                binding.swipeRefreshAppStatus.setRefreshing(false);
            }
        });
        findViewById(R.id.button_restart_services).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationService.startService(getApplicationContext());
                PushService.actionStart(getApplicationContext());
                // The status is read straight after the two start calls, with no wait in between.
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        AppStatus status = new AppStatus();
        // Running state is looked up by the service class's fully qualified name.
        status.isLocationServiceRunning = AppUtil.isServiceRunning(this, LocationService.class.getName());
        // Each status text is a format string with the running or stopped word filled in; the push
        // line also takes the notification-permission word as its second argument.
        status.locationServiceRunningStatus = getString(R.string.app_status_location_service,
                getString(status.isLocationServiceRunning ? R.string.app_status_running : R.string.app_status_stopped));
        status.isNotificationServiceRunning = AppUtil.isServiceRunning(this, PushService.class.getName());
        status.notificationServiceRunningStatus = getString(R.string.app_status_push_service,
                getString(status.isNotificationServiceRunning ? R.string.app_status_running : R.string.app_status_stopped),
                getString(NotificationsUtils.isNotificationOpened(this) ? R.string.app_status_notification_allowed : R.string.app_status_notification_denied));
        status.networkStatus = getString(AppUtil.isNetworkConnected(this) ? R.string.app_status_network_connected : R.string.app_status_network_disconnected);
        // App.currentLocation may be null; then only the no-place text is set, and longitude and
        // latitude keep the values a new AppStatus holds.
        AMapLocation location = App.currentLocation;
        if (location != null) {
            status.longitude = location.getLongitude();
            status.latitude = location.getLatitude();
            // The place format takes the address, longitude and latitude in that order.
            status.currentAddress = getString(R.string.app_status_place, location.getAddress(), status.longitude, status.latitude);
        } else {
            status.currentAddress = getString(R.string.app_status_no_place);
        }
        status.versionInfo = getString(R.string.app_status_version, AppUtil.getVersionName());
        binding.setStatus(status);
    }
}
