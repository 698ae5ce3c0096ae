/*
 * Stand-in for the analytics SDK (com.analytics.agent), which can't be had here.
 * It sends nothing: it logs each page and session event with the page name.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";

    public static void onPageStart(String page) {
        Log.i(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end: " + page);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause: " + context.getClass().getSimpleName());
    }
}
