/*
 * Single form that sends the trimmed feedback text through FeedbackTask together with the submit
 * button; empty text is not checked here.
 */
package com.daldarix.driver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldarix.driver.R;
import com.daldarix.driver.task.FeedbackTask;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText inputFeedback = (EditText) findViewById(R.id.input_feedback);
        // Final so that the click listener can hand it to each new task.
        final Button button = (Button) findViewById(R.id.button_submit_feedback);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A task runs once, so each submit gets a new one.
                new FeedbackTask(FeedbackActivity.this, button).start(inputFeedback.getText().toString().trim());
            }
        });
    }
}
