package com.valrador.grzx.bean;

/**
 * 文件下载信息
 */

public class DownLoadFileDto extends BaseDto {
    /**
     * URL.
     */
    public String url;

    /**
     * MD5.
     */
    public String md5;

    /**
     * 长度.
     */
    public Integer length;

    /**
     * 构造函数.
     *
     * @param url    URL
     * @param md5    MD5
     * @param length 文件长度
     */
    public DownLoadFileDto(String url, String md5, Integer length) {
        this.url = url;
        this.md5 = md5;
        // length is boxed and may be null; Gson leaves null fields out of the JSON by default.
        this.length = length;
    }

}
