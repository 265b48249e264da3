/*
 * Builds the settings menu as an ordered list of SettingItem rows, each with a label and icon
 * resolved through the held activity and a listener that runs when the screen calls click().
 * Spacer rows from createDividerItem split the rows into four groups: money, orders, rewards and
 * location; about, terms and feedback; upgrade check and app status; and logout alone. In a
 * multi-row group the first row takes a top border with a divider line, middle rows only a divider
 * line, and the last row a bottom border. Most taps open another activity, while upgrade and
 * logout run tasks instead.
 */
package com.daldarix.driver.model;

import android.app.Activity;
import android.content.Intent;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activity.AppStatusActivity;
import com.daldarix.driver.activity.DriverLocationActivity;
import com.daldarix.driver.activity.FeedbackActivity;
import com.daldarix.driver.activity.MyOrderActivity;
import com.daldarix.driver.activity.RechargeDepositActivity;
import com.daldarix.driver.activity.RewardAndPunishmentActivity;
import com.daldarix.driver.activity.WebViewActivity;
import com.daldarix.driver.activity.WithdrawActivity;
import com.daldarix.driver.listener.OnSettingItemClickListener;
import com.daldarix.driver.task.CheckUpgradeTask;
import com.daldarix.driver.task.LogoutTask;

import java.util.ArrayList;
import java.util.List;

public class UserSetting {
    private Activity activity;

    public UserSetting(Activity activity) {
        this.activity = activity;
    }

    public List<SettingItem> getItems() {
        List<SettingItem> list = new ArrayList();


        // A top border plus divider line opens the first group. Moving a row within its group
        // means changing its border type so the borders still match.
        SettingItem settingRecharge = new SettingItem(SettingItem.BORDER_TYPE_TOP_DIVIDER);
        settingRecharge.label = getResourceString(R.string.user_center_recharge);
        settingRecharge.icon = R.drawable.icon_item_money;
        settingRecharge.setOnClickListener(new OnSettingItemClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(activity, RechargeDepositActivity.class);
                activity.startActivity(intent);
            }
        });
        list.add(settingRecharge);

        SettingItem settingWithdraw = new SettingItem(SettingItem.BORDER_TYPE_DIVIDER);
        settingWithdraw.label = getResourceString(R.string.user_center_withdraw);
        settingWithdraw.icon = R.drawable.icon_item_money;
        settingWithdraw.setOnClickListener(new OnSettingItemClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(activity, WithdrawActivity.class);
                activity.startActivity(intent);
            }
        });
        list.add(settingWithdraw);


        SettingItem settingOrder = new SettingItem(SettingItem.BORDER_TYPE_DIVIDER);
        settingOrder.label = getResourceString(R.string.user_center_order);
        settingOrder.icon = R.drawable.icon_item_order;
        settingOrder.setOnClickListener(new OnSettingItemClickListener() {

            public void onClick() {
                Intent intent = new Intent();
                // The application context here only supplies the package for the component name.
                // The launch still goes through activity.startActivity, so no new-task flag is
                // needed.
                intent.setClass(activity.getApplicationContext(), MyOrderActivity.class);
                activity.startActivity(intent);
            }
        });
        list.add(settingOrder);

        SettingItem bonus = new SettingItem(SettingItem.BORDER_TYPE_DIVIDER);
        bonus.label = getResourceString(R.string.activity_label_reward_and_punishment);
        bonus.icon = R.drawable.icon_item_bonus;
        bonus.setOnClickListener(new OnSettingItemClickListener() {

            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), RewardAndPunishmentActivity.class);
                activity.startActivity(intent);
            }
        });
        list.add(bonus);

        // A bottom border with no divider line closes the first group before the spacer row.
        SettingItem driverLocation = new SettingItem(SettingItem.BORDER_TYPE_BOTTOM);
        driverLocation.label = getResourceString(R.string.driver_location);
        driverLocation.icon = R.drawable.icon_item_bonus;
        driverLocation.setOnClickListener(new OnSettingItemClickListener() {
            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), DriverLocationActivity.class);
                activity.startActivity(intent);
            }
        });
        list.add(driverLocation);

        // This spacer row has divider set to true and carries no listener, so tapping it does
        // nothing.
        list.add(SettingItem.createDividerItem());


        SettingItem settingAbout = new SettingItem(SettingItem.BORDER_TYPE_TOP_DIVIDER);
        settingAbout.label = getResourceString(R.string.user_center_about_us);
        settingAbout.icon = R.drawable.icon_item_home;
        settingAbout.setOnClickListener(new OnSettingItemClickListener() {

            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                // The URL is read from App.appSetting when the row is tapped, not when the list is
                // built, so it reflects the value at tap time. WebViewActivity receives it under
                // the "url" extra.
                intent.putExtra("url", App.appSetting.about_url);
                activity.startActivity(intent);
            }
        });
        list.add(settingAbout);

        SettingItem settingTerms = new SettingItem(SettingItem.BORDER_TYPE_DIVIDER);
        settingTerms.label = getResourceString(R.string.user_center_terms);
        settingTerms.icon = R.drawable.icon_item_terms;
        settingTerms.setOnClickListener(new OnSettingItemClickListener() {

            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                // This opens the same WebView screen as the about row and differs only in the URL,
                // also read from App.appSetting at tap time.
                intent.putExtra("url", App.appSetting.user_agreement_url);
                activity.startActivity(intent);
            }
        });
        list.add(settingTerms);

        SettingItem settingFeedback = new SettingItem(SettingItem.BORDER_TYPE_BOTTOM);
        settingFeedback.label = getResourceString(R.string.user_center_feedback);
        settingFeedback.icon = R.drawable.icon_item_write;
        settingFeedback.setOnClickListener(new OnSettingItemClickListener() {

            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(activity, FeedbackActivity.class);
                activity.startActivity(intent);
            }
        });
        list.add(settingFeedback);

        list.add(SettingItem.createDividerItem());


        SettingItem settingUpgrade = new SettingItem(SettingItem.BORDER_TYPE_TOP_DIVIDER);
        settingUpgrade.label = getResourceString(R.string.user_center_upgrade);
        settingUpgrade.icon = R.drawable.icon_item_upgrade;
        settingUpgrade.setOnClickListener(new OnSettingItemClickListener() {
            @Override
            public void onClick() {
                // A new task is created on each tap rather than held in a field, so repeated taps
                // each start their own check.
                CheckUpgradeTask task = new CheckUpgradeTask(activity, true);
                task.execute();
            }
        });
        list.add(settingUpgrade);

        SettingItem appStatus = new SettingItem(SettingItem.BORDER_TYPE_BOTTOM);
        appStatus.label = getResourceString(R.string.app_health);
        appStatus.icon = R.drawable.icon_item_setting;
        appStatus.setOnClickListener(new OnSettingItemClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(activity, AppStatusActivity.class);
                activity.startActivity(intent);
            }
        });
        list.add(appStatus);

        list.add(SettingItem.createDividerItem());


        // This is the only single-row group, so it takes both top and bottom borders and no
        // divider line.
        SettingItem settingLogout = new SettingItem(SettingItem.BORDER_TYPE_TOP_BOTTOM);
        settingLogout.label = getResourceString(R.string.user_center_logout);
        settingLogout.icon = R.drawable.icon_item_out;
        settingLogout.setOnClickListener(new OnSettingItemClickListener() {
            @Override
            public void onClick() {
                LogoutTask task = new LogoutTask(activity);
                task.execute();
            }
        });
        list.add(settingLogout);

        return list;
    }

    /**
     * Labels are resolved through the activity's resources, so they follow that activity's current
     * configuration.
     */
    private String getResourceString(int resId) {
        return this.activity.getResources().getString(resId);
    }
}
