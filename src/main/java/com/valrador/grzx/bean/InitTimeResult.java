/*
 * Response wrapping the server time as a plain string under data; nothing here parses its format.
 */
package com.valrador.grzx.bean;

/**
 * 服务器时间
 */
public class InitTimeResult extends BaseResponse {

    private ServerTime data;

    public ServerTime getData() {
        return data;
    }

    public class ServerTime {
        private String serverTime;

        public String getServerTime() {
            return serverTime;
        }
    }
}
