/*
 * Produces a request signature from a parameter map that does not depend on the map's iteration
 * order.
 */
package com.valrador.grzx.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键排序，以 k=v 用 & 连接（不含 sign），取 MD5
 */
public class SignUtils {
    public static String signParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys, so {b=2, a=1, sign=x} becomes "a=1&b=2" whatever
        // the original order; a null key would throw here.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return FileUtil.getMd5Hash(sb.toString());
    }
}
