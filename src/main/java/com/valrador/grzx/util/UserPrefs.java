/*
 * Reads and writes user session data in one private SharedPreferences file: the session id, phone,
 * a password flag and the server time. Every setter uses commit, so each write is synchronous and
 * blocks the calling thread until it is stored.
 */
package com.valrador.grzx.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息存储
 */
public class UserPrefs {
    private static final String PREFS_NAME = "grzx_user";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSessionId(Context context) {
        // Null when no session was saved; AppContext treats both null and empty as logged out.
        return prefs(context).getString("sessionId", null);
    }

    public static void setSessionId(Context context, String sessionId) {
        prefs(context).edit().putString("sessionId", sessionId).commit();
    }

    public static String getUserPhone(Context context) {
        return prefs(context).getString("userPhone", null);
    }

    public static void setUserPhone(Context context, String phone) {
        prefs(context).edit().putString("userPhone", phone).commit();
    }

    public static void setHasPassword(Context context, boolean hasPassword) {
        prefs(context).edit().putBoolean("hasPassword", hasPassword).commit();
    }

    public static String getServerTime(Context context) {
        // Returns an empty string, not null, when unset.
        return prefs(context).getString("serverTime", "");
    }

    public static void setServerTime(Context context, String serverTime) {
        prefs(context).edit().putString("serverTime", serverTime).commit();
    }

    public static void clearPrefs(Context context) {
        // Removes every key in the file, including the session id.
        prefs(context).edit().clear().commit();
    }
}
