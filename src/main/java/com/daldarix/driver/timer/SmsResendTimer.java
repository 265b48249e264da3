/*
 * Disables a resend button for a given number of seconds, showing the seconds left through a
 * format string. It then restores the button's original text and makes it clickable again.
 */
package com.daldarix.driver.timer;

import android.os.CountDownTimer;
import android.widget.Button;

import com.daldarix.driver.R;

public class SmsResendTimer {
    private CountDownTimer timer;
    private String waitingTipsFormat;
    private String btnNormalText;

    public SmsResendTimer(final Button button, int countDownSeconds) {
        // The button is disabled as soon as the timer is built, even before start. Its current
        // label is captured here to be restored in onFinish.
        button.setClickable(false);
        btnNormalText = button.getText().toString();
        waitingTipsFormat = button.getContext().getResources().getString(R.string.sms_resend_waiting);
        timer = new CountDownTimer(countDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: with 60 seconds, a tick at 59400 ms remaining shows 59, because the
                // integer division truncates.
                button.setText(String.format(waitingTipsFormat, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                button.setClickable(true);
                button.setText(btnNormalText);
            }
        };
    }

    public void start(){
        timer.start();
    }
}
