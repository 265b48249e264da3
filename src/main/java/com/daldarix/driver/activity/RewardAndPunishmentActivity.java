/*
 * Shows bonus and penalty entries in a pager with one RewardAndPunishmentFragment per type.
 * ViewPagerUtil ties the pager to the tab row and its strip text view.
 */
package com.daldarix.driver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.BonusPenalty;
import com.daldarix.driver.fragment.RewardAndPunishmentFragment;
import com.daldarix.driver.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subsidies, fines and bonuses, one tab each; the tabs' onClick is onTabClick.
 */
public class RewardAndPunishmentActivity extends AppCompatActivity {

    /**
     * Kept as a field because onTabClick forwards later tab clicks to it.
     */
    private ViewPagerUtil viewPagerUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_and_punishment);
        setTitle(R.string.activity_label_reward_and_punishment);
        viewPagerUtil = new ViewPagerUtil(this,
                (ViewPager) findViewById(R.id.view_pager_reward_and_punishment),
                (LinearLayout) findViewById(R.id.layout_tab),
                (TextView) findViewById(R.id.text_tab_strip));
        // Pages are added in a fixed order: subsidy first, then fine, then bonus.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(RewardAndPunishmentFragment.createInstance(BonusPenalty.TYPE_SUBSIDY));
        fragments.add(RewardAndPunishmentFragment.createInstance(BonusPenalty.TYPE_FINE));
        fragments.add(RewardAndPunishmentFragment.createInstance(BonusPenalty.TYPE_BONUS));
        viewPagerUtil.initViewPager(fragments);
    }

    /**
     * Public and taking a View so that the layout can name it as a click handler. It relies on
     * onCreate having already set viewPagerUtil.
     */
    public void onTabClick(View view) {
        viewPagerUtil.onTabClick(view);
    }
}
