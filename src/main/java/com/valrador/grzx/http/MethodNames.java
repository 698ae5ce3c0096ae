/*
 * Turns a signed path into a dotted method name, so "account/login.do" with the alternate prefix
 * becomes "jiedianqian.account.login". Unsigned paths are returned unchanged.
 */
package com.valrador.grzx.http;

public class MethodNames {
    public static String toMethodName(String path, boolean isSigned, boolean isAlternate) {
        String prefix;
        if (isSigned) {
            prefix = isAlternate ? "jiedianqian" : "ydq";
            String newPath = prefix + "/" + path;
            return newPath.substring(0, newPath.length() - 3).replace("/", ".");
        } else {
            return path;
        }
    }
}
