/*
 * Describes one row of the settings list: a label, icons, flags for the top border, bottom border
 * and thin divider line, and an optional tap action. A border-type code passed to the constructor
 * presets those three flags, while createDividerItem builds a spacer row marked by divider
 * instead. A list screen reads the public fields and calls click() when a row is tapped.
 */
package com.daldarix.driver.model;

import com.daldarix.driver.listener.OnSettingItemClickListener;

public class SettingItem {
    /**
     * 无边框
     */
    public static final int BORDER_TYPE_NONE = 0;

    /**
     * 顶部边框
     */
    public static final int BORDER_TYPE_TOP = 1;

    /**
     * 底部边框
     */
    public static final int BORDER_TYPE_BOTTOM = 2;

    /**
     * 顶部和底部都有边框
     */
    public static final int BORDER_TYPE_TOP_BOTTOM = 3;

    /**
     * 没有上边框，有上部细分割线
     */
    public static final int BORDER_TYPE_DIVIDER = 7;

    /**
     * 有上部边框，有上部细分割
     */
    public static final int BORDER_TYPE_TOP_DIVIDER = 8;

    public String label;
    public int rightIcon;
    public int icon;
    public boolean divider = false;
    public boolean dividerLineVisible = true;
    public boolean borderBottomVisible = true;
    public boolean borderTopVisible = true;
    public boolean iconVisible = true;
    public boolean iconNextVisible = true;

    /**
     * Codes outside the six constants leave all three flags at their true defaults. For example,
     * BORDER_TYPE_TOP_DIVIDER (8) gives a top border and a divider line but no bottom border; its
     * case runs on into default, which only breaks.
     */
    public SettingItem(int borderType) {
        divider = false;
        switch (borderType) {
            case BORDER_TYPE_NONE:
                dividerLineVisible = false;
                borderBottomVisible = false;
                borderTopVisible = false;
                break;
            case BORDER_TYPE_TOP:
                dividerLineVisible = false;
                borderBottomVisible = false;
                borderTopVisible = true;
                break;
            case BORDER_TYPE_BOTTOM:
                dividerLineVisible = false;
                borderBottomVisible = true;
                borderTopVisible = false;
                break;
            case BORDER_TYPE_TOP_BOTTOM:
                dividerLineVisible = false;
                borderBottomVisible = true;
                borderTopVisible = true;
                break;
            case BORDER_TYPE_DIVIDER:
                dividerLineVisible = true;
                borderBottomVisible = false;
                borderTopVisible = false;
                break;
            case BORDER_TYPE_TOP_DIVIDER:
                dividerLineVisible = true;
                borderBottomVisible = false;
                borderTopVisible = true;
            default:
                break;
        }
    }

    /**
     * Leaves every visibility flag true and divider false; createDividerItem starts from this
     * state.
     */
    public SettingItem() {
    }

    private OnSettingItemClickListener listener;

    public void setOnClickListener(OnSettingItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener was set, as for spacer rows from createDividerItem.
     */
    public void click() {
        if (listener != null) {
            listener.onClick();
        }
    }

    public static SettingItem createDividerItem() {
        SettingItem item = new SettingItem();
        item.divider = true;
        return item;
    }
}
