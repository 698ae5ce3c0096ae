/*
 * Wraps a Volley request that holds maps of files and string params for a form upload and returns
 * the response body as a string. Callers fill the maps through addFile and addParam, or a subclass
 * overrides getFiles and getStringParams to supply its own. parseNetworkResponse decodes the
 * bytes, and deliverResponse passes the resulting string to the success listener.
 */
package com.valrador.grzx.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FormRequest extends Request implements MultipartRequest {

    private static final int TIMEOUT_MS = 3000;
    private final Response.Listener<String> listener;
    private Map<String, File> files = new HashMap<String, File>();
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected void deliverResponse(Object response) {
        deliverSuccess((String) response);
    }

    public FormRequest(int method, String url,
                       Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // With this policy the first attempt times out after 3000 ms and one retry is made.
        // Because Volley adds the timeout times the multiplier, the retry's timeout is 3000 + 3000
        // × 1.0 = 6000 ms.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                1,
                1.0F));
    }

    @Override
    public void addFile(String fileName, File file) {
        files.put(fileName, file);
    }

    @Override
    public void addParam(String name, String value) {
        params.put(name, value);
    }

    @Override
    public Map<String, File> getFiles() {
        return files;
    }

    @Override
    public Map<String, String> getStringParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header of the response.
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the platform does not support the header's charset name, the body is decoded with
            // the platform default charset instead.
            parsed = new String(response.data);
        }
        return Response.success(parsed,
                HttpHeaderParser.parseCacheHeaders(response));
    }


    /**
     * The listener may be null, in which case the parsed body is dropped and nothing is notified.
     */
    protected void deliverSuccess(String response) {
        if (listener != null)
            listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return null;
    }

}
