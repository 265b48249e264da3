/*
 * Shows App.currentLocation as text and, when there is one, asks GetNearDriverTask for the drivers
 * within NEAR_DISTANCE of it, listing each one by name and distance. With no location it shows the
 * no-place text and sends no request. An empty answer becomes a single no-drivers row, so the list
 * is never left blank after a reply.
 */
package com.daldarix.driver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.model.NearDriverBean;
import com.daldarix.driver.task.GetNearDriverTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's own place and the drivers near it.
 */
public class DriverLocationActivity extends AppCompatActivity {

    private static final int NEAR_DISTANCE = 5000; // 查询范围（米）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_location);
        TextView textPlace = (TextView) findViewById(R.id.text_driver_place);
        final ListView listView = (ListView) findViewById(R.id.list_view_near_driver);

        AMapLocation location = App.currentLocation;
        if (location == null) {
            textPlace.setText(R.string.driver_location_no_place);
            return;
        }
        textPlace.setText(getString(R.string.app_status_place, location.getAddress(),
                location.getLongitude(), location.getLatitude()));

        GetNearDriverTask task = new GetNearDriverTask(this);
        task.setRequestDataResultListener(new GetNearDriverTask.RequestDataResultListener() {
            @Override
            public void result(List<NearDriverBean> list) {
                List<String> rows = new ArrayList<>();
                for (NearDriverBean driver : list) {
                    // The distance is shown as the task delivers it; no unit conversion happens
                    // here.
                    rows.add(getString(R.string.driver_location_near_driver, driver.driver_name, driver.distance));
                }
                if (rows.isEmpty()) {
                    rows.add(getString(R.string.driver_location_no_near_driver));
                }
                listView.setAdapter(new ArrayAdapter<>(DriverLocationActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }
        });
        // Longitude is passed before latitude, the same order used for the place text above.
        task.start(location.getLongitude(), location.getLatitude(), NEAR_DISTANCE);
    }
}
