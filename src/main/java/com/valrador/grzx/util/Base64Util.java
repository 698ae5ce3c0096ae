/*
 * Decodes Base64 text to bytes with Android's DEFAULT flag; malformed input throws
 * IllegalArgumentException.
 */
package com.valrador.grzx.util;

import android.util.Base64;

public class Base64Util {
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
