// Stand-in for KLog: debug logging handed on to android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {

    private static final String TAG = "KLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /** The objects are joined into the message; a Throwable among them is logged as the error. */
    public static void d(String tag, Object... objects) {
        StringBuilder msg = new StringBuilder();
        Throwable tr = null;
        for (Object object : objects) {
            if (object instanceof Throwable) {
                tr = (Throwable) object;
            } else {
                msg.append(msg.length() > 0 ? " " : "").append(object);
            }
        }
        Log.d(tag, msg.toString(), tr);
    }
}
