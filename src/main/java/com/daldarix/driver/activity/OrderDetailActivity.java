package com.daldarix.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OrderDetailActivity extends BaseFragmentActivity {

    public static void intentDetail(Context context, long orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("id", orderId);
        context.startActivity(intent);
    }

    @Override
    public void onFragmentCallback(Bundle bundle) {
    }
}
