/*
 * MultipartHurlStack sends a request as multipart when it implements this interface, and accepts
 * null from either getter.
 */
package com.valrador.grzx.http;

import java.io.File;
import java.util.Map;

public interface MultipartRequest {

    public Map<String, File> getFiles();
    public void addFile(String key, File value);

    public void addParam(String key, String value);
    public Map<String, String> getStringParams();

}
