/*
 * Opens an activity named by a class-name string and passes value in the extra "value"; a class
 * name that does not resolve only prints the stack trace.
 */
package com.valrador.grzx.util;

import android.content.Context;
import android.content.Intent;

public class ActivityNavigator {
    /** 按类名打开界面，value 作为参数传入 */
    public static void startActivityByName(Context context, String className, String value) {
        try {
            Intent intent = new Intent(context, Class.forName(className));
            intent.putExtra("value", value);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
