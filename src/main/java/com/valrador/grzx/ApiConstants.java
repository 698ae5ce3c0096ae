package com.valrador.grzx;

/**
 * gatewayUrl is derived once at class load; reassigning apiBaseUrl later does not update it.
 */
public class ApiConstants {

    /** 服务器地址，可由系统属性 grzx.apiBaseUrl 设置（默认本机的替身服务器） */
    public static String apiBaseUrl = System.getProperty("grzx.apiBaseUrl", "http://127.0.0.1:8080/");

    /** 签名请求的网关地址 */
    public static String gatewayUrl = apiBaseUrl + "gateway";

    /** 为 false 时请求带上 sessionId */
    public static boolean skipSessionId = false;
}
