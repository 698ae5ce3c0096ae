/*
 * Writes debug-level log lines only in debug builds; release builds drop them.
 */
package com.valrador.grzx.util;

import android.util.Log;

import com.valrador.grzx.BuildConfig;

public class Logger {
    public static void log(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
