/*
 * Stand-in for the vendor SDK's channel reader (com.vendor.sdk.common), which can't be had here.
 * It reads the application's manifest meta-data value named "channel", or null.
 */
package com.vendor.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppNameReader {
    public static String read(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
