/*
 * Logs in through Driver and drives MainActivity against the stub backend. It reads the expected
 * deposit and work_status from the stub's driver JSON, so the checks follow the stub's data rather
 * than fixed numbers. It covers the wallet display and the background services started, the
 * upgrade dialog, moving to and from work, a low deposit, and losing the session. The upgrade
 * dialog is found by its fragment tag through upgradeDialogText.
 */
package com.daldarix.driver;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldarix.driver.activity.LoginActivity;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.activity.ProfileActivity;
import com.daldarix.driver.activity.RechargeDepositActivity;
import com.daldarix.driver.activity.WorkReadyActivity;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.service.LocationService;
import com.daldarix.driver.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, reached from the app's start through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * An account whose deposit in the stub is below 200.
     */
    private static final String LOW_DEPOSIT_MOBILE = "13800138001";

    @Test
    public void showsWalletStartsServicesAndGoesToWork() throws Exception {
        MainActivity main = Driver.login();
        // MainActivity.instance must point at the activity that is running.
        assertSame(main, MainActivity.instance);
        TextView deposit = (TextView) main.findViewById(R.id.available_deposit_value);
        double expected = deposit(Driver.MOBILE);
        // The deposit loads after the screen appears, so the test waits for the text "￥" +
        // Double.toString(deposit).
        Driver.waitFor(() -> ("￥" + expected).equals(deposit.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.recharge_box).getVisibility());
        assertTrue(main.findViewById(R.id.button_work_start).isClickable());

        List<String> started = new ArrayList<>();
        // Collects the class names of all services started so far.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(LocationService.class.getName()));
        assertTrue(started.toString(), started.contains(PushService.class.getName()));
        // settings fetched and the silent upgrade check offers the server's newer version
        Driver.waitFor(() -> App.appSetting != null && upgradeDialogText(main) != null);
        assertTrue(upgradeDialogText(main), upgradeDialogText(main).contains("1.1.0"));
        Screen.shoot(main, "main_screen");
        System.out.println("main: " + Screen.texts(main));

        main.findViewById(R.id.icon_user).performClick();
        // Both the icon and the text open ProfileActivity. Driver.next takes each started intent,
        // so the second check sees only the second tap.
        Driver.next(main, ProfileActivity.class);
        main.findViewById(R.id.text_user_center).performClick();
        Driver.next(main, ProfileActivity.class);

        main.findViewById(R.id.button_work_start).performClick();
        // peek leaves the intent in place, so Driver.next can still take it.
        Driver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Driver.next(main, WorkReadyActivity.class);
        // Starting work sets work_status to 1 in the stub's driver record.
        assertTrue(stub.Stubs.driver(Driver.MOBILE).contains("\"work_status\":1"));

        Button off = (Button) main.findViewById(R.id.button_work_off);
        off.performClick();
        Driver.waitFor(() -> Screen.texts(main).contains("已下班"));
        assertFalse(main.isFinishing());
        // After the off-work tap, the screen stays open and the stub record is back to 0.
        assertTrue(stub.Stubs.driver(Driver.MOBILE).contains("\"work_status\":0"));
    }

    @Test
    public void lowDepositShowsRechargeBoxAndDisablesWork() throws Exception {
        MainActivity main = Driver.login(LOW_DEPOSIT_MOBILE);
        // A precondition: the account's deposit in the stub is under 200.
        assertTrue(deposit(LOW_DEPOSIT_MOBILE) < 200);
        View box = main.findViewById(R.id.recharge_box);
        Driver.waitFor(() -> box.getVisibility() == View.VISIBLE);
        assertFalse(main.findViewById(R.id.button_work_start).isClickable());
        // The screen text names the 200 threshold.
        assertTrue(Screen.texts(main).toString(), Screen.texts(main).toString().contains("200"));
        Screen.shoot(main, "main_low_deposit");
        // start work anyway: the server's refusal shows and the driver stays off work
        main.findViewById(R.id.button_work_start).performClick();
        Driver.waitFor(() -> Screen.texts(main).toString().contains("保证金不足"));
        // The refused request leaves work_status at 0.
        assertEquals(0, App.userInfo.work_status);
        box.performClick();
        Driver.next(main, RechargeDepositActivity.class);
    }

    @Test
    public void lostSessionLeadsToLoginAndPushedUpgradeShowsDialog() throws Exception {
        MainActivity main = Driver.login();
        Driver.waitFor(() -> upgradeDialogText(main) != null);
        Fragment first = main.getFragmentManager().findFragmentByTag("UpgradeDialogFragment");
        ((android.app.DialogFragment) first).dismiss();
        main.findViewById(R.id.button_work_start).performClick();
        // getNextStartedActivity takes this intent away, so it is not mistaken later for the login
        // start.
        Driver.waitFor(() -> shadowOf(main).getNextStartedActivity() != null);

        Intent upgrade = new Intent("UPGRADE");
        upgrade.putExtra("upgrade", "{\"version_type\":1,\"version\":\"2.0.0\",\"version_desc_url\":\"about:blank\",\"download_url\":\"http://127.0.0.1/x.apk\"}");
        // An UPGRADE broadcast carrying the version JSON in the "upgrade" extra opens the dialog
        // again, this time with the pushed version.
        RuntimeEnvironment.getApplication().sendBroadcast(upgrade);
        Driver.waitFor(() -> upgradeDialogText(main) != null && upgradeDialogText(main).contains("2.0.0"));

        // the session ends on the server; the next request answers "not logged in"
        Thread logout = new Thread(AccountApi::logout);
        // Logs out on its own thread and joins it, so the session is gone before the tap below.
        logout.start();
        logout.join();
        main.findViewById(R.id.button_work_off).performClick();
        // the refusal shows and the driver stays at work
        Driver.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The failed off-work request keeps the driver at work.
        assertEquals(1, App.userInfo.work_status);
        // After the refusal, the main screen finishes and LoginActivity is started.
        Driver.waitFor(main::isFinishing);
        Driver.next(main, LoginActivity.class);
    }

    private static String upgradeDialogText(MainActivity main) {
        Fragment dialog = main.getFragmentManager().findFragmentByTag("UpgradeDialogFragment");
        // Returns null until the dialog exists and its view has been created, so waitFor can poll
        // this method.
        if (dialog == null || dialog.getView() == null) {
            return null;
        }
        return ((TextView) dialog.getView().findViewById(R.id.upgrade_dialog_version)).getText().toString();
    }

    private static double deposit(String mobile) {
        // Reads "deposit" from the stub's driver JSON for the given mobile.
        return com.google.gson.JsonParser.parseString(stub.Stubs.driver(mobile)).getAsJsonObject().get("deposit").getAsDouble();
    }
}
