package com.daldarix.driver.activity;

import android.support.v7.app.AppCompatActivity;

public class RewardAndPunishmentActivity extends AppCompatActivity {
}
