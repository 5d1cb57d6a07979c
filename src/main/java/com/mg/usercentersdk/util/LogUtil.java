package com.mg.usercentersdk.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        i(tag, msg, true);
    }

    /**
     * info false logs the message at debug level only.
     */
    public static void i(String tag, String msg, boolean info) {
        if (info) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
