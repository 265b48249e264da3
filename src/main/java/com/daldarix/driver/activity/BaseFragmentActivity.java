package com.daldarix.driver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Host of fragments that hand control back with a bundle naming the next action.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Implementations read the keys they need. OrderDetailActivity expects "action" and an "id"
     * given as a string.
     */
    public abstract void onFragmentCallback(Bundle bundle);
}
