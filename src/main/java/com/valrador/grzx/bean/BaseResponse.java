/*
 * Response envelope with a status code, which callers compare to 0 for success, and a description.
 */
package com.valrador.grzx.bean;

/**
 * 接口返回基类
 */
public class BaseResponse extends BaseDto {

    private int code;

    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
