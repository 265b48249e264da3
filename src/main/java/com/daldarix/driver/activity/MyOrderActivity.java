/*
 * Sets the title and places a single OrderListFragment, created with 0, in its container.
 */
package com.daldarix.driver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daldarix.driver.R;
import com.daldarix.driver.fragment.OrderListFragment;

/**
 * The driver's orders: hosts OrderListFragment, which loads the filters, the list and the count.
 */
public class MyOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setTitle(R.string.user_center_order);
        // Added only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_order_list_container, OrderListFragment.createInstance(0))
                    .commit();
        }
    }
}
