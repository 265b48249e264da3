/*
 * Integer notification IDs for an APK download and new orders.
 */
package com.daldarix.driver.constant;

public class NotificationID {
    public static final int DOWNLOADING_NEW_APK = 100;

    public static final int NEW_ORDER = 110;
}
