/*
 * Builds the read-only profile rows: a name row and a mobile row. Each is labelled from string
 * resources through the held activity and takes its value from App.userInfo at the moment getItems
 * is called. Tapping either row only shows a short toast of its label.
 */
package com.daldarix.driver.model;

import android.app.Activity;
import android.widget.Toast;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.listener.OnSettingItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {
    protected Activity activity;

    public UserProfile(Activity activity) {
        this.activity = activity;
    }


    public List<InfoItem> getItems() {
        List<InfoItem> list = new ArrayList();
        // The row is final so the listener can read its label. The current App.userInfo value is
        // stored in the row, so a later change there needs a fresh getItems call to show.
        final InfoItem settingName = new InfoItem(getResourceString(R.string.profile_item_label_name), App.userInfo.driver_name);
        settingName.setOnClickListener(new OnSettingItemClickListener() {
            @Override
            public void onClick() {
                Toast toast = Toast.makeText(activity.getApplicationContext(), settingName.label, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        list.add(settingName);

        final InfoItem settingMobile = new InfoItem(getResourceString(R.string.profile_item_label_mobile), App.userInfo.mobile);
        settingMobile.setOnClickListener(new OnSettingItemClickListener() {
            @Override
            public void onClick() {
                Toast toast = Toast.makeText(activity.getApplicationContext(), settingMobile.label, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        list.add(settingMobile);

        return list;
    }

    private String getResourceString(int resId) {
        return this.activity.getResources().getString(resId);
    }
}
