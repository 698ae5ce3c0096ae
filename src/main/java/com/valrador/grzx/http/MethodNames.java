package com.valrador.grzx.http;

public class MethodNames {
    public static String toMethodName(String path, boolean isSigned, boolean isAlternate) {
        String isAltStr;
        if (isSigned) {
            isAltStr = isAlternate ? "jiedianqian" : "ydq";
            String newPath = isAltStr + "/" + path;
            return newPath.substring(0, newPath.length() - 3).replace("/", ".");
        } else {
            return path;
        }
    }
}
