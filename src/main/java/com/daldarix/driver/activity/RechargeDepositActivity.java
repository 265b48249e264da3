/*
 * Shows App.wallet, asks once for fresh wallet data, and lists recharge records page by page
 * through RechargingListTask: pull-to-refresh reloads page 1, and the footer row asks for curPage
 * + 1. records is the adapter's backing list, so the callback changes it in place and notifies the
 * adapter. The recharge button parses the typed amount and starts RechargeTask only when the
 * amount reaches Wallet.minRechargeAmount.
 */
package com.daldarix.driver.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.RechargingRecord;
import com.daldarix.driver.activerecord.Wallet;
import com.daldarix.driver.adapter.RechargingListAdapter;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.databinding.ActivityRechargeBinding;
import com.daldarix.driver.task.RechargeTask;
import com.daldarix.driver.task.RechargingListTask;
import com.daldarix.driver.task.WalletInfoTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The deposit, a recharge by WeChat, and the recharge history page by page.
 */
public class RechargeDepositActivity extends AppCompatActivity {

    private ActivityRechargeBinding binding;
    private List<RechargingRecord> records = new ArrayList<>();
    private RechargingListAdapter adapter;
    /**
     * The last page loaded. It moves forward only when a load-more returns rows; for example, at 2
     * a tap asks for 3, and an empty reply leaves it at 2, so the next tap asks for 3 again.
     */
    private int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recharge);
        setTitle(R.string.user_center_recharge);
        binding.setWallet(App.wallet);
        new WalletInfoTask(null).start(null);

        // Inflated with the list as parent but not attached, because addFooterView attaches it.
        TextView loadMore = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, binding.listViewRechargingRecords, false);
        loadMore.setText(R.string.load_more);
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRecords(false, curPage + 1);
            }
        });
        // Added before setAdapter, which older Android versions require for footers.
        binding.listViewRechargingRecords.addFooterView(loadMore);
        adapter = new RechargingListAdapter(this, records, R.layout.item_recharging_record);
        binding.listViewRechargingRecords.setAdapter(adapter);
        binding.swipeRefreshRechargingRecords.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords(true, 1);
            }
        });

        binding.buttonRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that cannot be parsed counts as 0; for example, "" or "abc" gives 0 and
                // falls to the too-small message whenever the minimum is above 0.
                double amount;
                try {
                    amount = Double.parseDouble(binding.getAmount());
                } catch (Exception e) {
                    amount = 0;
                }
                if (amount < Wallet.minRechargeAmount) {
                    Snackbar.make(view, getString(R.string.recharge_amount_too_small, Wallet.minRechargeAmount), Snackbar.LENGTH_LONG).show();
                } else {
                    new RechargeTask(RechargeDepositActivity.this, view).start(amount);
                }
            }
        });

        // The first page is loaded as a refresh.
        loadRecords(true, 1);
    }

    private void loadRecords(boolean isRefresh, int page) {
        RechargingListTask task = new RechargingListTask(this, binding.swipeRefreshRechargingRecords);
        task.setJsonResultCallBack(new RechargingListTask.JsonResultCallBack() {
            @Override
            public void showData(JsonResult result, Boolean isRefresh) {
                List<RechargingRecord> list = result.getList("list", RechargingRecord.class);
                // A refresh clears the list and resets to page 1; a non-empty later page advances
                // curPage by one before its rows are appended.
                if (isRefresh) {
                    records.clear();
                    curPage = 1;
                } else if (list.size() > 0) {
                    curPage++;
                }
                records.addAll(list);
                // The adapter holds this same records list, so notifying it is enough and no new
                // adapter is needed.
                adapter.notifyDataSetChanged();
            }
        });
        task.start(isRefresh, page);
    }
}
