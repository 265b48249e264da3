/*
 * Robolectric runs drive the wallet screens reached from a logged-in main screen and check both
 * what the screens show and what the stub server's driver JSON holds afterwards. Each run logs in,
 * opens a screen with the shared open helper and waits for its asynchronous load to settle. It
 * then acts on views and re-reads the driver record to see whether a request reached the server.
 * Recharge covers the local minimum, record creation and paging. Withdraw covers a server refusal,
 * a cancelled dialog and a successful submission. Bank account covers picking a bank, a refused
 * card number and handing the saved card back by activity result.
 */
package com.daldarix.driver;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarix.driver.activity.BankAccountActivity;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.activity.RechargeDepositActivity;
import com.daldarix.driver.activity.WithdrawActivity;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.WalletApi;
import com.daldarix.driver.constant.ActionCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.daldarix.driver.MyOrdersAndRewardsTest.open;
import static com.daldarix.driver.MyOrdersAndRewardsTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge, withdraw and the bank card, opened from the main screen as the user center's rows do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletScreensTest {

    /**
     * Parses the stub's driver JSON on every call, so a later call sees whatever the stub returns
     * at that moment.
     */
    private static JsonObject driver(String mobile) {
        return JsonParser.parseString(stub.Stubs.driver(mobile)).getAsJsonObject();
    }

    /**
     * A driver whose JSON has no array under the key counts as 0, so a baseline taken before any
     * record exists still supports the before + 1 checks.
     */
    private static int records(String mobile, String key) {
        JsonArray array = driver(mobile).getAsJsonArray(key);
        return array == null ? 0 : array.size();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Leaves out footer rows such as the "more" row, so a list showing 20 records plus its footer
     * gives 20, not 21.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void rechargeRefusesSmallAmountThenListsUnpaidRecordByPage() throws Exception {
        MainActivity main = Driver.login();
        // WeChat pay reads the settings the main screen fetches.
        Driver.waitFor(() -> App.appSetting != null);
        final RechargeDepositActivity activity = open(main, RechargeDepositActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_view_recharging_records);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_recharging_records);
        // Built the way the screen formats the deposit, a currency sign plus Java's double text,
        // so a deposit of 200 is expected as ￥200.0.
        final String deposit = "￥" + driver(Driver.MOBILE).get("deposit").getAsDouble();
        // Waiting for both the refresh to end and the label to match keeps the asserts off the
        // empty initial screen.
        Driver.waitFor(() -> !refresh.isRefreshing() && deposit.equals(text(activity, R.id.text_deposit)));
        assertFalse(activity.findViewById(R.id.list_progress_bar).isShown());
        // Taken before any click, so each later count shows exactly how many records the server
        // gained.
        int before = records(Driver.MOBILE, "recharges");

        // Below the minimum: refused on the screen, nothing reaches the server.
        EditText amount = (EditText) activity.findViewById(R.id.input_recharge_amount);
        amount.setText("50");
        activity.findViewById(R.id.button_recharge).performClick();
        Driver.waitFor(() -> Screen.texts(activity).contains("充值金额不能少于100元"));
        // An unchanged count shows that the 50 was refused before any request was sent.
        assertEquals(before, records(Driver.MOBILE, "recharges"));

        // At the minimum or above: a record is created and handed to WeChat, which does not pay it.
        final IWXAPI wechat = App.iwxapi;
        amount.setText("150");
        activity.findViewById(R.id.button_recharge).performClick();
        // The old instance was captured before the click, so a new App.iwxapi instance is the sign
        // that the record reached the WeChat step.
        Driver.waitFor(() -> App.iwxapi != wechat);
        // Index 0 is read as the new record, so the stub is expected to list recharges newest
        // first.
        JsonObject record = driver(Driver.MOBILE).getAsJsonArray("recharges").get(0).getAsJsonObject();
        assertEquals(before + 1, records(Driver.MOBILE, "recharges"));
        assertEquals(150.0, record.get("amount").getAsDouble(), 0);
        // Status 0 is the unpaid state that the row below shows as 未支付.
        assertEquals(0, record.get("status").getAsInt());

        // Pull to refresh shows it first, unpaid.
        pull(refresh);
        // The list pages by 20, so a refresh shows before + 1 rows but never more than 20. With 25
        // earlier records it shows 20.
        Driver.waitFor(() -> !refresh.isRefreshing() && rows(list) == Math.min(before + 1, 20));
        // Compares the row's texts in order: time, the amount as double text, then the status.
        assertEquals(Arrays.asList(record.get("ctime").getAsString(), "150.0", "未支付"), Screen.texts(list.getChildAt(0)));
        Screen.shoot(activity, "recharge");
        System.out.println("recharge: " + Screen.texts(activity));

        // With more than a page of records, refresh shows the first page, rows alternating bright and
        // dark, and "more" adds the next page.
        for (int i = 0; i < 20; i++) {
            // Creates records straight through WalletApi to pass one page quickly. The first
            // argument makes a failure report the server's msg.
            JsonResult result = WalletApi.recharge(100 + i);
            assertEquals(result.msg, JsonResult.ERROR_NONE, result.code);
        }
        final int total = records(Driver.MOBILE, "recharges");
        pull(refresh);
        Driver.waitFor(() -> !refresh.isRefreshing());
        // At least 21 records now exist, so exactly one full page of 20 shows.
        assertEquals(20, rows(list));
        // Even positions use the bright background and odd positions the dark one.
        assertEquals(ContextCompat.getColor(activity, R.color.colorListItemBackgroundBright), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.colorListItemBackgroundDark), ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        // The footer row: 加载更多.
        TextView more = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("加载更多", more.getText().toString());
        more.performClick();
        Driver.waitFor(() -> !refresh.isRefreshing() && rows(list) > 20);
        // The second page brings the list to at most 40 rows. With 22 records in all it shows 22.
        assertEquals(Math.min(total, 40), rows(list));
        // The 20 API recharges are newest and fill the first page, so the 150 record from the
        // screen is 21st, the first row of the second page.
        assertEquals(150.0, ((com.daldarix.driver.activerecord.RechargingRecord) list.getItemAtPosition(20)).amount, 0);
    }

    /** The card box's three texts: bank, card number, holder. */
    private static String card(WithdrawActivity activity) {
        // The texts come as a List's toString, like "[bank, number, holder]", or "[]" when the box
        // shows no text.
        return Screen.texts(activity.findViewById(R.id.bank_card_box)).toString();
    }

    @Test
    public void withdrawToServerCardRefusesOverBalanceThenListsRecord() throws Exception {
        MainActivity main = Driver.login();
        final WithdrawActivity activity = open(main, WithdrawActivity.class);
        final JsonObject me = driver(Driver.MOBILE);
        // Uses the same Arrays.asList toString form so it compares directly with card(activity).
        final String card = Arrays.asList(me.get("bank_name").getAsString(), me.get("spec_bank_card_no").getAsString(),
                me.get("spec_name").getAsString()).toString();
        // The balance label is plain Double.toString of income with no currency sign, unlike the
        // deposit label.
        final String income = Double.toString(me.get("income").getAsDouble());
        Driver.waitFor(() -> card.equals(card(activity)) && income.equals(text(activity, R.id.text_balance))
                && !activity.findViewById(R.id.list_progress_bar).isShown());
        int before = records(Driver.MOBILE, "cashes");

        // More than the income: the server's refusal is shown and the screen stays.
        EditText amount = (EditText) activity.findViewById(R.id.input_withdraw_amount);
        amount.setText("100000");
        activity.findViewById(R.id.button_withdraw).performClick();
        // The button becoming clickable again marks the request as done; only then is the refusal
        // message checked.
        Driver.waitFor(() -> activity.findViewById(R.id.button_withdraw).isClickable());
        // The expected message embeds the server's income value as double text.
        Driver.waitFor(() -> Screen.texts(activity).contains("提现金额超出可提现余额" + me.get("income").getAsDouble() + "元"));
        assertFalse(activity.isFinishing());
        assertEquals(before, records(Driver.MOBILE, "cashes"));
        // the progress dialog cancelled: the form is usable again
        activity.findViewById(R.id.button_withdraw).performClick();
        // Cancels the dialog raised by this second click. The wait after it checks that cancelling
        // gives the button back.
        ShadowDialog.getLatestDialog().cancel();
        Driver.waitFor(() -> activity.findViewById(R.id.button_withdraw).isClickable());

        // Within it: submitted with the card's fields, the screen closes with the server's word.
        amount.setText("10");
        activity.findViewById(R.id.button_withdraw).performClick();
        // Finishing is the success signal, and the toast then carries the server's message.
        Driver.waitFor(() -> activity.isFinishing());
        assertEquals("提现申请已提交，请等待处理", ShadowToast.getTextOfLatestToast());
        JsonObject record = driver(Driver.MOBILE).getAsJsonArray("cashes").get(0).getAsJsonObject();
        assertEquals(before + 1, records(Driver.MOBILE, "cashes"));
        // The amount is stored as the string "10", not a double.
        assertEquals("10", record.get("amount").getAsString());
        assertEquals(me.get("spec_bank_card_no").getAsString(), record.get("spec_bank_card_no").getAsString());

        // Opened again: the history starts with it.
        final WithdrawActivity again = open(main, WithdrawActivity.class);
        final ListView list = (ListView) again.findViewById(R.id.list_view_withdraw_records);
        // The count is taken without removing footers, so this expects the list to hold exactly
        // the records.
        Driver.waitFor(() -> list.getCount() == before + 1 && card.equals(card(again)));
        assertEquals(Arrays.asList(record.get("ctime").getAsString(), "10", "处理中"), Screen.texts(list.getChildAt(0)));
        // The balance drops by the 10 withdrawn, shown as double text.
        assertEquals(Double.toString(me.get("income").getAsDouble() - 10), text(again, R.id.text_balance));
        Screen.shoot(again, "withdraw");
        System.out.println("withdraw: " + Screen.texts(again));
    }

    @Test
    public void bankAccountChosenAndSavedUpdatesWithdrawCard() throws Exception {
        // A driver with no bank card yet (李海).
        String mobile = "13800138001";
        // Logs in with a second mobile whose record has no card, so the card box starts as "[]".
        MainActivity main = Driver.login(mobile);
        final WithdrawActivity withdraw = open(main, WithdrawActivity.class);
        Driver.waitFor(() -> !withdraw.findViewById(R.id.list_progress_bar).isShown());
        assertEquals("[]", card(withdraw));

        withdraw.findViewById(R.id.bank_card_box).performClick();
        // The request code is checked on the queued start before Driver.next opens the bank screen
        // from it.
        ShadowActivity.IntentForResult request = shadowOf(withdraw).peekNextStartedActivityForResult();
        assertEquals(ActionCode.CODE_MODIFY_BANK_ACCOUNT, request.requestCode);
        final BankAccountActivity bank = Driver.next(withdraw, BankAccountActivity.class);
        final TextView bankName = (TextView) bank.findViewById(R.id.text_bank_name);
        assertEquals("请选择银行", bankName.getText().toString());
        Screen.shoot(bank, "bank_account_none");

        // The bank from the server's list.
        bankName.performClick();
        // The bank list arrives from the server first, so the wait is for a showing AlertDialog
        // rather than any dialog.
        Driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView banks = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < banks.getCount(); i++) {
            names.add(banks.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList("中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行"), names);
        int cmb = names.indexOf("招商银行");
        // The index is passed as both the position and the id of the clicked item.
        banks.performItemClick(null, cmb, cmb);
        Driver.waitFor(() -> "招商银行".equals(bankName.getText().toString()));

        // A card number too short: the server's refusal is shown and the screen stays.
        ((EditText) bank.findViewById(R.id.input_bank_card_no)).setText("62258802");
        ((EditText) bank.findViewById(R.id.input_bank_user_name)).setText("李海");
        // Save is a menu action, so it is triggered through the shadow's menu click.
        shadowOf(bank).clickMenuItem(R.id.action_save);
        Driver.waitFor(() -> Screen.texts(bank).contains("银行卡号格式不正确"));
        assertFalse(bank.isFinishing());
        Screen.shoot(bank, "bank_account");
        System.out.println("bank account: " + Screen.texts(bank));

        ((EditText) bank.findViewById(R.id.input_bank_card_no)).setText("6225880212345678");
        shadowOf(bank).clickMenuItem(R.id.action_save);
        // Finishing marks a successful save; the server record should then hold the chosen bank
        // and the number.
        Driver.waitFor(() -> bank.isFinishing());
        assertEquals("招商银行", driver(mobile).get("bank_name").getAsString());
        assertEquals("6225880212345678", driver(mobile).get("spec_bank_card_no").getAsString());

        // Its result updates the card on the withdraw screen.
        shadowOf(withdraw).receiveResult(bank.getIntent(), shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        // The holder name comes from the field entered on the bank screen.
        Driver.waitFor(() -> "[招商银行, 6225880212345678, 李海]".equals(card(withdraw)));
        Screen.shoot(withdraw, "withdraw_new_card");
    }
}
