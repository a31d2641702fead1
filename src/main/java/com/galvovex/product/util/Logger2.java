/*
 * Static wrappers that write info, debug and verbose messages to the Android log under the tag
 * Reader.
 */
package com.galvovex.product.util;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "Reader";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }
}
