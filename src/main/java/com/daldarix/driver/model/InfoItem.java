package com.daldarix.driver.model;

import com.daldarix.driver.listener.OnSettingItemClickListener;

/**
 * Plain holder for one read-only profile row. click() runs the listener, for the screen to call
 * when the row is tapped.
 */
public class InfoItem {
    public int rightIcon;
    public String label;
    public String value;

    private OnSettingItemClickListener listener;

    public void setOnClickListener(OnSettingItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener has been set, as for the password row.
     */
    public void click() {
        if (listener != null) {
            listener.onClick();
        }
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
