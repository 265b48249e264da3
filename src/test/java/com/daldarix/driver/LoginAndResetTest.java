/*
 * Drives the login screen through Driver helpers against the stub backend that stub.Stubs.start()
 * launches, and waits on screen texts, dialogs and started activities. It checks that bad input
 * and refused logins keep the user on the screen, that a forced upgrade blocks login, and the
 * whole SMS-code password reset. Any server state a test changes, the version or a password, is
 * put back in a finally block so later tests see the defaults.
 */
package com.daldarix.driver;

import android.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldarix.driver.activity.LoginActivity;
import com.daldarix.driver.activity.MainActivity;
import com.daldarix.driver.activity.ResetPasswordActivity;
import com.daldarix.driver.api.AccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen's checks and answers, and resetting the password from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginAndResetTest {

    /**
     * Its own account, so changing its password cannot break logins for Driver.MOBILE in other
     * tests.
     */
    private static final String RESET_MOBILE = "13800138004";

    @Test
    public void badMobileAndWrongPasswordKeepTheLoginScreen() {
        LoginActivity login = Driver.start();
        // This mobile has ten digits, one short, so it fails the check on the screen before any
        // request goes out.
        Driver.typeLogin(login, "1380013800", Driver.PASSWORD);
        Driver.waitFor(() -> Screen.texts(login).contains("请输入正确的手机号"));

        Driver.typeLogin(login, Driver.MOBILE, "wrong-password");
        Driver.waitFor(() -> Screen.texts(login).contains("手机号或密码错误"));
        // After a refused login the activity stays open and starts nothing.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // the progress dialog cancelled: login can be tapped again
        Driver.typeLogin(login, Driver.MOBILE, "wrong-password");
        // Cancels the progress dialog while the request is still running. The wait below proves
        // the button becomes usable again.
        ShadowDialog.getLatestDialog().cancel();
        Driver.waitFor(() -> login.findViewById(R.id.button_login).isClickable());
    }

    @Test
    public void mandatoryUpgradeStopsLogin() {
        LoginActivity login = Driver.start();
        // Makes the stub advertise a newer, mandatory version. The finally block restores "1.1.0",
        // which MainScreenTest expects.
        stub.Stubs.setLatestVersion("9.0.0", true);
        try {
            Driver.typeLogin(login, Driver.MOBILE, Driver.PASSWORD);
            Driver.waitFor(() -> login.getFragmentManager().findFragmentByTag("UpgradeDialogFragment") != null);
            DialogFragment dialog = (DialogFragment) login.getFragmentManager().findFragmentByTag("UpgradeDialogFragment");
            Driver.waitFor(() -> dialog.getView() != null);
            assertTrue(((TextView) dialog.getView().findViewById(R.id.upgrade_dialog_version)).getText().toString().contains("9.0.0"));
            // With the next button gone and the dialog not cancelable, the user has no way past a
            // mandatory upgrade.
            assertEquals(View.GONE, dialog.getView().findViewById(R.id.upgrade_dialog_button_next).getVisibility());
            assertFalse(dialog.isCancelable());
            assertFalse(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            stub.Stubs.setLatestVersion("1.1.0", false);
        }
    }

    @Test
    public void resetPasswordWithSmsCodeThenLogin() throws Exception {
        LoginActivity login = Driver.start();
        login.findViewById(R.id.text_reset_password).performClick();
        ResetPasswordActivity reset = Driver.next(login, ResetPasswordActivity.class);
        EditText mobile = (EditText) reset.findViewById(R.id.input_reset_mobile);
        Button send = (Button) reset.findViewById(R.id.button_send_code);
        String sendLabel = send.getText().toString();

        // A mobile starting with 2 is rejected on the screen, so the send button stays usable.
        mobile.setText("2380013800");
        send.performClick();
        Driver.waitFor(() -> Screen.texts(reset).contains("请输入正确的手机号"));
        assertTrue(send.isClickable());

        mobile.setText(RESET_MOBILE);
        send.performClick();
        // The button is disabled as soon as it is tapped, before any reply arrives.
        assertFalse(send.isClickable());
        // The stub records the code it sent, so the test reads it instead of receiving an SMS.
        Driver.waitFor(() -> stub.Stubs.smsCode(RESET_MOBILE) != null);
        String code = stub.Stubs.smsCode(RESET_MOBILE);
        Driver.waitFor(() -> Screen.texts(reset).contains("验证码已发送，请注意查收短信"));
        // After a send, the button shows a different label.
        assertNotEquals(sendLabel, send.getText().toString());

        Button submit = (Button) reset.findViewById(R.id.button_reset_submit);
        ((EditText) reset.findViewById(R.id.input_new_password)).setText("654321");
        ((EditText) reset.findViewById(R.id.input_verify_code)).setText(code.equals("000000") ? "000001" : "000000");
        submit.performClick();
        Driver.waitFor(() -> Screen.texts(reset).contains("验证码错误"));
        assertFalse(reset.isFinishing());
        Screen.shoot(reset, "reset_password");
        System.out.println("reset password: " + Screen.texts(reset));

        ((EditText) reset.findViewById(R.id.input_verify_code)).setText(code);
        submit.performClick();
        // The correct code finishes the reset screen, which brings back the login activity.
        Driver.waitFor(reset::isFinishing);
        try {
            Driver.typeLogin(login, RESET_MOBILE, Driver.PASSWORD);
            // The old password must now fail, which shows the reset reached the server.
            Driver.waitFor(() -> Screen.texts(login).contains("手机号或密码错误"));
            Driver.typeLogin(login, RESET_MOBILE, "654321");
            Driver.waitFor(login::isFinishing);
            Driver.next(login, MainActivity.class);
        } finally {
            // The blocking AccountApi calls run on their own thread and are joined. A fresh code
            // is requested first, so resetPassword gets a valid code and sets the account back to
            // PASSWORD.
            Thread restore = new Thread(() -> {
                AccountApi.sendVerifyCode(RESET_MOBILE);
                AccountApi.resetPassword(RESET_MOBILE, Driver.PASSWORD, stub.Stubs.smsCode(RESET_MOBILE));
            });
            restore.start();
            restore.join();
        }
    }
}
