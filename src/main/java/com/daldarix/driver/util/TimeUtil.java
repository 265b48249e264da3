/*
 * Formats epoch-millisecond timestamps with the default zone and locale; a null pattern means
 * "yyyy-MM-dd HH:mm:ss".
 */
package com.daldarix.driver.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String timeToDateString(long timeStamp) {
        return timeToDateString(timeStamp, null);
    }

    public static String timeToDateString(long timeStamp, String pattern) {
        if (pattern == null) pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(timeStamp));
    }

}
