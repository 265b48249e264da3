/*
 * Collects a mobile number, an SMS verification code and a new password, and passes them to
 * ResetPasswordTask. The send-code button first checks the number. It then starts a SmsResendTimer
 * on itself and requests the code on a background thread, showing the server's message on the UI
 * thread. The submit button checks the three fields in order and reports only the first failure.
 * Only when all three pass is the task built and executed, with the pressed button handed to it.
 */
package com.daldarix.driver.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldarix.driver.R;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.task.ResetPasswordTask;
import com.daldarix.driver.timer.SmsResendTimer;
import com.daldarix.driver.util.AppUtil;

/**
 * Resets the password with a code sent by SMS; the task closes the screen on success.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    /**
     * These are read again on each click rather than cached as strings, so both buttons always see
     * the current text.
     */
    private EditText inputMobile;
    private EditText inputCode;
    private EditText inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setTitle(R.string.reset_password_title);
        inputMobile = (EditText) findViewById(R.id.input_reset_mobile);
        inputCode = (EditText) findViewById(R.id.input_verify_code);
        inputPassword = (EditText) findViewById(R.id.input_new_password);
        findViewById(R.id.button_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Trimmed so that spaces typed around the number do not fail the isMobileNum
                // check.
                final String mobile = inputMobile.getText().toString().trim();
                if (!AppUtil.isMobileNum(mobile)) {
                    Snackbar.make(view, R.string.error_mobile_invalid, Snackbar.LENGTH_LONG).show();
                    return;
                }
                // The timer is started before the network call and is not undone, whatever the
                // call's outcome.
                new SmsResendTimer((Button) view, 60).start();
                new Thread() {
                    @Override
                    public void run() {
                        // The call returns its result synchronously, so it runs off the UI thread.
                        // The message, on success or on error, is posted back with runOnUiThread
                        // because views may only be touched on the UI thread.
                        final JsonResult result = AccountApi.sendVerifyCode(mobile);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(view, result.msg, Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }
        });
        findViewById(R.id.button_reset_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = inputMobile.getText().toString().trim();
                String code = inputCode.getText().toString().trim();
                // Unlike the other two fields, the password is not trimmed. Leading or trailing
                // spaces are kept as part of it, and a password of only spaces passes the empty
                // check.
                String password = inputPassword.getText().toString();
                if (!AppUtil.isMobileNum(mobile)) {
                    Snackbar.make(view, R.string.error_mobile_invalid, Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(code)) {
                    Snackbar.make(view, R.string.error_verify_code_empty, Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(password)) {
                    Snackbar.make(view, R.string.error_password_empty, Snackbar.LENGTH_LONG).show();
                } else {
                    // start takes the password before the code, which differs from the order of
                    // the fields on screen.
                    new ResetPasswordTask(ResetPasswordActivity.this, (Button) view)
                            .start(mobile, password, code).execute();
                }
            }
        });
    }
}
