/*
 * Binds one BankAccount to the layout and edits it in place. Tapping the bank name fetches the
 * bank list on a background thread and shows it as a picker; the chosen name is written into
 * bankAccount and pushed to the view with notifyChange. The save menu item passes the three fields
 * as they stand to ModifyBankAccountTask, and nothing is checked here.
 */
package com.daldarix.driver.activity;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Bank;
import com.daldarix.driver.activerecord.BankAccount;
import com.daldarix.driver.api.AppApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.databinding.ActivityBankAccountBinding;
import com.daldarix.driver.task.ModifyBankAccountTask;

import java.util.List;

/**
 * Edits the bank card: the bank is chosen from the server's list, card number and holder are
 * typed; saving hands the card back to the caller through ModifyBankAccountTask.
 */
public class BankAccountActivity extends AppCompatActivity {

    private ActivityBankAccountBinding binding;
    /**
     * A fresh, empty account each time the screen is created; the same object is bound to the
     * layout and read again on save.
     */
    private BankAccount bankAccount = new BankAccount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bank_account);
        setTitle(R.string.bank_account_title);
        binding.setBankAccount(bankAccount);
        findViewById(R.id.text_bank_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseBank();
            }
        });
    }

    private void chooseBank() {
        // The list is fetched again on every tap; nothing is cached between taps.
        new AsyncTask<Integer, Integer, JsonResult>() {
            @Override
            protected JsonResult doInBackground(Integer... params) {
                return AppApi.getBankList();
            }

            @Override
            protected void onPostExecute(JsonResult result) {
                // Any non-zero code shows the server's message and leaves the chosen bank
                // unchanged.
                if (result.code != JsonResult.ERROR_NONE) {
                    Snackbar.make(binding.getRoot(), result.msg, Snackbar.LENGTH_LONG).show();
                    return;
                }
                List<Bank> banks = result.getList("list", Bank.class);
                // Names keep the list's order, so the dialog's index which points back to the same
                // bank; an empty list gives a dialog with no rows.
                final String[] names = new String[banks.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = banks.get(i).bank_name;
                }
                new AlertDialog.Builder(BankAccountActivity.this)
                        .setTitle(R.string.choose_bank_hint)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bankAccount.bank_name = names[which];
                                // The field is set directly, so notifyChange is what makes the
                                // bound view show the new name.
                                bankAccount.notifyChange();
                            }
                        })
                        .show();
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // R.id.action_save is used as the item id so that onOptionsItemSelected can match it.
        menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            new ModifyBankAccountTask(this, binding.getRoot()).start(bankAccount.bank_name, bankAccount.spec_bank_card_no, bankAccount.spec_name);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
