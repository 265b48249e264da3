package com.daldarix.driver.activity;

import android.support.v7.app.AppCompatActivity;

public class DriverLocationActivity extends AppCompatActivity {
}
