/*
 * Login form that checks the input locally before any request: the trimmed mobile must pass
 * AppUtil.isMobileNum, the password must be non-empty, and only then does LoginTask run with both.
 * The reset-password link opens ResetPasswordActivity on top of this screen.
 */
package com.daldarix.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daldarix.driver.R;
import com.daldarix.driver.task.LoginTask;
import com.daldarix.driver.util.AppUtil;

public class LoginActivity extends AppCompatActivity {

    private EditText inputMobile;
    private EditText inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        inputMobile = (EditText) findViewById(R.id.input_mobile);
        inputPassword = (EditText) findViewById(R.id.input_password);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = inputMobile.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are sent exactly as
                // typed.
                String password = inputPassword.getText().toString();
                // The checks run in order and only the first failure is shown; for example, a bad
                // mobile with an empty password reports only the mobile.
                if (!AppUtil.isMobileNum(mobile)) {
                    Snackbar.make(view, R.string.error_mobile_invalid, Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(password)) {
                    Snackbar.make(view, R.string.error_password_empty, Snackbar.LENGTH_LONG).show();
                } else {
                    new LoginTask(LoginActivity.this, view, mobile, password).execute();
                }
            }
        });
        findViewById(R.id.text_reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
            }
        });
    }
}
