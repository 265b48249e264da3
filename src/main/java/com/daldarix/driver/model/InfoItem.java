package com.daldarix.driver.model;

import com.daldarix.driver.listener.OnSettingItemClickListener;

/**
 * Plain holder for one read-only profile row. The listener is stored but nothing in this class
 * ever invokes it.
 */
public class InfoItem {
    public int rightIcon;
    public String label;
    public String value;

    private OnSettingItemClickListener listener;

    public void setOnClickListener(OnSettingItemClickListener listener) {
        this.listener = listener;
    }

    public InfoItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public InfoItem(String label, String value, int rightIcon) {
        this.label = label;
        this.value = value;
        this.rightIcon = rightIcon;
    }

}
