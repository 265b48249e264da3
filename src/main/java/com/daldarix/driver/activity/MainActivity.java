package com.daldarix.driver.activity;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public static MainActivity instance;
}
