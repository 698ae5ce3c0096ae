/*
 * Keeps the application instance for static access and sets a shared login flag once at startup
 * from the stored session id.
 */
package com.valrador.grzx;

import android.app.Application;
import android.content.Context;

import com.valrador.grzx.util.UserPrefs;

public class AppContext extends Application {

    private static AppContext instance;

    /** 是否已登录：启动时有会话即为已登录 */
    public static boolean loggedIn;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String sessionId = UserPrefs.getSessionId(this);
        // Null and empty session ids both mean logged out.
        loggedIn = sessionId != null && !sessionId.isEmpty();
    }

    public static Context getContext() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }
}
