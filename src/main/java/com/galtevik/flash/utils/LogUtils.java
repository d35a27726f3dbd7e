/*
 * Logs at info level under the tag flash unless another is given; a null message is logged as the
 * text null.
 */
package com.galtevik.flash.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "flash";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
