/*
 * Shows the wallet, the bank card on file and the withdraw history, and withdraws through a
 * WithdrawRecord that the layout binds. onCreate binds the record and App.wallet, refreshes the
 * wallet, fetches the card in an AsyncTask and loads the history list. Both the server's card and
 * a card edited in BankAccountActivity go through showCard into the same record. WithdrawTask then
 * receives that record when the button is pressed.
 */
package com.daldarix.driver.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.BankAccount;
import com.daldarix.driver.activerecord.WithdrawRecord;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WalletApi;
import com.daldarix.driver.constant.ActionCode;
import com.daldarix.driver.databinding.ActivityWithdrawBinding;
import com.daldarix.driver.task.WalletInfoTask;
import com.daldarix.driver.task.WithdrawListTask;
import com.daldarix.driver.task.WithdrawTask;

/**
 * Withdraws income to the bank card the server holds; tapping the card edits it. The history is
 * listed below.
 */
public class WithdrawActivity extends AppCompatActivity {

    private ActivityWithdrawBinding binding;
    /**
     * One record serves the whole screen: the binding, showCard and WithdrawTask all use this same
     * instance.
     */
    private WithdrawRecord record = new WithdrawRecord();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_withdraw);
        setTitle(R.string.user_center_withdraw);
        binding.setRecord(record);
        binding.setWallet(App.wallet);
        new WalletInfoTask(null).start(null);

        new AsyncTask<Integer, Integer, JsonResult>() {
            @Override
            protected JsonResult doInBackground(Integer... params) {
                return WalletApi.getBankCardInfo();
            }

            @Override
            protected void onPostExecute(JsonResult result) {
                // On any error code the card fields stay empty and nothing is shown to the user.
                if (result.code == JsonResult.ERROR_NONE) {
                    BankAccount card = result.getActiveRecord("info", BankAccount.class);
                    // The server's spec_ fields are copied into the record's fields of the same
                    // names.
                    showCard(card.bank_name, card.spec_bank_card_no, card.spec_name);
                }
            }
        }.execute();

        binding.bankCardBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code lets onActivityResult pick out this screen's answer.
                startActivityForResult(new Intent(WithdrawActivity.this, BankAccountActivity.class), ActionCode.CODE_MODIFY_BANK_ACCOUNT);
            }
        });
        binding.buttonWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Receives the record whose card fields showCard has filled, together with any
                // amount the layout has bound into it.
                new WithdrawTask(WithdrawActivity.this, binding.buttonWithdraw).start(record);
            }
        });
        binding.swipeRefreshWithdrawRecords.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe builds a new list task, the same way the load at the end of onCreate
                // does.
                new WithdrawListTask(WithdrawActivity.this, binding.swipeRefreshWithdrawRecords).start();
            }
        });
        // This is the first history load, run once without a swipe.
        new WithdrawListTask(this, binding.swipeRefreshWithdrawRecords).start();
    }

    private void showCard(String bankName, String bankCardNo, String bankUserName) {
        record.bank_name = bankName;
        record.spec_bank_card_no = bankCardNo;
        record.spec_name = bankUserName;
        // Plain field writes do not notify the binding, so notifyChange is needed for the card
        // views to reread the record.
        record.notifyChange();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ModifyBankAccountTask answers result code 0 with the card in the extras; a back press
        // answers no data.
        if (requestCode == ActionCode.CODE_MODIFY_BANK_ACCOUNT && data != null) {
            showCard(data.getStringExtra("bank_name"), data.getStringExtra("bank_card_no"), data.getStringExtra("bank_user_name"));
        }
    }
}
